package com.welvelio.adsplugin.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * Holds the banner, interstitial and native slots built from AdHelper's config, and tracks each
 * slot's loading and loaded flags so that a slot never has two requests in flight at once.
 */
public class AdController {
	
	/**
	 * One interstitial slot per config entry. A slot keeps its InterstitialAd and listener until
	 * updateConfig replaces the slot.
	 */
	private class InterstitialSlot {
		public InterstitialAd interstitialAd;
	    public String adUnitId;
	    public boolean loading;
	    public boolean loaded;
	    public long loadedTime;
	    public long requestTime;
	    public int retryCount;
	}

	/**
	 * One native slot per nativeAds entry. It holds an AdView (unit adUnitId) and a
	 * NativeExpressAdView (unit nativeAdUnitId), each with its own flags, and both use the entry's
	 * width and height.
	 */
	private class NativeSlot {
		public NativeExpressAdView expressView;
		private AdView adView;
		private String adUnitId;
		private String nativeAdUnitId;
		private boolean adViewLoaded;
		private boolean expressLoaded;
		private boolean adViewLoading;
		private boolean expressLoading;
		private long expressRequestTime;
		private long adViewRequestTime;
		private int width;
		private int height;
		private boolean refreshScheduled;
	}
	
	// Requests the native express slot again once it is visible and the refresh interval has passed;
	// otherwise checks again every second while the refresh is still scheduled.
    private class RefreshTask implements Runnable {
		private int index;
		private NativeSlot slot;

		public RefreshTask(NativeSlot slot, int index) {
			this.slot= slot;
			this.index = index;
		}
		
    	@Override
    	public void run() {
    		// The interval is counted from the last express request.
    		if(slot.expressView.isShown() && System.currentTimeMillis()-slot.expressRequestTime>=AdHelper.REFRESH_INTERVAL_MS) {
    			slot.expressLoaded = false;
        		slot.expressLoading = false;
        		// Clearing the flag lets a later getNativeExpressView or getFirstNativeExpressView
        		// schedule a new task.
        		slot.refreshScheduled = false;
        		loadNativeExpress(index);
    		} else if(slot.refreshScheduled){
    			slot.expressView.postDelayed(new RefreshTask(slot, index), 1000);
    		}
    	}
    }

	
	private Context context;
	private AdView bannerView;
	private InterstitialSlot[] interstitialSlots;
	private NativeSlot[] nativeSlots;
	private String bannerAdUnitId;
	private AdEventListener listener;
	private boolean bannerEnabled;
	private boolean nativeEnabled;
	private boolean nativeExpressEnabled;
	private boolean interstitialEnabled;
	private boolean bannerLoaded;
	private boolean bannerLoading;
	private long bannerRequestTime;
	
	public AdController(Context context) {
		this.context = context;
		AdConfig config = AdHelper.getInstance(context).getConfig();
		bannerAdUnitId = config.banner.unitId;
		// items must hold at least count entries, or the loop throws
		// ArrayIndexOutOfBoundsException.
		if(config.interstitial.count>0 && config.interstitial.items!=null) {
			int length = config.interstitial.count;
			interstitialSlots = new InterstitialSlot[length];
			for(int i=0; i<interstitialSlots.length; i++) {
				interstitialSlots[i] = new InterstitialSlot();
		        interstitialSlots[i].adUnitId = config.interstitial.items[i].unitId;
			}
		}
		if(config.nativeAds.count>0 && config.nativeAds.items!=null) {
			int length = config.nativeAds.count;
			nativeSlots = new NativeSlot[length];
			for(int i=0; i<nativeSlots.length; i++) {
				nativeSlots[i] = new NativeSlot();
				// Slots without a native express entry fall back to the banner unit id for their
				// AdView.
				if(config.nativeExpress!=null && config.nativeExpress.count>0 && i<config.nativeExpress.count) {
					nativeSlots[i].adUnitId = config.nativeExpress.items[i].unitId;
				}else {
					nativeSlots[i].adUnitId = bannerAdUnitId;
				}
				nativeSlots[i].nativeAdUnitId = config.nativeAds.items[i].unitId;
				nativeSlots[i].width = config.nativeAds.items[i].width;
		        nativeSlots[i].height = config.nativeAds.items[i].height;
			}
		}
	}
	
