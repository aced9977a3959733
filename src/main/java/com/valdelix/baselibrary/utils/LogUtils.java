package com.valdelix.baselibrary.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Every line is kept for LogListActivity; Logcat gets it only while showLog is on.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";
    private static final List<String> lines = new ArrayList<>();
    private static boolean showLog;

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public static void i(String msg) {
        add(msg);
        if (showLog) Log.i(TAG, msg);
    }

    public static void e(Throwable t) {
        add(Log.getStackTraceString(t));
        if (showLog) Log.e(TAG, t.toString(), t);
    }

    private static synchronized void add(String line) {
        lines.add(line);
    }

    /**
     * The kept lines, oldest first.
     */
    public static synchronized List<String> getLines() {
        return new ArrayList<>(lines);
    }
}
