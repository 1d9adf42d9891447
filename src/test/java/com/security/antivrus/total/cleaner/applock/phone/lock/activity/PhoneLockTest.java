package com.security.antivrus.total.cleaner.applock.phone.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.notification.PreferenceHelper;
import com.security.antivrus.total.cleaner.applock.app.lock.activity.StartUpWizardActivity;
import com.security.antivrus.total.cleaner.applock.app.lock.c.LockSettings;
import com.security.antivrus.total.cleaner.applock.app.lock.receiver.StartupServiceReceiver;
import com.security.antivrus.total.cleaner.applock.phone.lock.fragment.LockScreenGestureFragment;
import com.security.antivrus.total.cleaner.applock.phone.lock.fragment.LockScreenNumberFragment;
import com.security.antivrus.total.cleaner.applock.phone.lock.fragment.PatternFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PhoneLockTest {

    @Test
    public void thePromptSetsUpThePasswordThatThePhoneLockChecks() {
        PromptPasswordlockActivity prompt = Robolectric.buildActivity(PromptPasswordlockActivity.class).setup().get();
        prompt.findViewById(R.id.bt_bepair).performClick();
        Intent next = shadowOf(prompt).getNextStartedActivity();
        assertEquals(StartUpWizardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prompt.isFinishing());

        StartUpWizardActivity wizard = Robolectric.buildActivity(StartUpWizardActivity.class, next).setup().get();
        PatternFragment pattern = (PatternFragment) wizard.getSupportFragmentManager().findFragmentById(R.id.container);
        pattern.validatePassword("0125");
        pattern.validatePassword("0125");
        ShadowLooper.idleMainLooper();
        ((EditText) wizard.findViewById(R.id.et_security_email_cx)).setText("me@example.com");
        wizard.findViewById(R.id.bt_security_next_cx).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("0125", LockSettings.getInstance(wizard).getGesturePassword());

        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        assertTrue(lock.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LockScreenGestureFragment);
        lock.validatePassword("0126");
        assertFalse(lock.isFinishing());
        lock.validatePassword("0125");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void leavingThePromptStartsTheScreenEventService() {
        PromptPasswordlockActivity prompt = Robolectric.buildActivity(PromptPasswordlockActivity.class).setup().get();
        shadowOf(prompt).clearStartedServices(); // the background services of the app start
        prompt.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(StartupServiceReceiver.class.getName(), shadowOf(prompt).getNextStartedService().getComponent().getClassName());
        assertEquals(112, PreferenceHelper.getInt("SPAONKEYDOWN", prompt));
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void theMenuSwitchesTheKeypadAndTheNextLockKeepsIt() {
        LockSettings.getInstance(RuntimeEnvironment.getApplication()).setGesturePassword("");
        LockSettings.getInstance(RuntimeEnvironment.getApplication()).setNumberPassword("1234");
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        assertTrue(lock.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LockScreenNumberFragment);
        assertTrue(lock.onOptionsItemSelected(new RoboMenuItem(R.id.action_change)));
        assertTrue(lock.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LockScreenGestureFragment);
        assertEquals(102, PreferenceManager.getDefaultSharedPreferences(lock).getInt("default_keypad_type_cx", 0));
        lock.onOptionsItemSelected(new RoboMenuItem(R.id.action_change));

        LockScreenActivity again = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LockScreenNumberFragment);
        again.validatePassword("1234");
        assertTrue(again.isFinishing());
    }
}
