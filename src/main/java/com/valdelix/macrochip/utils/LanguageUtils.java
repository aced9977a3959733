package com.valdelix.macrochip.utils;

import com.valdelix.macrochip.MyApplication;

import java.io.IOException;

public class LanguageUtils {

    /**
     * Whether the locale's language has voice command words.
     */
    public static boolean isUsable() {
        try {
            return !VoiceUtils.readWords(MyApplication.getInstance()).isEmpty();
        } catch (IOException e) {
            return false;
        }
    }
}
