package com.security.antivrus.total.cleaner.applock.ads;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;
import com.security.antivrus.total.cleaner.applock.util.DensityUtils;
import com.security.antivrus.total.cleaner.applock.util.EventTracker;
import com.welvelio.adsplugin.ads.AdHelper;

/**
 * Places the plugin's ads in the app's screens: a native slot shaken into its container, or the
 * full-screen ad of a slot once it is ready.
 */
public class AdDisplayHelper {
    /** Shows native slot n in the container with a short shake; tag names the place in the log. */
    public static void shakeAndShowTaggedAd(ViewGroup container, String tag, int slot) {
        // With no ad ready for the slot, the container is left as it is: not cleared and not
        // shown.
        View ad = AdHelper.getInstance(container.getContext()).getNativeView(slot);
        if (ad == null) {
            return;
        }
        // Old views are removed first, so the container holds one ad.
        container.removeAllViews();
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setVisibility(View.VISIBLE);
        // Moves up to 6 dp right and back. CycleInterpolator(3) makes three swings within 600 ms.
        TranslateAnimation shake = new TranslateAnimation(0, DensityUtils.dpToPx(container.getContext(), 6), 0, 0);
        shake.setDuration(600);
        shake.setInterpolator(new CycleInterpolator(3));
        container.startAnimation(shake);
        // An empty tag logs nothing, so shakeAndShowAd never logs.
        if (!TextUtils.isEmpty(tag)) {
            EventTracker.logEvent("native ad", tag);
        }
    }

    public static void shakeAndShowAd(ViewGroup container, int slot) {
        shakeAndShowTaggedAd(container, "", slot);
    }

    /** Shows interstitial n when it is ready; otherwise requests it for a later call. */
    public static void showFullScreenAd(String tag, int slot) {
        // Uses the application instance, so no activity is needed.
        AdHelper helper = AdHelper.getInstance(AntiVirusApplication.instance);
        if (helper.isAdReady(slot)) {
            EventTracker.logEvent("full screen ad", tag);
            helper.showAd(slot);
        } else {
            // Only requests the ad. Nothing shows on this call, and a later call shows it once it
            // is ready.
            helper.loadAd(slot);
        }
    }
}
