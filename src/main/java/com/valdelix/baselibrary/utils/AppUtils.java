/*
 * Static helpers for build and language checks; init must run before isDebug, which reads the
 * stored application's debuggable flag.
 */
package com.valdelix.baselibrary.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import java.util.Locale;

public class AppUtils {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static boolean isDebug() {
        return (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Matches any Chinese locale by language, whatever its country.
     */
    public static boolean isChinese() {
        return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
    }
}
