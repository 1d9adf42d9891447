/*
 * Shows a numeric password keypad, built in code, as the fragment's whole view. The fragment
 * registers itself as the keypad's listener and passes the keypad-start event on to an optional
 * InputStartListener. Checking the password is left to the host activity, and only if it
 * implements PasswordEnteredListener. dismiss rejects an entry by shaking the keypad, with input
 * blocked during the shake, and then clearing the typed digits.
 */
package com.security.antivrus.total.cleaner.applock.app.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.app.lock.view2.RejectableInput;
import com.security.antivrus.total.cleaner.applock.app.lock.b.InputStartListener;
import com.security.antivrus.total.cleaner.applock.app.lock.b.PasswordEnteredListener;
import com.security.antivrus.total.cleaner.applock.view.PasswordKeypadView;

/**
 * Its dismiss, applyTheme and clearPassword all use keypadView, so they need onCreateView to have
 * run.
 */
public class LockScreenNumberFragment extends LockFragment implements RejectableInput, PasswordKeypadView.PasswordKeypadListener {

    private PasswordKeypadView keypadView;
    /**
     * May be null; onKeypadStart checks for that before calling it.
     */
    private InputStartListener touchStartListener;

    public LockScreenNumberFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        keypadView = new PasswordKeypadView(getActivity());
        // Keypad events come back to this fragment through onKeypadStart.
        keypadView.setOnNumberListener(this);
        FragmentActivity activity  = getActivity();
        // Validation is wired only when the host activity implements PasswordEnteredListener.
        if(activity instanceof PasswordEnteredListener) {
            keypadView.setOnValidatePasswordListener((PasswordEnteredListener)activity);
        }
        // The white theme is chosen by a boolean argument, and a missing argument bundle or key
        // means the default look.
        if (getArguments() != null && getArguments().getBoolean("white_theme")) {
            applyTheme();
        }
        return keypadView;
    }

    /**
     * Makes the keypad background transparent, and the digits and delete icon white.
     */
    @Override
    public void applyTheme() {
        keypadView.setLLBack(getResources().getColor(android.R.color.transparent));
        keypadView.setTextColor(getResources().getColor(R.color.applock_white));
        keypadView.setDeleteImageViewColor(getResources().getColor(R.color.applock_white));
    }

    public void setOnTouchStartListener(InputStartListener listener) {
        touchStartListener = listener;
    }

    @Override
    public void dismiss() {
        Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Keys are disabled while the shake runs, so digits typed during it are not added
                // to the rejected entry.
                keypadView.setKeypadEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                keypadView.setKeypadEnabled(true);
                // Input is turned back on before the rejected digits are cleared.
                clearPassword();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        keypadView.startAnimation(shakeAnimation);
    }

    public void clearPassword() {
        keypadView.clearPasswordInput();
    }

    /**
     * Only forwards the event; the null check allows the start listener never to have been set.
     */
    @Override
    public void onKeypadStart() {
        if (touchStartListener != null) {
            touchStartListener.onInputStart();
        }
    }
}