	/**
	 * Codes not listed here, and unknown codes, map to the internal-error name.
	 */
	private String errorCodeToString(int errCode) {
		String errMsg = "ERROR_CODE_INTERNAL_ERROR";
		switch(errCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errMsg = "ERROR_CODE_INTERNAL_ERROR";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errMsg = "ERROR_CODE_INVALID_REQUEST";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errMsg = "ERROR_CODE_NETWORK_ERROR";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errMsg = "ERROR_CODE_NO_FILL";
			break;		
		}
		return errMsg;
	}
	
	public void updateConfig() {
		AdConfig config = AdHelper.getInstance(context).getConfig();
		// bannerAdUnitId must not be null here. A changed banner unit destroys and drops the old
		// view, so the next loadBanner builds a new AdView for the new unit.
		if(!bannerAdUnitId.equals(config.banner.unitId)) {
			bannerAdUnitId = config.banner.unitId;
			if(bannerView!=null) {
				bannerView.destroy();
			}
			bannerView = null;
			bannerLoaded = false;
			bannerLoading = false;
		}
		// When the config has no interstitials, the existing slots are kept as they are.
		if(config.interstitial.count>0 && config.interstitial.items!=null) {
			if(interstitialSlots==null || interstitialSlots.length!=config.interstitial.count) {
				int length = config.interstitial.count;
				interstitialSlots = new InterstitialSlot[length];
				for(int i=0; i<interstitialSlots.length; i++) {
					interstitialSlots[i] = new InterstitialSlot();
			        interstitialSlots[i].adUnitId = config.interstitial.items[i].unitId;
				}
			}else {
				// Slots whose unit id is unchanged keep their ad, flags and retry count. A
				// replaced slot has no InterstitialAd, so its next load creates one.
				for(int i=0; i<interstitialSlots.length; i++) {
					if(!interstitialSlots[i].adUnitId.equals(config.interstitial.items[i].unitId)) {
						interstitialSlots[i] = new InterstitialSlot();
				        interstitialSlots[i].adUnitId = config.interstitial.items[i].unitId;
					}
				}
			}
		}
		if(config.nativeAds.count>0 && config.nativeAds.items!=null) {
			if(nativeSlots==null || nativeSlots.length!=config.nativeAds.count) {
				int length = config.nativeAds.count;
				nativeSlots = new NativeSlot[length];
				for(int i=0; i<nativeSlots.length; i++) {
					nativeSlots[i] = new NativeSlot();
					if(config.nativeExpress!=null && config.nativeExpress.count>0 && i<config.nativeExpress.count) {
						nativeSlots[i].adUnitId = config.nativeExpress.items[i].unitId;
					}else {
						nativeSlots[i].adUnitId = bannerAdUnitId;
					}
					nativeSlots[i].nativeAdUnitId = config.nativeAds.items[i].unitId;
					nativeSlots[i].width = config.nativeAds.items[i].width;
			        nativeSlots[i].height = config.nativeAds.items[i].height;
				}
			}else {
				// Only nativeAdUnitId is compared. A change in the express unit id or in size
				// alone keeps the old slot and its views.
				for(int i=0; i<nativeSlots.length; i++) {
					if(!nativeSlots[i].nativeAdUnitId.equals(config.nativeAds.items[i].unitId)) {
						nativeSlots[i] = new NativeSlot();
						if(config.nativeExpress!=null && config.nativeExpress.count>0 && i<config.nativeExpress.count) {
							nativeSlots[i].adUnitId = config.nativeExpress.items[i].unitId;
						}else {
							nativeSlots[i].adUnitId = bannerAdUnitId;
						}
				        nativeSlots[i].nativeAdUnitId = config.nativeAds.items[i].unitId;
				        nativeSlots[i].width = config.nativeAds.items[i].width;
				        nativeSlots[i].height = config.nativeAds.items[i].height;
					}
				}
			}
		}
	}
	
	public void setListener(AdEventListener listener) {
		this.listener = listener;
	}
	
	public void setBannerEnabled(boolean enabled) {
		bannerEnabled = enabled;
	}
	
	/**
	 * Out-of-range positions, including negative ones, return false rather than throwing.
	 */
	public boolean isNativeAdLoaded(int pos) {
		if(nativeSlots!=null && pos<nativeSlots.length && pos>=0) {
			return nativeSlots[pos].adViewLoaded;
		}
		return false;
	}
	
	public void resumeBanner() {
		if(bannerView!=null) {
			bannerView.resume();
		}
	}
	
	public void setNativeEnabled(boolean enabled) {
		nativeEnabled = enabled;
	}
	
