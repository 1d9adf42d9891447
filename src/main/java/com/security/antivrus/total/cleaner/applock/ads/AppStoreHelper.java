package com.security.antivrus.total.cleaner.applock.ads;

import android.view.View;

/**
 * Recommendation cards for other apps. (Surface only: the issue 3 work completes it.)
 */
public class AppStoreHelper {
    public static void setVisibilityByPreference(View view, String key) {
    }

    public static String getPackageForCode(int code) {
        return null;
    }

    public static void openApp(String packageName) {
    }
}
