package com.security.antivrus.total.cleaner.applock.theme;

/**
 * Fetches the lock-screen theme list. (Surface only: the issue 3 work completes it.)
 */
public class ThemeListDownloader {
    public static void downloadThemeList() {
    }
}
