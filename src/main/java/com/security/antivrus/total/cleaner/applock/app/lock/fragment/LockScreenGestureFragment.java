/*
 * Shows a gesture pattern grid, built in code, as the fragment's whole view. Colour resource ids
 * may be set before or after the view exists: they are kept in fields and pushed into the view
 * during onCreateView, with 0 meaning the view keeps its own default. Listeners and the optional
 * white theme are also attached in onCreateView. So every method that touches lockPatternView,
 * other than the two colour setters, needs that call to have run first. dismiss rejects an attempt
 * by marking the pattern wrong, shaking the grid and clearing it when the shake ends.
 */
package com.security.antivrus.total.cleaner.applock.app.lock.fragment;

import android.os.Bundle;
import android.support.annotation.ColorRes;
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
import com.security.antivrus.total.cleaner.applock.app.lock.view2.RejectableInput;
import com.security.antivrus.total.cleaner.applock.app.lock.b.InputStartListener;
import com.security.antivrus.total.cleaner.applock.app.lock.b.PasswordEnteredListener;
import com.security.antivrus.total.cleaner.applock.app.lock.view.LockPatternView;

import java.util.List;

/**
 * Gesture pattern input. It reports the start of a pattern to touchStartListener and lets a
 * PasswordEnteredListener host validate the pattern.
 */
public class LockScreenGestureFragment extends LockFragment implements RejectableInput {
    /**
     * Created in onCreateView; null until then.
     */
    private LockPatternView lockPatternView;
    private InputStartListener touchStartListener;
    /**
     * Stays 0 until a setter is called, and 0 is read as "not set" in onCreateView.
     */
    private int normalColorResId;
    private int highlightColorResId;

    public LockScreenGestureFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        lockPatternView = new LockPatternView(getActivity());

        // Colours stored before the view existed are applied here, so setter and view creation may
        // happen in either order.
        if (normalColorResId != 0) {
            lockPatternView.setNormalColorResourceId(normalColorResId);
        }
        if (highlightColorResId != 0) {
            lockPatternView.setHightlightColorResourceId(highlightColorResId);
        }

        FragmentActivity activity  = getActivity();
        // Validation is wired only when the host activity implements PasswordEnteredListener.
        if(activity instanceof PasswordEnteredListener) {
            lockPatternView.setOnValidatePasswordListener((PasswordEnteredListener)activity);
        }

        // Only the start of a pattern is forwarded; clear, cell-added and detected events are
        // ignored here.
        lockPatternView.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {
                if (touchStartListener != null) {
                    touchStartListener.onInputStart();
                }
            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.PatternCell> cells) {

            }

            @Override
            public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {

            }
        });
        // Converts 280dp to pixels for a square view; for example, at a density of 2.0 each side
        // is 560px, and the cast drops any fraction.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, metrics);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, metrics);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        lockPatternView.setLayoutParams(params);

        // Runs after the stored colours are applied, so the white theme wins over any colour ids
        // set earlier.
        if (getArguments() != null && getArguments().getBoolean("white_theme")) {
            applyTheme();
        }

        return lockPatternView;
    }

    /**
     * Can be called before onCreateView, because the listener field is only read when a pattern
     * starts.
     */
    public void setOnTouchStartListener(InputStartListener listener) {
        touchStartListener = listener;
    }

    /**
     * Makes the background transparent and draws both normal and highlighted cells in white. Needs
     * lockPatternView to exist, so call it from or after onCreateView.
     */
    @Override
    public void applyTheme() {
        lockPatternView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        lockPatternView.setNormalColorResourceId(R.color.applock_white);
        lockPatternView.setHightlightColorResourceId(R.color.applock_white);
    }

    /**
     * Wrong mode is set straight away, so the pattern shows as wrong while the grid shakes.
     */
    @Override
    public void dismiss() {
        Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Input is blocked while the shake runs, so a new pattern cannot begin over the
                // rejected one.
                lockPatternView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the shake ends, input is enabled again and the rejected pattern is erased.
                lockPatternView.setEnabled(true);
                lockPatternView.clearPattern();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        lockPatternView.startAnimation(shakeAnimation);
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
    }

    /**
     * Stores the id for a view created later, and also updates the current view if there is one.
     */
    public void setNormalColorResId(int normalColorResId) {
        this.normalColorResId = normalColorResId;
        if(lockPatternView != null) {
            lockPatternView.setNormalColorResourceId(this.normalColorResId);
        }
    }

    /**
     * Works the same way as setNormalColorResId, for the highlighted colour.
     */
    public void setHighlightColorResId(@ColorRes int hightlightColorResId) {
        this.highlightColorResId = hightlightColorResId;
        if(lockPatternView != null) {
            lockPatternView.setHightlightColorResourceId(this.highlightColorResId);
        }
    }

    /**
     * Needs the view from onCreateView.
     */
    public void clearPattern() {
        lockPatternView.clearPattern();
    }
}
