package com.welvelio.adsplugin.ads;

/**
 * The kind of ad an AdEventListener callback is about: 1 banner, 2 native (AdView), 3 native express,
 * 4 interstitial, 10 Facebook native.
 */
public class AdEvent {
	private final int type;

	/**
	 * type is meant to be one of the codes in the class comment. Nothing here rejects other
	 * values.
	 */
	public AdEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
