package com.welvelio.adsplugin.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelio.adsplugin.R;
import com.facebook.ads.MediaView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one Facebook native ad inside an AdContainer. A next button lets the user request a
 * replacement ad.
 */
public class FacebookNativeController {
		
	private com.facebook.ads.NativeAd nativeAd;
	private Context context;
	private AdContainer container;
	private AdEventListener listener;
	private String placementId = "";
	private boolean loading;
	private boolean nativeEnabled;
	private boolean adLoaded;
	private long requestTime;
	private View progressBar;
	private View nextButton;
	
	public FacebookNativeController(Context context) {
		this.context = context;
		container = new AdContainer(context);
		setUpViews();
	}
	
	private void setUpViews() {	
		// The layout is inflated without attaching it, so the centred FrameLayout params below
		// apply when it is added.
		View adView = LayoutInflater.from(context).inflate(R.layout.adsplugin_native_gallery_layout, container, false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		container.addView(adView, lp);
		progressBar = container.findViewById(R.id.ads_plugin_pb);
		progressBar.setVisibility(View.GONE);
		nextButton = container.findViewById(R.id.ads_plugin_native_next);
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// While a request is pending, the progress bar replaces the next button until
				// showNextButton runs on either success or error.
				loadAd();
				if(loading) {
					progressBar.setVisibility(View.VISIBLE);
					nextButton.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private void showNextButton() {
		progressBar.setVisibility(View.GONE);
		nextButton.setVisibility(View.VISIBLE);
	}
	
	public void updateConfig() {
		AdConfig config = AdHelper.getInstance(context).getConfig();
		// Only a value of exactly 1 enables native ads. Until updateConfig runs, placementId is
		// empty and loadAd does nothing.
		nativeEnabled = config.facebookNative.enabled==1;
		placementId = config.facebookNative.unitId;
	}
	
	public AdContainer getContainer() {
		return container;
	}
	
	public void setListener(AdEventListener listener) {
		this.listener = listener;
	}
	
	public void loadAd() {
		// A pending request blocks new ones only for REQUEST_INTERVAL_MS. A call made that long
		// after the last request goes ahead even while still loading.
		if (!TextUtils.isEmpty(placementId) 
				&& (!loading || (System.currentTimeMillis()-requestTime)>=AdHelper.REQUEST_INTERVAL_MS)
				&& nativeEnabled) {
			loading = true;
			requestTime = System.currentTimeMillis();
			if(nativeAd!=null) {
				nativeAd.destroy();
			}
			// Each accepted request builds a new NativeAd with its own listener.
			nativeAd = new com.facebook.ads.NativeAd(context, placementId);
			nativeAd.setAdListener(new com.facebook.ads.AdListener() {
					
				@Override
				public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
					loading = false;
					adLoaded = false;
					showNextButton();
					if(listener!=null) {
		            	listener.onAdFailed(new AdEvent(10), 0, error.getErrorMessage());
		            }
				}
				
				@Override
				public void onAdLoaded(com.facebook.ads.Ad ad) {
					showNextButton();
					AdHelper.getInstance(context).getAnalytics().logEvent("ADSDK_广告位", placementId, "加载成功");
					adLoaded = true;
					loading = false;
					if (nativeAd != null) {
		                nativeAd.unregisterView();
		            }
		            
					View nativeAdUnit = container.findViewById(R.id.ads_plugin_native_ad_unit);
					ImageView adIcon = (ImageView) container.findViewById(R.id.ads_plugin_native_ad_icon);
					TextView adTitle = (TextView) container.findViewById(R.id.ads_plugin_native_ad_title);
					MediaView adMedia = (MediaView) container.findViewById(R.id.ads_plugin_native_ad_media);
					TextView adBody = (TextView) container.findViewById(R.id.ads_plugin_native_ad_body);
					Button adCallToAction = (Button) container.findViewById(R.id.ads_plugin_native_ad_call_to_action);
					
					List<View> clickableViews = new ArrayList<View>();
					clickableViews.add(adTitle);
					clickableViews.add(adMedia);
					clickableViews.add(adBody);
					clickableViews.add(adCallToAction);
					nativeAd.registerViewForInteraction(container, clickableViews);
							
					// Each view is filled only if the layout contains it.
					if(adTitle!=null) {
						adTitle.setText(nativeAd.getAdTitle());
					}
					if(adBody!=null) {
						adBody.setText(nativeAd.getAdBody());
					}
					if(adCallToAction!=null) {
						adCallToAction.setText(nativeAd.getAdCallToAction());
					}
					
					com.facebook.ads.NativeAd.Image nativeAdIcon = nativeAd.getAdIcon();
					if(adIcon!=null && nativeAdIcon!=null) {
						com.facebook.ads.NativeAd.downloadAndDisplayImage(nativeAdIcon, adIcon);
					}
							
					if(adMedia!=null) {
						adMedia.setNativeAd(nativeAd);
					}
							
					LinearLayout adChoicesContainer = (LinearLayout) container.findViewById(R.id.ads_plugin_ad_choices_container);
					if(adChoicesContainer!=null) {
						// Clearing the container first keeps repeated loads from stacking
						// AdChoices views.
						adChoicesContainer.removeAllViews();
						com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(context, nativeAd, true);
						adChoicesContainer.addView(adChoicesView);
					}
					if(listener!=null) {
		            	listener.onAdLoaded(new AdEvent(10), 0);
		            }
				}
				
				@Override
				public void onAdClicked(com.facebook.ads.Ad ad) {
					AdHelper.getInstance(context).getAnalytics().logEvent("ADSDK_广告位", placementId, "点击");
					if(listener!=null) {
		            	listener.onAdClicked(new AdEvent(10), 0);
		            }
				}
			});	
			nativeAd.loadAd();
			AdHelper.getInstance(context).getAnalytics().logEvent("ADSDK_广告位", placementId, "请求");
		}
	}
}
