package com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.widget.ListView;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.activity.LockScreenSkinActvitiy;
import com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.notification.PreferenceHelper;
import com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.service.DisplayNoticeService;
import com.security.antivrus.total.cleaner.applock.photo.lock.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private Application app;
    private SettingActivity activity;
    private SettingFragment fragment;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The settings fragment lives in setting_container of the settings activity.
        fragment = (SettingFragment) activity.getFragmentManager().findFragmentById(R.id.setting_container);
        // Cleared so that getNextStartedService only sees services started by the taps.
        shadowOf(app).clearStartedServices(); // the background services of the app start
    }

    /** A tap on a row of the settings list, as the user makes it. */
    private void tap(String key) {
        // Matches the row whose adapter item is the very Preference object for the key. The click
        // then goes through the list's own click handling, as a user tap would. An unknown or
        // hidden key fails with the key as message.
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == fragment.findPreference(key)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(key);
    }

    @Test
    public void thePersistentNotificationSwitchRestartsTheNoticeService() {
        TwoStatePreference toggle = (TwoStatePreference) fragment.findPreference("MY_SETTING_ACTIVITY_TOGGLE");
        // The persistent notification is on by default.
        assertTrue(toggle.isChecked());
        tap("MY_SETTING_ACTIVITY_TOGGLE");
        assertFalse(toggle.isChecked());
        assertFalse(PreferenceHelper.isPersistentNotificationOn(app));
        // Each flip, off as well as on, starts the notice service again so it can post or remove
        // the notification.
        assertEquals(DisplayNoticeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        tap("MY_SETTING_ACTIVITY_TOGGLE");
        assertTrue(toggle.isChecked());
        assertTrue(PreferenceHelper.isPersistentNotificationOn(app));
        assertEquals(DisplayNoticeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void chargingLockAndRandomWallpaperFlipTheirFlagsAndShowThemOnReturn() {
        tap("MY_SETTING_ACTIVITY_SMART");
        tap("SETTING_ONE_HOUR_CHANGE");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("smart_charge", false));
        // A new activity reads the stored flags, so both switches must come back checked.
        SettingFragment again = (SettingFragment) Robolectric.buildActivity(SettingActivity.class).setup().get()
                .getFragmentManager().findFragmentById(R.id.setting_container);
        assertTrue(((TwoStatePreference) again.findPreference("MY_SETTING_ACTIVITY_SMART")).isChecked());
        assertTrue(((TwoStatePreference) again.findPreference("SETTING_ONE_HOUR_CHANGE")).isChecked());
    }

    @Test
    public void theSkinRowOpensTheLockScreenSkinsInPlaceOfTheSettings() {
        tap("MY_SETTING_ACTIVITY_LOCK_SREEN");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LockScreenSkinActvitiy.class.getName(), next.getComponent().getClassName());
        // The skin screen replaces the settings: this activity finishes after starting it.
        assertTrue(activity.isFinishing());
    }
}
