package com.security.antivrus.total.cleaner.applock.app.lock.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.app.lock.fragment.LockScreenNumberFragment;
import com.security.antivrus.total.cleaner.applock.app.lock.b.InputStartListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LockScreenViewTest {

    /** Draws a pattern (cell = row * 3 + column) on a pattern view. */
    public static void draw(View view, int... cells) {
        // A view never laid out has zero width, which would put every touch at 0,0. A 300 x 300
        // layout gives cells 100 px apart, and an already laid-out view keeps its size.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 300, 300);
        }
        long t = SystemClock.uptimeMillis();
        // Sends cells.length + 1 events: DOWN on the first cell, MOVE through the rest, then UP on
        // the last. For 0, 1, 2 that is DOWN(0), MOVE(1), MOVE(2), UP(2). An empty list throws,
        // since index -1 is read.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Touches the cell centre: cell 5 on a 300 px view is x = 2.5 * 100 = 250, y = 1.5 *
            // 100 = 150.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (cell % 3 + 0.5f) * view.getWidth() / 3, (cell / 3 + 0.5f) * view.getHeight() / 3, 0));
        }
    }

    @Test
    public void patternThemeFromTheBroadcastGoesToThePatternKeypad() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putInt("default_keypad_type", 0).commit();
        LockScreenView lockView = new LockScreenView(RuntimeEnvironment.getApplication());
        // num_theme is written after construction and must still read "kept" after the broadcast.
        prefs.edit().putString("num_theme", "kept").commit();
        // Called directly because the view is never added to a window.
        lockView.onAttachedToWindow();

        // A pattern theme that can't be read: the default pattern view takes its place, and the
        // stored number theme stays.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("theme").putExtra("pattern_theme", "not a theme"));
        ShadowLooper.idleMainLooper();

        View keypad = ((LinearLayout) lockView.findViewById(R.id.container)).getChildAt(0);
        assertTrue(keypad instanceof LockPatternView);
        assertEquals("kept", prefs.getString("num_theme", null));
    }

    @Test
    public void numberFragmentReportsTheFirstDigit() {
        LockScreenNumberFragment fragment = new LockScreenNumberFragment();
        final int[] starts = new int[1];
        fragment.setOnTouchStartListener(new InputStartListener() {
            @Override
            public void onInputStart() {
                starts[0]++;
            }
        });
        android.support.v4.app.FragmentActivity activity = Robolectric.setupActivity(android.support.v4.app.FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        java.util.ArrayList<View> keys = new java.util.ArrayList<>();
        // Keys are found by their visible text.
        fragment.getView().findViewsWithText(keys, "1", View.FIND_VIEWS_WITH_TEXT);
        keys.get(0).performClick();
        // The second tap must not report again; only the first digit counts.
        keys.get(0).performClick();
        assertEquals(1, starts[0]);
    }
}
