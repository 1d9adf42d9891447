package com.security.antivrus.total.cleaner.applock.app.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.activity.NewFullScanActivity;
import com.security.antivrus.total.cleaner.applock.activity.PhoneAndImageLockActivity;
import com.security.antivrus.total.cleaner.applock.app.lock.c.LockSettings;
import com.security.antivrus.total.cleaner.applock.app.lock.view.LockScreenViewTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartUpWizardActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void patternTwiceAndASkippedEmailSaveThePatternAndOpenThePrivacyHub() {
        // The "from" extra set to applock sends the finished wizard to PhoneAndImageLockActivity;
        // without it, the next test ends on NewFullScanActivity.
        StartUpWizardActivity activity = Robolectric.buildActivity(StartUpWizardActivity.class,
                new Intent(app, StartUpWizardActivity.class).putExtra("from", "applock")).setup().get();
        View pattern = activity.findViewById(R.id.password_view_pattern_fragment);
        // Three cells are too few; the prompt asks for at least four.
        LockScreenViewTest.draw(pattern, 0, 1, 2);
        assertEquals(app.getString(R.string.applock_error_at_least_4), ((TextView) activity.findViewById(R.id.password_prompt)).getText().toString());
        // Drawn twice to set and confirm. Cells 0, 1, 2, 5, 8 are stored as the digits 01258.
        LockScreenViewTest.draw(pattern, 0, 1, 2, 5, 8);
        LockScreenViewTest.draw(pattern, 0, 1, 2, 5, 8);
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.bt_security_next_cx).performClick();
        // With no email entered, a dialog appears; its positive button skips the email step.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("01258", LockSettings.getInstance(app).getGesturePassword());
        // Keypad type 1 records a pattern and 0 a PIN. The relock timeout is set to 1 as well.
        assertEquals(1, prefs.getInt("default_keypad_type", -1));
        assertEquals(1, LockSettings.getInstance(app).getRelockTimeout());
        assertEquals(PhoneAndImageLockActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPinTwiceAndAnEmailSaveThePinAndOpenTheScan() {
        StartUpWizardActivity activity = Robolectric.buildActivity(StartUpWizardActivity.class).setup().get();
        activity.findViewById(R.id.switch_password).performClick();
        ShadowLooper.idleMainLooper();
        for (int round = 0; round < 2; round++) {
            for (String digit : new String[]{"1", "2", "3", "4"}) {
                ArrayList<View> keys = new ArrayList<>();
                // FIND_VIEWS_WITH_TEXT matches any text containing the digit, ignoring case, so
                // the first match is clicked.
                activity.findViewById(R.id.password_view).findViewsWithText(keys, digit, View.FIND_VIEWS_WITH_TEXT);
                keys.get(0).performClick();
            }
            // Runs the main looper 300 ms ahead after each four-digit round, so delayed steps
            // between entry and confirmation run.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }

        ((TextView) activity.findViewById(R.id.et_security_email_cx)).setText("me@example.com");
        activity.findViewById(R.id.bt_security_next_cx).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("1234", LockSettings.getInstance(app).getNumberPassword());
        assertEquals(0, prefs.getInt("default_keypad_type", -1));
        assertEquals("me@example.com", prefs.getString("security_email", null));
        assertEquals(NewFullScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecreatedEmailStepStaysAndSavesThePatternDrawnBefore() {
        ActivityController<StartUpWizardActivity> controller = Robolectric.buildActivity(StartUpWizardActivity.class).setup();
        View pattern = controller.get().findViewById(R.id.password_view_pattern_fragment);
        LockScreenViewTest.draw(pattern, 0, 1, 2, 5, 8);
        LockScreenViewTest.draw(pattern, 0, 1, 2, 5, 8);
        ShadowLooper.idleMainLooper();

        // Recreating the activity must keep the email step and the pattern confirmed before it.
        StartUpWizardActivity activity = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        ((TextView) activity.findViewById(R.id.et_security_email_cx)).setText("me@example.com");
        activity.findViewById(R.id.bt_security_next_cx).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("01258", LockSettings.getInstance(app).getGesturePassword());
        assertEquals("me@example.com", prefs.getString("security_email", null));
        assertEquals(NewFullScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
