/*
 * Voice commands; each name must match a word line's command field exactly.
 */
package com.valdelix.macrochip.mode;

public enum VoiceEnum {
    RIGHT, LEFT, FOR_WARD, BACK_WARD, FLY, LAND, STOP
}
