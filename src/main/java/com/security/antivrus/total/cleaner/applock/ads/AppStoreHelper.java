package com.security.antivrus.total.cleaner.applock.ads;

import android.content.Context;
import android.view.View;

import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;
import com.security.antivrus.total.cleaner.applock.util.ConfigPrefs;
import com.security.antivrus.total.cleaner.applock.util.PackageUtils;
import com.welvelio.adsplugin.ads.AdHelper;

/**
 * Recommendation cards for other apps: a card shows until its preference is cleared, and its app
 * opens if installed, else its store page.
 */
public class AppStoreHelper {
    public static void setVisibilityByPreference(View view, String key) {
        // A missing preference counts as true, so the card shows.
        view.setVisibility(ConfigPrefs.getBoolean(view.getContext(), key, true) ? View.VISIBLE : View.GONE);
    }

    /** The recommended app of a card code, from the plugin's config values (recommend_package_N). */
    public static String getPackageForCode(int code) {
        // null when the plugin has no value for this code.
        return AdHelper.getInstance(AntiVirusApplication.instance).getString("recommend_package_" + code, null);
    }

    public static void openApp(String packageName) {
        // A null package does nothing.
        if (packageName == null) {
            return;
        }
        Context context = AntiVirusApplication.instance;
        if (PackageUtils.isInstalled(context, packageName)) {
            PackageUtils.launchApp(context, packageName);
        } else {
            // The store page is the fallback when the app is not installed.
            PackageUtils.installFromMarket(context, packageName, context.getPackageName());
        }
    }
}
