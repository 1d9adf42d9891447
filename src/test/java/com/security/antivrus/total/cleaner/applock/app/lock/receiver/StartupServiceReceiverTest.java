package com.security.antivrus.total.cleaner.applock.app.lock.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.security.antivrus.total.cleaner.applock.antivirus.activity.NoScanDialogActivity;
import com.security.antivrus.total.cleaner.applock.app.lock.service.DetectorService;
import com.security.antivrus.total.cleaner.applock.clean.memory.activity.CleanMemoryDialogActivity;
import com.security.antivrus.total.cleaner.applock.phone.lock.activity.LockScreenActivity;
import com.security.antivrus.total.cleaner.applock.util.CleanTimePrefs;
import com.security.antivrus.total.cleaner.applock.util.ConfigPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupServiceReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The app's start (AntiVirusApplication) launched the screen-event service; it is created as the system would. */
    private void startScreenService() {
        List<String> started = new ArrayList<>();
        Intent service;
        // Drains every recorded start so later reads begin empty. The class names form the
        // assertion message if the screen service is missing.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(StartupServiceReceiver.class.getName()));
        // Only create() is run. The screen broadcasts sent later are expected to reach the service
        // it sets up.
        Robolectric.buildService(StartupServiceReceiver.class).create();
    }

    /**
     * Total memory is 1000, so the given percent is what is in use. For example, 70 gives availMem
     * 300, which is 70 % in use.
     */
    private void memoryInUse(int percent) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.totalMem = 1000;
        mi.availMem = 1000 - percent * 10;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
    }

    private Intent broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
        // Null when the broadcast started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenOnShowsThePhoneLockOnlyWhileTheSwitchIsOn() {
        startScreenService();
        // While isHomeScreenLock is unset, screen-on starts nothing.
        assertNull(broadcast(Intent.ACTION_SCREEN_ON));
        ConfigPrefs.putBoolean("isHomeScreenLock", true);
        Intent lock = broadcast(Intent.ACTION_SCREEN_ON);
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        // NEW_TASK is needed because the activity is started from outside an activity.
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void unlockShowsTheMemoryPopupFromSeventyPercent() {
        startScreenService();
        // 69 and 70 sit on either side of the threshold. The popup carries the percent in
        // memory_value.
        memoryInUse(69);
        assertNull(broadcast(Intent.ACTION_USER_PRESENT));
        memoryInUse(70);
        Intent popup = broadcast(Intent.ACTION_USER_PRESENT);
        assertEquals(CleanMemoryDialogActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(70, popup.getIntExtra("memory_value", 0));
    }

    @Test
    public void unlockShowsTheScanPopupTwoDaysAfterTheLastScan() {
        startScreenService();
        // 10 % in use is below the memory popup threshold, so only the scan popup can appear.
        memoryInUse(10);
        long day = 86400 * 1000L;
        // One minute short of two days shows nothing. The minute gives slack because the clock
        // keeps running between the save and the broadcast.
        CleanTimePrefs.saveLastCleanTimeLong(app, System.currentTimeMillis() - 2 * day + 60000);
        assertNull(broadcast(Intent.ACTION_USER_PRESENT));
        CleanTimePrefs.saveLastCleanTimeLong(app, System.currentTimeMillis() - 2 * day);
        Intent popup = broadcast(Intent.ACTION_USER_PRESENT);
        assertEquals(NoScanDialogActivity.class.getName(), popup.getComponent().getClassName());
    }

    @Test
    public void bootRunsTheBackgroundStartWithTheAppLock() {
        while (shadowOf(app).getNextStartedService() != null) {
            // the services of the app's own start
        }
        // Boot must start both the detector and the screen service again.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        List<String> started = new ArrayList<>();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(DetectorService.class.getName()));
        assertTrue(started.toString(), started.contains(StartupServiceReceiver.class.getName()));
    }
}
