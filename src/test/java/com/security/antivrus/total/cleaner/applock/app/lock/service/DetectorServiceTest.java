package com.security.antivrus.total.cleaner.applock.app.lock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.security.antivrus.total.cleaner.applock.app.lock.c.LockSettings;
import com.security.antivrus.total.cleaner.applock.app.lock.view.LockPatternView;
import com.security.antivrus.total.cleaner.applock.app.lock.view.LockScreenView;
import com.security.antivrus.total.cleaner.applock.app.lock.view.LockScreenViewTest;
import com.security.antivrus.total.cleaner.applock.phone.lock.activity.LockScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Each test starts the service once, with gesture "01258", one locked package and a relock timeout
 * of "1". Every pass broadcast is collected in passed.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectorServiceTest {
    private Application app;
    private final List<String> passed = new ArrayList<>();
    private DetectorService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LockSettings settings = LockSettings.getInstance(app);
        settings.setGesturePassword("01258");
        settings.setApplicationList(new String[]{"com.example.notes"});
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("relock_timeout", "1").commit();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Also records passes the test broadcasts itself, as in the last test.
                passed.add(intent.getStringExtra("com.androapplite.applock.extra.package.name"));
            }
        }, new IntentFilter("com.androapplite.applock.applicationpassedtest"));
        service = Robolectric.buildService(DetectorService.class).create().startCommand(0, 1).get();
    }

    /**
     * Posts a foreground event for the package. Running 600 ms of main-looper time lets delayed
     * work see it.
     */
    private void foreground(String packageName) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName)
                .setClass(packageName + ".Main").setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The monitor shows and hides the overlay through startService on this service.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // Recorded starts are not run by the shadow, so each is fed back by hand until none is
            // left.
            service.onStartCommand(intent, 0, 1);
        }
    }

    /**
     * Returns null when no LockScreenView is attached; other window views are skipped.
     */
    private LockScreenView overlay() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof LockScreenView) {
                return (LockScreenView) view;
            }
        }
        return null;
    }

    /**
     * Depth-first search; the first pattern view in child order wins, and null is returned when
     * there is none.
     */
    private static LockPatternView patternView(View view) {
        if (view instanceof LockPatternView) {
            return (LockPatternView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            LockPatternView found = patternView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void lockedAppMeetsTheOverlayAndTheRightPatternUnlocksIt() {
        ShadowSettings.setCanDrawOverlays(true);
        foreground("com.example.notes");
        LockScreenView lockView = overlay();
        assertEquals(View.VISIBLE, lockView.getVisibility());

        // 0, 1, 2 is only a prefix of "01258", so this checks that a partial pattern fails.
        LockScreenViewTest.draw(patternView(lockView), 0, 1, 2);
        ShadowLooper.idleMainLooper();
        // A wrong pattern passes nothing; the lock stays.
        assertTrue(passed.isEmpty());
        assertEquals(View.VISIBLE, lockView.getVisibility());

        // Cells 0, 1, 2, 5, 8 match the stored gesture "01258".
        LockScreenViewTest.draw(patternView(lockView), 0, 1, 2, 5, 8);
        ShadowLooper.idleMainLooper();
        assertEquals("com.example.notes", passed.get(0));

        // An app not in the list hides the overlay.
        foreground("com.example.chat");
        // The same view object stays attached, only hidden.
        assertEquals(View.GONE, lockView.getVisibility());
    }

    @Test
    public void withoutOverlayPermissionTheLockScreenActivityShowsAndRelockWaitsForTheTimeout() {
        ShadowSettings.setCanDrawOverlays(false);
        foreground("com.example.chat");
        // chat is not in the list, so no lock activity starts.
        assertNull(shadowOf(app).getNextStartedActivity());

        foreground("com.example.notes");
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("com.example.notes", lock.getStringExtra("locked package name"));

        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
        LockScreenViewTest.draw(patternView(activity.getWindow().getDecorView()), 0, 1, 2, 5, 8);
        ShadowLooper.idleMainLooper();
        // The right pattern finishes the lock activity.
        assertTrue(activity.isFinishing());

        // Within the one-minute relock timeout the app opens without the lock.
        foreground("com.example.chat");
        foreground("com.example.notes");
        assertNull(shadowOf(app).getNextStartedActivity());

        // 61 seconds is just past the one-minute timeout.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        foreground("com.example.chat");
        foreground("com.example.notes");
        assertFalse(shadowOf(app).getNextStartedActivity() == null);
    }

    @Test
    public void aNewRelockTimeoutIsNotCutShortByTheOldTimer() {
        ShadowSettings.setCanDrawOverlays(false);
        Intent passedNotes = new Intent("com.androapplite.applock.applicationpassedtest")
                .putExtra("com.androapplite.applock.extra.package.name", "com.example.notes");
        LocalBroadcastManager.getInstance(app).sendBroadcast(passedNotes);
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("relock_timeout", "15").commit();
        // The reset is sent straight to onStartCommand, just as the settings screen sends it
        // through startService.
        service.onStartCommand(new Intent(app, DetectorService.class).putExtra("reset_relock_timeout", true), 0, 1);
        LocalBroadcastManager.getInstance(app).sendBroadcast(passedNotes);

        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        foreground("com.example.chat");
        foreground("com.example.notes");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
