package com.valdelix.macrochip.utils;

import android.content.Context;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.mode.VoiceEnum;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The voice command words: assets/voice_words.txt, a line each: "language COMMAND words".
 */
public class VoiceUtils {

    private static final String VOICE_FILE = "voice_words.txt";

    public static void initVoiceFile(Context context) {
        copyAsset(context, VOICE_FILE);
    }

    /**
     * Copies an asset to the app's files folder once; returns the copy.
     */
    static File copyAsset(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            try (InputStream in = context.getAssets().open(name)) {
                Files.copy(in, file.toPath());
            } catch (IOException e) {
                LogUtils.e(e);
            }
        }
        return file;
    }

    /**
     * The words of the locale's language, lower case, with the command each gives.
     */
    public static Map<String, VoiceEnum> readWords(Context context) throws IOException {
        Map<String, VoiceEnum> words = new HashMap<>();
        String language = Locale.getDefault().getLanguage();
        for (String line : Files.readAllLines(new File(context.getFilesDir(), VOICE_FILE).toPath(), StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split(" ", 3);
            if (parts.length == 3 && parts[0].equals(language)) {
                words.put(parts[2].toLowerCase(Locale.ROOT), VoiceEnum.valueOf(parts[1]));
            }
        }
        return words;
    }
}
