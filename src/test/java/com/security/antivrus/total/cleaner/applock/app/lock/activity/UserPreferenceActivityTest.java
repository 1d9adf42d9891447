package com.security.antivrus.total.cleaner.applock.app.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.app.lock.c.LockSettings;
import com.security.antivrus.total.cleaner.applock.app.lock.service.DetectorService;
import com.security.antivrus.total.cleaner.applock.phone.lock.activity.QuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserPreferenceActivityTest {

    /**
     * Drives the three preferences through their own listeners instead of by clicking, then reads
     * what the shadows recorded.
     */
    @Test
    public void settingsResetTheRelockTimerOpenTheQuestionAndFollowTheServiceSwitch() {
        UserPreferenceActivity settings = Robolectric.buildActivity(UserPreferenceActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.setting_container);
        shadowOf(settings).clearStartedServices(); // the background services of the app start

        Preference relock = fragment.findPreference("relock_timeout");
        assertTrue(relock.getOnPreferenceChangeListener().onPreferenceChange(relock, "5"));
        // Because the recorded starts were cleared just above, the relock change must be the first
        // service start seen here.
        Intent service = shadowOf(settings).getNextStartedService();
        assertEquals(DetectorService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra("reset_relock_timeout", false));

        Preference question = fragment.findPreference("security_setting");
        question.getOnPreferenceClickListener().onPreferenceClick(question);
        assertEquals(QuestionActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        NotificationManager nm = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        CheckBoxPreference notification = (CheckBoxPreference) fragment.findPreference("switch_enabled");
        // The service is switched off first, so checking the box is expected to post the
        // stopped-service title.
        LockSettings.getInstance(settings).setServiceEnabled(false);
        notification.setChecked(true);
        // 800 is the notification id the stopped-service notification is posted and looked up
        // under.
        assertEquals(settings.getString(R.string.applock_service_stop), shadowOf(shadowOf(nm).getNotification(800)).getContentTitle());
        notification.setChecked(false);
        // Unchecking the box removes that notification again.
        assertNull(shadowOf(nm).getNotification(800));
    }
}
