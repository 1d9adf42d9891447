/*
 * Shows a pattern grid, built in code rather than inflated, as an unlock screen and reacts to
 * wrong entries. At creation it applies any color resource IDs held in the fields and sizes the
 * grid to a 280dp square. If the host activity implements PasswordValidationListener, it receives
 * finished patterns for checking. A pattern start is forwarded to the optional TouchStartListener.
 * onWrongPassword shakes the grid, blocks input while it moves and clears it afterwards, and the
 * white_theme argument switches to white lines on a transparent background.
 */
package com.security.antivrus.total.cleaner.applock.phone.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.phone.lock.listener.PasswordValidationListener;
import com.security.antivrus.total.cleaner.applock.phone.lock.listener.TouchStartListener;
import com.security.antivrus.total.cleaner.applock.app.lock.view.LockPatternView;

import java.util.List;

public class LockScreenGestureFragment extends LockFragment implements WrongPasswordListener {

    private LockPatternView patternView;
    private int highlightColorResId;
    private int normalColorResId;
    private TouchStartListener touchStartListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        patternView = new LockPatternView(getActivity());
        // Zero means no resource was chosen, so the view keeps its own default color.
        if (normalColorResId != 0) {
            patternView.setNormalColorResourceId(normalColorResId);
        }
        if (highlightColorResId != 0) {
            patternView.setHightlightColorResourceId(highlightColorResId);
        }
        FragmentActivity activity = getActivity();
        // Entered patterns are checked by the host activity only if it implements
        // PasswordValidationListener; no other validator is set here.
        if (activity instanceof PasswordValidationListener) {
            patternView.setOnValidatePasswordListener((PasswordValidationListener) activity);
        }

        patternView.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {
                // The listener is optional and is set separately from view creation, so it may
                // still be null when a pattern begins.
                if (touchStartListener != null) {
                    touchStartListener.onTouchStart();
                }
            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.PatternCell> pattern) {

            }

            @Override
            public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {

            }
        });
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts 280dp to pixels using the screen density: at density 2.0 this gives 560, and
        // the int cast truncates any fraction.
        int size = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 280, metrics);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
        patternView.setLayoutParams(params);
        Bundle args = getArguments();
        // Runs after the view exists and after the field colors are applied, so the white theme
        // overrides those colors.
        if (args != null) {
            boolean whiteTheme = args.getBoolean("white_theme");
            if (whiteTheme) {
                applyWhiteTheme();
            }
        }
        return patternView;
    }

    public void setOnTouchStartListener(TouchStartListener touchStartListener) {
        this.touchStartListener = touchStartListener;
    }

    /**
     * Writes to patternView, so it only works once onCreateView has built it; both line colors
     * become the same white.
     */
    @Override
    public void applyWhiteTheme() {
        patternView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        patternView.setNormalColorResourceId(R.color.applock_white);
        patternView.setHightlightColorResourceId(R.color.applock_white);
    }

    /**
     * Wrong display mode is set at once, so the bad pattern shows in that mode while the grid
     * shakes. The grid is disabled for the whole animation so no new pattern can be drawn, then
     * re-enabled and cleared when the animation ends.
     */
    @Override
    public void onWrongPassword() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                patternView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                patternView.setEnabled(true);
                patternView.clearPattern();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        patternView.startAnimation(anim);
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
    }
}
