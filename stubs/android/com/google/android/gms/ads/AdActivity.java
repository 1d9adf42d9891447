// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdActivity, declared in the app's
// manifest as the real SDK asks): shows the interstitial being shown as a plain full-screen "Ad"
// placeholder; it tells the ad's listener opened on create and closed when it goes away.
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class AdActivity extends Activity {
    static InterstitialAd showing;
    private InterstitialAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = showing;
        showing = null;
        TextView placeholder = new TextView(this);
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setTextSize(48);
        placeholder.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(placeholder);
        if (ad != null && ad.getAdListener() != null) {
            ad.getAdListener().onAdOpened();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null && ad.getAdListener() != null) {
            ad.getAdListener().onAdClosed();
        }
    }
}
