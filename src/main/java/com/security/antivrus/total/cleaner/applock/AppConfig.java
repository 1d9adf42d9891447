package com.security.antivrus.total.cleaner.applock;

/**
 * Build-wide settings.
 */
public class AppConfig {
    /** Length of the junk-clean panel animations, in milliseconds. */
    public static long ANIMATION_DURATION = 500;
    /** Default of the random-keyboard lock setting. */
    public static boolean featureEnabled = false;
}
