// Stand-in for Facebook Audience Network (com.facebook.ads.NativeAd): no network is used. loadAd
// fills the ad with plain placeholder texts ("Ad") and reports onAdLoaded (or onError for an
// empty placement id); a click on a registered view reports onAdClicked.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private AdListener adListener;
    private boolean loaded;
    private final List<View> registeredViews = new ArrayList<View>();

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Unlike the real NativeAd, no network request is made; the result is only posted to the main
     * looper and arrives when it is idled.
     */
    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    adListener.onError(NativeAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                } else {
                    loaded = true;
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public void destroy() {
        unregisterView();
        adListener = null;
        loaded = false;
    }

    public void registerViewForInteraction(View view, List<View> clickViews) {
        unregisterView();
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        };
        for (View v : clickViews) {
            if (v != null) {
                v.setOnClickListener(click);
                registeredViews.add(v);
            }
        }
    }

    public void unregisterView() {
        for (View v : registeredViews) {
            v.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    public String getAdTitle() {
        return loaded ? "Ad" : null;
    }

    public String getAdBody() {
        return loaded ? "Ad" : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Open" : null;
    }

    public Image getAdIcon() {
        return loaded ? new Image(Color.rgb(0x42, 0x67, 0xB2)) : null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image != null && imageView != null) {
            imageView.setImageDrawable(new ColorDrawable(image.color));
        }
    }

    /** An ad image; the stand-in's images are plain colour squares. */
    public static class Image {
        private final int color;

        Image(int color) {
            this.color = color;
        }
    }
}
