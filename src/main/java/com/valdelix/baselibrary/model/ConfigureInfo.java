package com.valdelix.baselibrary.model;

public class ConfigureInfo {
    /**
     * When true, UDP commands go out only while the TCP link to the drone is up.
     */
    public static boolean checkTcp = true;
    /**
     * Decode type handed to the camera SDK for a "1080P" device.
     */
    public static int RTSP_1080_DECODE_TYPE = 0;
}
