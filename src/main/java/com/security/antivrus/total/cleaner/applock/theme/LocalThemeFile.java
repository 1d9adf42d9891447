package com.security.antivrus.total.cleaner.applock.theme;

import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;

import java.io.File;

/**
 * The local copy of the theme list: the raw JSON of the last non-empty list the server sent.
 */
public class LocalThemeFile {
    public static File getLocalThemeFile() {
        // Only a path in app-private storage. The file does not exist until a download succeeds.
        return new File(AntiVirusApplication.instance.getFilesDir(), "theme_list.json");
    }
}
