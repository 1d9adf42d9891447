// Stand-in for Facebook Audience Network (com.facebook.ads.AdListener): load, error and click
// callbacks of an ad.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