	public boolean isNativeExpressAdLoaded(int pos) {
		if(nativeSlots!=null && pos<nativeSlots.length && pos>=0) {
			return nativeSlots[pos].expressLoaded;
		}
		return false;
	}
	
	public void pauseBanner() {
		if(bannerView!=null) {
			bannerView.pause();
		}
	}
	
	public void setNativeExpressEnabled(boolean enabled) {
		nativeExpressEnabled = enabled;
	}
	
	/**
	 * A loaded ad counts only while younger than CACHE_EXPIRE_MS. The check is strict, so at
	 * exactly loadedTime + CACHE_EXPIRE_MS it is already false.
	 */
	public boolean isInterstitialLoaded(int pos) {
		return (interstitialSlots!=null 
				&& pos<interstitialSlots.length 
				&& pos>=0
				&& interstitialSlots[pos].loaded 
				&&(System.currentTimeMillis()-interstitialSlots[pos].loadedTime<AdHelper.CACHE_EXPIRE_MS));
	}
	
	public View getNativeView(int pos) {
		if(nativeSlots!=null && pos<nativeSlots.length && pos>=0) {
			return nativeSlots[pos].adView;
		}
		return null;
	}
	
	public void setInterstitialEnabled(boolean enabled) {
		interstitialEnabled = enabled;
	}
	
