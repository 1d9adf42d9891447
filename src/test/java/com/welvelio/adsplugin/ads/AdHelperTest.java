package com.welvelio.adsplugin.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.NativeExpressAdView;
import com.security.antivrus.total.cleaner.applock.MainActivity;
import com.security.antivrus.total.cleaner.applock.ads.AdDisplayHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
// Instrumented, so the ad code reads the test's clock.
@Config(instrumentedPackages = "com.welvelio.adsplugin.ads")
public class AdHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshHelper() throws Exception {
        // The singleton outlives a test's Application.
        Field instance = AdHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing it makes getInstance build a helper for this test's Application.
        instance.set(null, null);
    }

    /**
     * Counts request lines logged under AdAnalytics for unitId. The text must match the ad code's
     * log message exactly.
     */
    private int requests(String unitId) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdAnalytics")) {
            n += item.msg.equals("ADSDK_广告位 / " + unitId + " / 请求") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aNativeSlotFromTheConfigShowsThePlaceholderAndRefreshes() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);

        // Slot 2 of the config's native ads, whose requests are logged as native-2.
        AdDisplayHelper.shakeAndShowTaggedAd(container, "test", 2);
        ShadowLooper.idleMainLooper();

        NativeExpressAdView ad = (NativeExpressAdView) container.getChildAt(0);
        assertEquals(AdHelper.getInstance(app).getConfig().nativeAds.items[2].unitId, ad.getAdUnitId());
        // The child is the placeholder text the ad shows.
        assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());
        assertEquals(1, requests("native-2"));
        // A shown express ad is requested again once the refresh interval has passed.
        ShadowLooper.idleMainLooper(AdHelper.REFRESH_INTERVAL_MS + 1000, TimeUnit.MILLISECONDS);
        assertEquals(2, requests("native-2"));
    }

    @Test
    public void anInterstitialShowsAndIsLoadedAgainAfterClosing() {
        AdHelper helper = AdHelper.getInstance(app);
        // Nothing is loaded yet, so this call only loads slot 1; idling makes it ready.
        AdDisplayHelper.showFullScreenAd("test", 1);
        ShadowLooper.idleMainLooper();
        assertTrue(helper.isAdReady(1));

        AdDisplayHelper.showFullScreenAd("test", 1);
        // Showing uses up the loaded ad.
        assertFalse(helper.isAdReady(1));
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), shown.getComponent().getClassName());
        ActivityController<AdActivity> adScreen = Robolectric.buildActivity(AdActivity.class, shown).setup();
        ViewGroup content = (ViewGroup) adScreen.get().findViewById(android.R.id.content);
        assertEquals("Ad", ((TextView) content.getChildAt(0)).getText().toString());
        // Closing the ad screen starts the next load, which idling completes.
        adScreen.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertTrue(helper.isAdReady(1));
    }

    @Test
    public void theFacebookCardFillsWhenTheConfigEnablesIt() {
        AdHelper helper = AdHelper.getInstance(app);
        // The test config turns the Facebook card on.
        assertEquals(1, helper.getConfig().facebookNative.enabled);
        helper.loadAd();
        // The view is taken before idling, because the load result is posted to the main looper.
        // The card fills in place.
        ViewGroup card = (ViewGroup) helper.getNativeView();
        ShadowLooper.idleMainLooper();
        TextView title = (TextView) card.findViewById(com.welvelio.adsplugin.R.id.ads_plugin_native_ad_title);
        assertEquals("Ad", title.getText().toString());
    }
}
