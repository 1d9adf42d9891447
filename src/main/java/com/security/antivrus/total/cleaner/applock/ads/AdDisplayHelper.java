package com.security.antivrus.total.cleaner.applock.ads;

import android.view.ViewGroup;

/**
 * Places the plugin's ads in the app's screens. (Surface only: the issue 3 work completes it.)
 */
public class AdDisplayHelper {
    public static void shakeAndShowTaggedAd(ViewGroup container, String tag, int slot) {
    }

    public static void shakeAndShowAd(ViewGroup container, int slot) {
    }

    public static void showFullScreenAd(String tag, int slot) {
    }
}
