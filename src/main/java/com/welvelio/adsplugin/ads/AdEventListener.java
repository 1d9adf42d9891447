package com.welvelio.adsplugin.ads;

/**
 * What the ad controllers report for each slot (pos is the slot's index in its kind).
 */
public interface AdEventListener {
	void onAdLoaded(AdEvent event, int pos);

	/**
	 * AdHelper only logs these callbacks. error is passed on as given.
	 */
	void onAdFailed(AdEvent event, int pos, String error);

	void onAdOpened(AdEvent event, int pos);

	void onAdClosed(AdEvent event, int pos);

	void onAdClicked(AdEvent event, int pos);
}
