package com.security.antivrus.total.cleaner.applock.app.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.app.lock.c.LockSettings;
import com.security.antivrus.total.cleaner.applock.app.lock.view.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ThreeStepWizardActivityTest {

    /** The first shown view of that type under root. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        // Hidden subtrees are skipped, so only views the user can see are found.
        if (!root.isShown()) {
            return null;
        }
        // When text is given, a root of the right type is cast to TextView, so type must then be a
        // TextView kind.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the cells (row * 3 + column) on a pattern view laid out at 300 x 300. */
    public static void draw(LockPatternView view, int... cells) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        // Sends cells.length + 1 events: DOWN on the first cell, MOVE on each next one, and UP
        // repeated on the last. At least one cell is needed, since an empty array would index
        // cells[-1].
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Touches cell centres on a 100-pixel grid. Cell 5 is column 2, row 1, so it is
            // touched at (250, 150).
            MotionEvent e = MotionEvent.obtain(t, t, action, (cell % 3 + 0.5f) * 100, (cell / 3 + 0.5f) * 100, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    static int current(Activity activity) {
        return ((ViewPager) activity.findViewById(R.id.wizard_pager)).getCurrentItem();
    }

    /** The view of the wizard's current page. */
    static View page(Activity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.wizard_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    static void draw(Activity activity, int... cells) {
        draw(find(page(activity), LockPatternView.class, null), cells);
    }

    static void pin(Activity activity, String digits) {
        for (char c : digits.toCharArray()) {
            // Clicks the first shown TextView whose whole text is that digit; a missing key gives
            // a NullPointerException.
            find(page(activity), TextView.class, String.valueOf(c)).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    static String prompt(Activity activity) {
        return ((TextView) page(activity).findViewById(R.id.password_prompt)).getText().toString();
    }

    @Test
    public void settingsPasswordChangesPatternAndPinInTheChangeWizard() {
        UserPreferenceActivity settings = Robolectric.buildActivity(UserPreferenceActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.setting_container);
        Preference password = fragment.findPreference("password");
        // Opens the password dialog. Its second item, position 1, starts the change wizard, read
        // back as the next started intent.
        password.getOnPreferenceClickListener().onPreferenceClick(password);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent intent = shadowOf(settings).getNextStartedActivity();

        ThreeStepWizardActivity wizard = Robolectric.buildActivity(ThreeStepWizardActivity.class, intent).setup().get();
        // Four cells is the shortest pattern accepted. The first draw asks for confirmation and
        // the second moves to the PIN page.
        draw(wizard, 0, 1, 2, 5);
        assertEquals(wizard.getString(R.string.applock_confirm_pattern), prompt(wizard));
        draw(wizard, 0, 1, 2, 5);
        assertEquals(1, current(wizard));
        pin(wizard, "1234");
        pin(wizard, "1234");
        // Cells 0, 1, 2, 5 are saved as 0125.
        assertEquals("0125", LockSettings.getInstance(wizard).getGesturePassword());
        assertEquals("1234", LockSettings.getInstance(wizard).getNumberPassword());
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void resetChecksTheSecurityEmailBeforeTheNewPatternAndPin() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("security_email", "me@example.com").apply();
        LockSettings.getInstance(RuntimeEnvironment.getApplication()).setGesturePassword("0125");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreeStepWizardActivity.class).putExtra("applock_wizard_type",
                RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.applock_reset_password_wizard));
        ThreeStepWizardActivity wizard = Robolectric.buildActivity(ThreeStepWizardActivity.class, intent).setup().get();
        // The user forgot the password: the app's own lock screen must not cover the reset.
        assertNull(shadowOf(wizard).getNextStartedActivity());

        ((EditText) page(wizard).findViewById(R.id.security_email)).setText("you@example.com");
        // An email that differs from the stored one keeps the wizard on page 0.
        page(wizard).findViewById(R.id.security_next).performClick();
        assertEquals(0, current(wizard));
        ((EditText) page(wizard).findViewById(R.id.security_email)).setText("me@example.com");
        page(wizard).findViewById(R.id.security_next).performClick();
        assertEquals(1, current(wizard));

        draw(wizard, 6, 7, 8);
        assertEquals(wizard.getString(R.string.applock_error_at_least_4), prompt(wizard));
        draw(wizard, 6, 7, 8, 5);
        draw(wizard, 6, 7, 8, 5);
        assertEquals(2, current(wizard));
        pin(wizard, "4321");
        // A confirming PIN that differs shows the wrong-PIN prompt and keeps the wizard open. The
        // first PIN is kept, so entering it again finishes.
        pin(wizard, "4320");
        assertEquals(wizard.getString(R.string.applock_error_wrong_pin), prompt(wizard));
        assertFalse(wizard.isFinishing());
        pin(wizard, "4321");
        assertEquals("6785", LockSettings.getInstance(wizard).getGesturePassword());
        assertEquals("4321", LockSettings.getInstance(wizard).getNumberPassword());
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void backFromTheResetPatternPageReturnsToTheEmailCheck() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreeStepWizardActivity.class).putExtra("applock_wizard_type",
                RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.applock_reset_password_wizard));
        ThreeStepWizardActivity wizard = Robolectric.buildActivity(ThreeStepWizardActivity.class, intent).setup().get();
        ((EditText) page(wizard).findViewById(R.id.security_email)).setText("x@example.com");
        page(wizard).findViewById(R.id.security_next).performClick();
        // No security email is stored, so any entry stays on page 0 and no PIN is saved.
        assertEquals(0, current(wizard));
        assertNull(LockSettings.getInstance(wizard).getNumberPassword());

        ((ViewPager) wizard.findViewById(R.id.wizard_pager)).setCurrentItem(1);
        // The pager was moved to the pattern page directly, since the email check cannot pass
        // here. One pattern is drawn but not confirmed.
        draw(wizard, 0, 1, 2, 5);
        // Back after a first pattern starts the pattern over; a second back returns to the email
        // check.
        wizard.onBackPressed();
        assertEquals(wizard.getString(R.string.applock_first_pattern), prompt(wizard));
        wizard.onBackPressed();
        assertEquals(0, current(wizard));
    }
}
