package com.security.antivrus.total.cleaner.applock;

/**
 * Build-wide settings.
 */
public class AppConfig {
    /** Length of the junk-clean panel animations, in milliseconds. */
    public static long ANIMATION_DURATION = 500;
    /** Default of the "Random wallpaper" setting (sp_random_lock): the lock screen takes a random theme each hour. */
    public static boolean randomWallpaperDefault = false;
}
