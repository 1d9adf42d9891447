// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdListener): the callbacks an ad
// view or interstitial reports to; every one is optional to override.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
