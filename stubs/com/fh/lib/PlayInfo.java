// Stand-in for the drone camera SDK's device info (a device; no registry serves the SDK).
package com.fh.lib;

/**
 * What the camera reports of itself; null until it has.
 */
public class PlayInfo {
    public static String deviceId;
    public static String firmwareVer;
}
