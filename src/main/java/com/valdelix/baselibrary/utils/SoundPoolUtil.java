/*
 * Keeps one lazily built SoundPool of at most four streams and a map from raw resource id to
 * loaded sound id.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays short res/raw sounds. A sound plays once loaded; later plays start at once.
 */
public class SoundPoolUtil {

    private static SoundPool soundPool;
    private static final SparseIntArray soundIds = new SparseIntArray();

    public static synchronized void play(Context context, int rawId) {
        if (soundPool == null) {
            soundPool = new SoundPool.Builder().setMaxStreams(4).build();
            // Fires for each finished load, so a sound's first request plays here once loading
            // succeeds.
            soundPool.setOnLoadCompleteListener((pool, soundId, status) -> {
                if (status == 0) pool.play(soundId, 1f, 1f, 1, 0, 1f);
            });
        }
        // SparseIntArray gives 0 for a raw id never loaded.
        int soundId = soundIds.get(rawId);
        if (soundId != 0) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        } else {
            soundIds.put(rawId, soundPool.load(context.getApplicationContext(), rawId, 1));
        }
    }
}
