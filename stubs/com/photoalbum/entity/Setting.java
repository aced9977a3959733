// Stand-in for the photo album library's settings (no registry serves it): keeps the values.
package com.photoalbum.entity;

import java.util.Locale;

public class Setting {
    public static Locale locale;
    public static String rootPath;
    public static String packageName;
    public static boolean debug;
    public static boolean saveToAlbumRoot;

    public static void init(Locale locale, String rootPath, String packageName, boolean debug, boolean saveToAlbumRoot) {
        Setting.locale = locale;
        Setting.rootPath = rootPath;
        Setting.packageName = packageName;
        Setting.debug = debug;
        Setting.saveToAlbumRoot = saveToAlbumRoot;
    }
}
