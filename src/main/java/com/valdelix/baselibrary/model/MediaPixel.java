/*
 * Video sizes handed to recording; P_1080 is 1920 by 1080 pixels.
 */
package com.valdelix.baselibrary.model;

public enum MediaPixel {
    P_1080(1920, 1080);

    public final int width;
    public final int height;

    MediaPixel(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
