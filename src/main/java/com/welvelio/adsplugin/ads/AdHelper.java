package com.welvelio.adsplugin.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The ads plugin's entry point. The singleton reads AdConfig, builds the AdController with its
 * slots and, when the config enables it, the FacebookNativeController. Slot n of loadAd(int),
 * isAdReady(int) and showAd(int) is interstitial n (loadAd(int) also loads native slot n).
 */
public class AdHelper implements AdEventListener {
	private static final String TAG = "AdHelper";
	/** How long a shown native express ad stays before it is requested again. */
	public static final long REFRESH_INTERVAL_MS = 60 * 1000L;
	/** How long a loaded interstitial may wait to be shown. */
	public static final long CACHE_EXPIRE_MS = 60 * 60 * 1000L;
	/** How long a pending Facebook request blocks a new one. */
	public static final long REQUEST_INTERVAL_MS = 30 * 1000L;

	/** Ad analytics: each event goes to the log under its tag. */
	public static class Analytics {
		private final String tag;

		Analytics(String tag) {
			this.tag = tag;
		}

		public void logEvent(String category, String action, String label) {
			// Each event is one info line, "category / action / label". The long overload logs the
			// value as its decimal string.
			Log.i(tag, category + " / " + action + " / " + label);
		}

		public void logEvent(String category, String action, long value) {
			logEvent(category, action, String.valueOf(value));
		}
	}

	private static AdHelper instance;
	private final Context context;
	private final AdConfig config;
	private final Analytics analytics = new Analytics("AdAnalytics");
	private final Analytics positionAnalytics = new Analytics("AdPositionAnalytics");
	private AdController controller;
	private FacebookNativeController facebookController;

	private AdHelper(Context context) {
		// Only the application context is kept, so the singleton holds no Activity.
		this.context = context.getApplicationContext();
		config = AdConfig.load(this.context);
	}

	/**
	 * synchronized so two first calls can't build two instances, each with its own controllers.
	 */
	public static synchronized AdHelper getInstance(Context context) {
		if (instance == null) {
			// The controllers read the config through getInstance, so they are built once the
			// instance is set.
			instance = new AdHelper(context);
			instance.buildControllers();
		}
		return instance;
	}

	private void buildControllers() {
		controller = new AdController(context);
		controller.setListener(this);
		// All four kinds are enabled whatever the config says. Only the Facebook card depends on
		// it.
		controller.setBannerEnabled(true);
		controller.setInterstitialEnabled(true);
		controller.setNativeEnabled(true);
		controller.setNativeExpressEnabled(true);
		// Any value other than 1 leaves facebookController null, and then loadAd and getNativeView
		// use native slot 0.
		if (config.facebookNative.enabled == 1) {
			facebookController = new FacebookNativeController(context);
			facebookController.setListener(this);
			facebookController.updateConfig();
		}
	}

	public AdConfig getConfig() {
		return config;
	}

	public Analytics getAnalytics() {
		return analytics;
	}

	public Analytics getPositionAnalytics() {
		return positionAnalytics;
	}

	/**
	 * A missing ConnectivityManager and no active network both count as offline.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void reloadInterstitial(int pos) {
		controller.loadInterstitial(pos);
	}

	/** Loads every slot: the interstitials, the native slots, the banner and the Facebook card. */
	public void preload() {
		controller.loadAllInterstitials();
		controller.loadAllNativeExpress();
		controller.loadBanner();
		if (facebookController != null) {
			facebookController.loadAd();
		}
	}

	/** Loads the ad getNativeView() returns. */
	public void loadAd() {
		if (facebookController != null) {
			facebookController.loadAd();
		} else {
			controller.loadNativeExpress(0);
		}
	}

	/**
	 * One index reaches both the interstitial and the native express slot of that number.
	 */
	public void loadAd(int index) {
		controller.loadInterstitial(index);
		controller.loadNativeExpress(index);
	}

	/** There is one banner unit, so every index loads it. */
	public void loadBanner(int index) {
		controller.loadBanner();
	}

	public boolean isAdReady(int index) {
		return controller.isInterstitialLoaded(index);
	}

	public void showAd(int index) {
		controller.showInterstitial(index);
	}

	public void showBanner(ViewGroup parent, FrameLayout.LayoutParams params) {
		// The banner is requested on each show, then its view is moved into parent with params.
		controller.loadBanner();
		View banner = detach(controller.getBannerView());
		if (banner != null) {
			parent.addView(banner, params);
		}
	}

	/** The Facebook card when the config enables it, else native slot 0. */
	public View getNativeView() {
		if (facebookController != null) {
			return detach(facebookController.getContainer());
		}
		return getNativeView(0);
	}

	/**
	 * The native express view of slot n, requested if it is not loaded yet; null when the config
	 * has no unit for it.
	 */
	public View getNativeView(int index) {
		// A slot whose unitId is empty is off: it returns null without making a request.
		if (index < 0 || index >= config.nativeAds.count || TextUtils.isEmpty(config.nativeAds.items[index].unitId)) {
			return null;
		}
		controller.loadNativeExpress(index);
		return detach(controller.getNativeExpressView(index));
	}

	/** A string of the plugin's config values, or defaultValue when it has none under key. */
	public String getString(String key, String defaultValue) {
		String value = config.values.get(key);
		return value != null ? value : defaultValue;
	}

	public void onResume() {
		controller.resumeBanner();
	}

	public void onPause() {
		controller.pauseBanner();
	}

	// An ad view is reused from screen to screen, so it leaves its last parent first.
	private static View detach(View view) {
		// Only a ViewGroup parent is detached. The view is returned either way.
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	@Override
	public void onAdLoaded(AdEvent event, int pos) {
		// For example, interstitial slot 0 logs "loaded 4/0".
		Log.d(TAG, "loaded " + event.getType() + "/" + pos);
	}

	@Override
	public void onAdFailed(AdEvent event, int pos, String error) {
		Log.d(TAG, "failed " + event.getType() + "/" + pos + ": " + error);
	}

	@Override
	public void onAdOpened(AdEvent event, int pos) {
		Log.d(TAG, "opened " + event.getType() + "/" + pos);
	}

	@Override
	public void onAdClosed(AdEvent event, int pos) {
		Log.d(TAG, "closed " + event.getType() + "/" + pos);
	}

	@Override
	public void onAdClicked(AdEvent event, int pos) {
		Log.d(TAG, "clicked " + event.getType() + "/" + pos);
	}
}
