package com.welvelio.adsplugin.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The ads plugin's entry point. (Surface only: the issue 3 work completes it.)
 */
public class AdHelper {
    private static AdHelper instance;
    private final Context context;

    private AdHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdHelper(context);
        }
        return instance;
    }

    public void preload() {
    }

    public void loadAd() {
    }

    public void loadAd(int index) {
    }

    public void loadBanner(int index) {
    }

    public boolean isAdReady(int index) {
        return false;
    }

    public void showAd(int index) {
    }

    public void showBanner(ViewGroup parent, FrameLayout.LayoutParams params) {
    }

    public View getNativeView() {
        return null;
    }

    public String getString(String key, String defaultValue) {
        return defaultValue;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
