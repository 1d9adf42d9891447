package com.security.antivrus.total.cleaner.applock.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.security.antivrus.total.cleaner.applock.AppRunner;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.app.lock.c.LockSettings;
import com.security.antivrus.total.cleaner.applock.photo.lock.fragment.HomeFragment;
import com.security.antivrus.total.cleaner.applock.util.ConfigPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PhoneAndImageLockActivityTest {


    @Test
    public void appLockTabLocksAnAppAndThePrivateImageTabIsTheVault() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installs one app, so the lock list has exactly one row to click.
        AppRunner.installApp(app, "com.example.maps Maps");
        PhoneAndImageLockActivity hub = Robolectric.setupActivity(PhoneAndImageLockActivity.class);
        RecyclerView apps = (RecyclerView) hub.findViewById(R.id.app_list);
        // The app list fills asynchronously. Polls up to 100 times at 20 ms, idling the main
        // looper between checks.
        for (int i = 0; i < 100 && apps.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // A RecyclerView has no child views until it is measured and laid out, so getChildAt(0)
        // would be null without these two calls.
        apps.measure(0, 0);
        apps.layout(0, 0, 480, 800);
        apps.getChildAt(0).performClick();
        // The first click locks the app.
        assertArrayEquals(new String[]{"com.example.maps"}, LockSettings.getInstance(app).getApplicationList());

        // Unlocking it again asks for the full-screen ad once, on leaving the hub.
        apps.getChildAt(0).performClick();
        assertTrue(ConfigPrefs.getBoolean("islockAppUnlock", false));
        hub.onBackPressed();
        // Leaving the hub consumes the flag, so the ad is asked for at most once per unlock.
        assertFalse(ConfigPrefs.getBoolean("islockAppUnlock", false));

        ViewPager pager = (ViewPager) hub.findViewById(R.id.vp_apail);
        // The second pager page is the private image vault.
        assertEquals(HomeFragment.class, ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getClass());
    }
}
