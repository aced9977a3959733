package com.valdelix.macrochip.utils;

import android.content.Context;

public class HandRecUtils {

    /**
     * The hand model in the app's files folder, once initHandFile has run.
     */
    public static String modelPath;

    public static void initHandFile(Context context) {
        modelPath = VoiceUtils.copyAsset(context, "hand_model.bin").getPath();
    }
}