	public boolean hasNativeAdLoaded() {
		boolean found = false;
		for(int i=0; nativeSlots!=null && i<nativeSlots.length; i++) {
			if(nativeSlots[i].adViewLoaded) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * expressView must already exist, created by loadNativeExpress, since the refresh task is
	 * posted on it. Only one refresh task is scheduled per slot at a time.
	 */
	public View getNativeExpressView(int pos) {
		if(nativeSlots!=null && pos<nativeSlots.length && pos>=0) {
			NativeSlot slot = nativeSlots[pos];
			if(!slot.refreshScheduled) {
				slot.refreshScheduled = true;
				slot.expressView.postDelayed(new RefreshTask(slot, pos), AdHelper.REFRESH_INTERVAL_MS);
			}
			return slot.expressView;
		}
		return null;
	}
	
	public boolean hasNativeExpressLoaded() {
		boolean found = false;
		for(int i=0; nativeSlots!=null && i<nativeSlots.length; i++) {
			if(nativeSlots[i].expressLoaded) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * Only slot pos is considered. Readiness comes from the SDK's isLoaded, so the CACHE_EXPIRE_MS
	 * age is not checked here.
	 */
	public void showInterstitial(int pos) {
    	for(int i=0; interstitialSlots!=null && i<interstitialSlots.length; i++) {
    		if(i==pos && interstitialSlots[i].interstitialAd!=null && interstitialSlots[i].interstitialAd.isLoaded()) {
    			try {
    				AdHelper.getInstance(context).getAnalytics().logEvent("ADSDK_广告位", interstitialSlots[i].adUnitId, "打开");
    				// The flag is cleared before show, so isInterstitialReady stops reporting this
    				// slot even if show throws. Exceptions are swallowed.
    				interstitialSlots[i].loaded = false;
					interstitialSlots[i].interstitialAd.show();
				} catch (Exception e) {
					
				}
    			break;
    		}
    	}
    }
	
	/**
	 * True if any slot holds an interstitial that is loaded and younger than CACHE_EXPIRE_MS.
	 */
	public boolean isInterstitialReady() {
		boolean ready = false;
		for(int i=0; interstitialSlots!=null && i<interstitialSlots.length; i++) {
			if(interstitialSlots[i].loaded && (System.currentTimeMillis()-interstitialSlots[i].loadedTime<AdHelper.CACHE_EXPIRE_MS)) {
				ready = true;
				break;
			}
		}
		return ready;
	}
	
	public View getBannerView() {
		return bannerView;
	}
	
	public void loadInterstitial(final int pos) {
		if(interstitialSlots!=null && pos>=0 && pos<interstitialSlots.length) {
			long currentTime = System.currentTimeMillis();
			final InterstitialSlot slot = interstitialSlots[pos];
			// A request goes out only when the slot is empty or its cached ad has expired, no
			// request is pending, and interstitials are enabled.
			if (!TextUtils.isEmpty(slot.adUnitId) 
					&& (!slot.loaded || (System.currentTimeMillis()-slot.loadedTime)>=AdHelper.CACHE_EXPIRE_MS) 
					&& !slot.loading
					&& interstitialEnabled) {
				slot.loading = true;
				slot.requestTime = currentTime;
				// The listener is attached once, on the first load, and keeps the slot and pos
				// from that call for every later callback.
				if(slot.interstitialAd==null) {
					slot.interstitialAd = new InterstitialAd(context);
					slot.interstitialAd.setAdUnitId(slot.adUnitId);
					slot.interstitialAd.setAdListener(new AdListener() {
						@Override
				        public void onAdLoaded() {
							slot.loaded = true;
							slot.loading = false;
							slot.loadedTime = System.currentTimeMillis();
				            if(listener!=null) {
				            	listener.onAdLoaded(new AdEvent(4), pos);
				            }
				            // The load time is logged in whole seconds. For example, 2500 ms is
				            // logged as 2.
				            long usedTime = (System.currentTimeMillis()-slot.requestTime)/1000;
				            AdHelper.getInstance(context).getAnalytics().logEvent("ADSDK_广告", "Admob全屏加载时间", usedTime);
				            AdHelper.getInstance(context).getAnalytics().logEvent("ADSDK_广告位", slot.adUnitId, "加载成功");
				        }
						
						@Override
				        public void onAdFailedToLoad(int errCode) {
							slot.loaded = false;
							slot.loading = false;
							if(listener!=null) {
			            		listener.onAdFailed(new AdEvent(4), pos, errorCodeToString(errCode));
			            	}
							// loading was cleared above, so this recursive call passes the guard.
							// The post-increment allows retryLimit retries: with a limit of 3,
							// retries run at counts 0, 1 and 2. Retries happen only while the
							// network is available.
							if(AdHelper.getInstance(context).isNetworkAvailable(context)) {
								AdConfig config = AdHelper.getInstance(context).getConfig();
								if((slot.retryCount++)<config.settings.retryLimit) {
									loadInterstitial(pos);
								}
							}
				        }
						
				        @Override
				        public void onAdOpened() {
				            if(listener!=null) {
				            	listener.onAdOpened(new AdEvent(4), pos);
				            }
				            AdHelper.getInstance(context).getAnalytics().logEvent("ADSDK_广告位", slot.adUnitId, "显示");
				            AdHelper.getInstance(context).getAnalytics().logEvent("ADSDK_广告位", slot.adUnitId, "显示_FULL");
				            AdHelper.getInstance(context).getPositionAnalytics().logEvent("ADSDK_AD_POSISTION", slot.adUnitId, "显示_FULL");
				        }
						
				        @Override
				        public void onAdClosed() {
				        	// Resetting the retry count and flags before reloading lets a new
				        	// request for this slot pass the guard in loadInterstitial.
				        	slot.retryCount = 0;
				        	slot.loaded = false;
				            slot.loading = false;
				            AdHelper.getInstance(context).reloadInterstitial(pos);
				            if(listener!=null) {
				            	listener.onAdClosed(new AdEvent(4), pos);
				            }
				        }
						
						@Override
				        public void onAdLeftApplication() {
							AdHelper.getInstance(context).getAnalytics().logEvent("ADSDK_广告位", slot.adUnitId, "点击");
							if(listener!=null) {
				            	listener.onAdClicked(new AdEvent(4), pos);
				            }
				        }
					});
				}
				AdRequest adRequest = new AdRequest.Builder().build();
				slot.interstitialAd.loadAd(adRequest);
				AdHelper.getInstance(context).getAnalytics().logEvent("ADSDK_广告位", slot.adUnitId, "请求");
			}
		}
	}
	
	/**
	 * Returns the AdView of the first slot whose AdView has loaded, or null if none has.
	 */
	public View getFirstNativeView() {
		AdView v = null;
		for(int i=0; nativeSlots!=null && i<nativeSlots.length; i++) {
			if(nativeSlots[i].adViewLoaded) {
				v = nativeSlots[i].adView;
				break;
			}
		}
		return v;
	}
	
	/**
	 * This request uses adUnitId, not nativeAdUnitId. No retry is made on failure. A loaded AdView
	 * blocks further loads until RefreshTask clears adViewLoaded.
	 */
	public void loadNative(final int pos) {
		if(nativeSlots!=null && pos>=0 && pos<nativeSlots.length) {
			final NativeSlot slot = nativeSlots[pos];
			if (!TextUtils.isEmpty(slot.adUnitId) 
					&& !slot.adViewLoaded
					&& !slot.adViewLoading
					&& nativeEnabled) {
				slot.adViewLoading = true;
				slot.adViewRequestTime = System.currentTimeMillis();	
				if(slot.adView==null) {
					slot.adView = new AdView(context);
					slot.adView.setAdUnitId(slot.adUnitId);
					slot.adView.setAdSize(new AdSize(slot.width, slot.height));
					slot.adView.setAdListener(new AdListener() {
						
						@Override
				        public void onAdLoaded() {
							AdHelper.getInstance(context).getAnalytics().logEvent("ADSDK_广告位", slot.adUnitId, "加载成功");
				        	slot.adViewLoaded = true;
							slot.adViewLoading = false;
				            if(listener!=null) {
				            	listener.onAdLoaded(new AdEvent(2), pos);
				            }
				        }
						
						@Override
				        public void onAdFailedToLoad(int errCode) {
							slot.adViewLoading = false;
							slot.adViewLoaded = false;
							if(listener!=null) {
			            		listener.onAdFailed(new AdEvent(2), pos, errorCodeToString(errCode));
			            	}
				        }
						
				        @Override
				        public void onAdOpened() {
				            if(listener!=null) {
				            	listener.onAdOpened(new AdEvent(2), pos);
				            }
				            AdHelper.getInstance(context).getAnalytics().logEvent("ADSDK_广告位", slot.adUnitId, "显示_NATIVE");
				            AdHelper.getInstance(context).getPositionAnalytics().logEvent("ADSDK_AD_POSISTION", slot.adUnitId, "显示_NATIVE");
				        }
						
						@Override
				        public void onAdLeftApplication() {
							AdHelper.getInstance(context).getAnalytics().logEvent("ADSDK_广告位", slot.adUnitId, "点击");
							if(listener!=null) {
				            	listener.onAdClicked(new AdEvent(2), pos);
				            }
				        }
					});
				}
				AdRequest adRequest = new AdRequest.Builder().build();
				slot.adView.loadAd(adRequest);
				AdHelper.getInstance(context).getAnalytics().logEvent("ADSDK_广告位", slot.adUnitId, "请求");
			}
		}
	}
	
	/**
	 * Returns the first loaded express view and schedules its refresh in the same way as
	 * getNativeExpressView.
	 */
	public View getFirstNativeExpressView() {
		if(nativeSlots!=null) {
			for(int i=0; i<nativeSlots.length; i++) {
				if(nativeSlots[i].expressLoaded) {
					final NativeSlot slot = nativeSlots[i];
					if(!slot.refreshScheduled) {
						slot.refreshScheduled = true;
						slot.expressView.postDelayed(new RefreshTask(slot, i), AdHelper.REFRESH_INTERVAL_MS);
					}
					return slot.expressView;
				}
			}
			return null;
		}
		return null;
	}
	
	/**
	 * Requests the express view with nativeAdUnitId. The view and listener are created once per
	 * slot and reused for later requests.
	 */
	public void loadNativeExpress(final int pos) {
		if(nativeSlots!=null && pos>=0 && pos<nativeSlots.length) {
			final NativeSlot slot = nativeSlots[pos];
			if (!TextUtils.isEmpty(slot.nativeAdUnitId) 
					&& !slot.expressLoaded
					&& !slot.expressLoading
					&& nativeExpressEnabled) {
				slot.expressLoading = true;
				slot.expressRequestTime = System.currentTimeMillis();
				if(slot.expressView==null) {
					slot.expressView = new NativeExpressAdView(context);
					slot.expressView.setAdUnitId(slot.nativeAdUnitId);
					slot.expressView.setAdSize(new AdSize(slot.width, slot.height));
					slot.expressView.setAdListener(new AdListener() {
						
						@Override
				        public void onAdLoaded() {
							AdHelper.getInstance(context).getAnalytics().logEvent("ADSDK_广告位", slot.nativeAdUnitId, "加载成功");
							slot.expressLoaded = true;
							slot.expressLoading = false;
				            if(listener!=null) {
				            	listener.onAdLoaded(new AdEvent(3), pos);
				            }
				        }
						
						@Override
				        public void onAdFailedToLoad(int errCode) {
							slot.expressLoading = false;
							slot.expressLoaded = false;
							if(listener!=null) {
			            		listener.onAdFailed(new AdEvent(3), pos, errorCodeToString(errCode));
			            	}
				        }
						
				        @Override
				        public void onAdOpened() {
				            if(listener!=null) {
				            	listener.onAdOpened(new AdEvent(3), pos);
				            }
				            AdHelper.getInstance(context).getAnalytics().logEvent("ADSDK_广告位", slot.nativeAdUnitId, "显示_NATIVE");
				            AdHelper.getInstance(context).getPositionAnalytics().logEvent("ADSDK_AD_POSISTION", slot.nativeAdUnitId, "显示_NATIVE");
				        }
						
						@Override
				        public void onAdLeftApplication() {
							AdHelper.getInstance(context).getAnalytics().logEvent("ADSDK_广告位", slot.nativeAdUnitId, "点击");
							if(listener!=null) {
				            	listener.onAdClicked(new AdEvent(3), pos);
				            }
				        }
					});
				}
				AdRequest adRequest = new AdRequest.Builder().build();
				slot.expressView.loadAd(adRequest);	
				AdHelper.getInstance(context).getAnalytics().logEvent("ADSDK_广告位", slot.nativeAdUnitId, "请求");
			}
		}
	}
	
	/**
	 * Shows the first slot whose SDK ad reports loaded. showInterstitial handles the analytics and
	 * the loaded flag.
	 */
	public void showReadyInterstitial() {
		for(int i=0; interstitialSlots!=null && i<interstitialSlots.length; i++) {
    		if(interstitialSlots[i].interstitialAd!=null && interstitialSlots[i].interstitialAd.isLoaded()) {
    			try {
    				showInterstitial(i);
				} catch (Exception e) {
					
				}
    			break;
    		}
    	}
	}
	
	/**
	 * The banner always reports position 0 to the listener. Once loaded, bannerLoaded stays true
	 * until updateConfig sees a new banner unit id.
	 */
	public void loadBanner() {
		if (!TextUtils.isEmpty(bannerAdUnitId) 
				&& !bannerLoaded
				&& !bannerLoading
				&& bannerEnabled) {
			bannerLoading = true;
			bannerRequestTime = System.currentTimeMillis();			
			if(bannerView==null) {
				bannerView = new AdView(context);
				bannerView.setAdUnitId(bannerAdUnitId);
				bannerView.setAdSize(AdSize.BANNER);
				bannerView.setAdListener(new AdListener() {
					
					@Override
			        public void onAdLoaded() {
						bannerLoaded = true;
						bannerLoading = false;
			            if(listener!=null) {
			            	listener.onAdLoaded(new AdEvent(1), 0);
			            }
			            AdHelper.getInstance(context).getAnalytics().logEvent("ADSDK_广告位", bannerAdUnitId, "加载成功");
			        }
					
					@Override
			        public void onAdFailedToLoad(int errCode) {
						bannerLoading = false;
						bannerLoaded = false;
						if(listener!=null) {
		            		listener.onAdFailed(new AdEvent(1), 0, errorCodeToString(errCode));
		            	}
			        }
					
			        @Override
			        public void onAdOpened() {
			            if(listener!=null) {
			            	listener.onAdOpened(new AdEvent(1), 0);
			            }
			            AdHelper.getInstance(context).getAnalytics().logEvent("ADSDK_广告位", bannerAdUnitId, "显示_BANNER");
			            AdHelper.getInstance(context).getPositionAnalytics().logEvent("ADSDK_AD_POSISTION", bannerAdUnitId, "显示_BANNER");
			        }
					
					@Override
			        public void onAdLeftApplication() {
						AdHelper.getInstance(context).getAnalytics().logEvent("ADSDK_广告位", bannerAdUnitId, "点击");
						if(listener!=null) {
			            	listener.onAdClicked(new AdEvent(1), 0);
			            }
			        }
				});
			}
			AdRequest adRequest = new AdRequest.Builder().build();
			bannerView.loadAd(adRequest);
			AdHelper.getInstance(context).getAnalytics().logEvent("ADSDK_广告位", bannerAdUnitId, "请求");
		}
	}
	
	public void loadAllInterstitials() {
		for(int i=0; interstitialSlots!=null && i<interstitialSlots.length; i++) {
			loadInterstitial(i);
        }
	}
	
	public void loadAllNative() {
		for(int i=0; nativeSlots!=null && i<nativeSlots.length; i++) {
			loadNative(i);
        }
	}
	
	public void loadAllNativeExpress() {
		for(int i=0; nativeSlots!=null && i<nativeSlots.length; i++) {
			loadNativeExpress(i);
        }
	}
}
