package com.welvelio.adsplugin.ads;

import android.content.Context;

import com.google.gson.Gson;
import com.welvelio.adsplugin.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * The ads plugin's settings: the unit of each slot, retries and the plugin's string values. It is
 * read from res/raw/adsplugin_config.json, which ships with the app.
 */
public class AdConfig {
	public static class Unit {
		/**
		 * Gson keeps these initial values for keys missing from the JSON, so absent strings stay
		 * empty rather than null.
		 */
		public String unitId = "";
		public int width;
		public int height;
	}

	public static class Slots {
		public int count;
		/**
		 * count is read apart from items. AdHelper bounds the index by count and then reads
		 * items[index].
		 */
		public Unit[] items = new Unit[0];
	}

	public static class Settings {
		public int retryLimit;
	}

	public static class FacebookNative {
		/**
		 * This is an int flag. AdHelper builds the Facebook controller only when it is 1.
		 */
		public int enabled;
		public String unitId = "";
	}

	public Unit banner = new Unit();
	public Slots interstitial = new Slots();
	public Slots nativeAds = new Slots();
	public Slots nativeExpress = new Slots();
	public Settings settings = new Settings();
	public FacebookNative facebookNative = new FacebookNative();
	public Map<String, String> values = new HashMap<String, String>();

	public static AdConfig load(Context context) {
		try (InputStream in = context.getResources().openRawResource(R.raw.adsplugin_config)) {
			return new Gson().fromJson(new InputStreamReader(in, "UTF-8"), AdConfig.class);
		} catch (IOException e) {
			// A read failure leaves as an unchecked exception, so load declares no throws.
			throw new IllegalStateException(e);
		}
	}
}
