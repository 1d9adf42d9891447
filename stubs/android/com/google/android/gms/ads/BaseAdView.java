// Stand-in for Google Mobile Ads (com.google.android.gms.ads.BaseAdView): the shared part of
// AdView and NativeExpressAdView. No ad network is called: loadAd fills the view with a plain
// placeholder showing the word "Ad" and reports onAdLoaded; a tap on it reports onAdOpened,
// onAdLeftApplication and onAdClosed, so the app's own ad code runs.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BaseAdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public BaseAdView(Context context) {
        super(context);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // When the ad unit id or size is missing, Google Mobile Ads throws IllegalStateException;
        // this stub reports onAdFailedToLoad with ERROR_CODE_INVALID_REQUEST instead.
        if (TextUtils.isEmpty(adUnitId) || adSize == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    }
                }
            });
            return;
        }
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(0x60, 0x7D, 0x8B));
        placeholder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdOpened();
                    adListener.onAdLeftApplication();
                    adListener.onAdClosed();
                }
            }
        });
        addView(placeholder, new LayoutParams(adSize.toPixels(getContext(), adSize.getWidth()),
                adSize.toPixels(getContext(), adSize.getHeight()), Gravity.CENTER));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    // The placeholder has nothing running to pause or resume.
    public void pause() {
    }

    public void resume() {
    }

    // Drops the placeholder and any callback still pending; the view reports nothing more.
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        adListener = null;
        removeAllViews();
    }
}
