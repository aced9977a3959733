package com.valdelix.baselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fh.lib.FHSDK;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.model.MediaPixel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Photo, recording, flip and 3D view through the camera SDK. Files go to SAVE_PATH, named by date.
 */
public class FunctionUtils {

    public interface OnRecordListener {
        void onStart();

        void onStop();
    }

    public interface OnSwitchRvModeListener {
        void onOpen();

        void onClose();
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static String datedFile(String extension) {
        return BaseApplication.SAVE_PATH + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + extension;
    }

    /**
     * path null: a dated .jpg in SAVE_PATH. onSuccess once the SDK has written it.
     */
    public static void photograph(Context context, String path, OnPhotographListener listener) {
        if (FHSDK.snapshot(FHSDK.handle, path != null ? path : datedFile(".jpg")) && listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Starts or stops a dated .mp4 at the stream's size. The SDK stand-in records no sound.
     */
    public static void record(Context context, boolean withAudio, boolean isOpen, OnRecordListener listener) {
        record(isOpen, 0, 0, listener);
    }

    /**
     * Starts or stops a dated .mp4 through the GL path, at the given size.
     */
    public static void recordByGL(boolean isOpen, boolean withAudio, MediaPixel pixel, OnRecordListener listener) {
        record(isOpen, pixel.width, pixel.height, listener);
    }

    private static void record(boolean isOpen, int width, int height, OnRecordListener listener) {
        if (!isOpen) {
            FHSDK.stopRecord(FHSDK.handle);
            mainHandler.post(listener::onStop);
        } else if (FHSDK.startRecord(FHSDK.handle, datedFile(".mp4"), width, height)) {
            mainHandler.post(listener::onStart);
        }
    }

    /**
     * Flips the picture.
     */
    public static void switchRev() {
        FHSDK.rev = !FHSDK.rev;
    }

    /**
     * Toggles the 3D split view and tells which it is now.
     */
    public static void switchRvMode(Activity activity, OnSwitchRvModeListener listener) {
        FHSDK.vrMode = !FHSDK.vrMode;
        if (FHSDK.vrMode) listener.onOpen();
        else listener.onClose();
    }
}
