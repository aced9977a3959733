package com.valdelix.macrochip.mode;

import java.nio.charset.StandardCharsets;

/**
 * The user info the drone reports (cmd 6): the frame's payload as text.
 */
public class CustomerInfo {

    private final String info;

    private CustomerInfo(String info) {
        this.info = info;
    }

    /**
     * frame: 0xff 0xfe len cmd payload...; the payload is len bytes, cut at the frame's end.
     */
    public static CustomerInfo analysis(byte[] frame) {
        int length = Math.min(frame[2] & 0xFF, frame.length - 4);
        return new CustomerInfo(new String(frame, 4, length, StandardCharsets.UTF_8));
    }

    public String getInfo() {
        return info;
    }
}
