package com.welvelio.adsplugin.ads;

/**
 * The kind of ad an AdEventListener callback is about: BANNER, NATIVE (AdView), NATIVE_EXPRESS,
 * INTERSTITIAL or FACEBOOK_NATIVE.
 */
public class AdEvent {
	public static final int BANNER = 1;
	public static final int NATIVE = 2;
	public static final int NATIVE_EXPRESS = 3;
	public static final int INTERSTITIAL = 4;
	public static final int FACEBOOK_NATIVE = 10;

	private final int type;

	public AdEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
