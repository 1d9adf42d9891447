package com.security.antivrus.total.cleaner.applock.photo.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.security.antivrus.total.cleaner.applock.MediaStoreProvider;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;
import com.security.antivrus.total.cleaner.applock.photo.lock.activity.PhotoVaultActivity;
import com.security.antivrus.total.cleaner.applock.photo.lock.floatwindoiw.FloatWindowBannerView;
import com.security.antivrus.total.cleaner.applock.photo.lock.floatwindoiw.FloatWindowManager;
import com.security.antivrus.total.cleaner.applock.photo.lock.util.MediaFileUtils;
import com.security.antivrus.total.cleaner.applock.photo.lock.util.SettingsPrefs;
import com.security.antivrus.total.cleaner.applock.util.CleanTimePrefs;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GalleryServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // SettingsPrefs and FloatWindowManager keep the first test's preferences and window manager.
        ReflectionHelpers.setStaticField(SettingsPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(SettingsPrefs.class, "prefs", null);
        ReflectionHelpers.setStaticField(FloatWindowManager.class, "windowManager", null);
        // No screen of the app is in front.
        AntiVirusApplication.foreground = false;
    }

    @After
    public void tearDown() {
        // The windows are static, so one left open would make the next test's isBannerShowing or
        // isSmallShowing true.
        FloatWindowManager.hideBanner(app);
        FloatWindowManager.hideSmall(app);
    }

    /**
     * Turns on the setting under show_gallery_dialog only when offerToHide is true, then adds one
     * new photo while the service runs.
     */
    private void newPhoto(boolean offerToHide) throws Exception {
        MediaStoreProvider.install(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_gallery_dialog", offerToHide).commit();
        // The service is started before the photo is added so the photo arrives as a new one.
        Robolectric.buildService(GalleryService.class).create().startCommand(0, 1);
        MediaStoreProvider.addImage(app, "DCIM/Camera/new.jpg", 0);
        // Delivers the media store change the service reacts to.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newPhotoShowsTheWindowsAndTheBubbleOpensTheVault() throws Exception {
        // A photo moved out of the vault earlier is back in the media store, added before the new one.
        File moved = MediaStoreProvider.addImage(app, "DCIM/Camera/moved.jpg", 1);
        MediaFileUtils.hideFiles(app, Collections.singletonList(moved.getPath()));
        MediaFileUtils.unhideFiles(app, MediaFileUtils.listHiddenFiles(app));
        // The photo that came back from the vault must not stop the new photo from showing both
        // windows.
        newPhoto(true);
        assertTrue(FloatWindowManager.isBannerShowing());
        assertTrue(FloatWindowManager.isSmallShowing());

        // smallView is a private static field, so it is read by reflection.
        Field small = FloatWindowManager.class.getDeclaredField("smallView");
        small.setAccessible(true);
        View bubble = (View) small.get(null);
        // A down and an up at the same point with no time between them make a tap on the bubble.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoVaultActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("from_new_photo", opened.getStringExtra("from"));
        // Opening the vault also closes the bubble.
        assertFalse(FloatWindowManager.isSmallShowing());
    }

    @Test
    public void anotherPhotoDuringTheFadeKeepsTheBanner() throws Exception {
        newPhoto(true);
        FloatWindowBannerView banner = ReflectionHelpers.getStaticField(FloatWindowManager.class, "bannerView");
        // The looper is not idled, so the fade is still running when the next photo arrives.
        banner.fadeOut();
        FloatWindowManager.setBannerImage(app, "DCIM/Camera/next.jpg");
        assertTrue(FloatWindowManager.isBannerShowing());
    }

    @Test
    public void windowsTheSystemRefusesLeaveNothingToRemove() {
        final WindowManager real = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Forwards every call to the real window manager except addView, which fails as the system
        // does when a window type is not allowed.
        final WindowManager refusing = (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addView")) {
                        throw new WindowManager.BadTokenException("permission denied for window type 2005");
                    }
                    return method.invoke(real, args);
                });
        // Only the window service is replaced; every other service comes from the application.
        Context context = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return Context.WINDOW_SERVICE.equals(name) ? refusing : super.getSystemService(name);
            }
        };
        // Showing must absorb the refusal, and hiding must not try to remove windows that were
        // never added.
        FloatWindowManager.showBanner(context, "DCIM/Camera/new.jpg");
        FloatWindowManager.showSmall(context, "DCIM/Camera/new.jpg");
        FloatWindowManager.hideBanner(context);
        FloatWindowManager.hideSmall(context);
        assertFalse(FloatWindowManager.isBannerShowing());
        assertFalse(FloatWindowManager.isSmallShowing());
    }

    @Test
    public void aDestroyedServiceStopsItsChecks() {
        Robolectric.buildService(GalleryService.class).create().destroy();
        // Drops the starts made during create, so only a start from a check still scheduled would
        // be seen.
        shadowOf(app).clearStartedServices();
        // Forty seconds of main looper time would run any check still posted by the destroyed
        // service.
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void newPhotoShowsNothingWhileTheSettingIsOff() throws Exception {
        newPhoto(false);
        assertFalse(FloatWindowManager.isBannerShowing());
        assertFalse(FloatWindowManager.isSmallShowing());
    }

    @Test
    public void startPostsTheMemoryAndScanReminders() {
        // Marks the last clean as three days ago: 3 * 86400000 = 259200000 ms before now.
        CleanTimePrefs.saveLastCleanTimeLong(app, System.currentTimeMillis() - 3 * 86400000L);
        Robolectric.buildService(GalleryService.class).create();
        ShadowLooper.idleMainLooper();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The memory reminder uses id 100.
        Notification memory = shadowOf(nm).getNotification(100);
        assertNotNull(memory);
        assertEquals(app.getString(R.string.rom_notification_title), memory.tickerText.toString());
        boolean reminded = false;
        // The scan reminder is found by its title, because no id is fixed for it here.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            reminded |= app.getString(R.string.notification_scan_reminder_title).equals(shadowOf(n).getContentTitle());
        }
        assertTrue(reminded);
    }
}
