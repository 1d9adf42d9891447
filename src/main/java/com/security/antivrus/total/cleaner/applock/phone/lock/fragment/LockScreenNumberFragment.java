/*
 * Shows a numeric keypad, built in code, as an unlock screen and passes entered PINs to the host
 * activity when it implements PasswordValidationListener. onWrongPassword shakes the keypad with
 * its keys disabled, then re-enables it and clears the digits. The white_theme argument makes the
 * background transparent and the digits and delete icon white.
 */
package com.security.antivrus.total.cleaner.applock.phone.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.phone.lock.listener.PasswordValidationListener;
import com.security.antivrus.total.cleaner.applock.phone.lock.listener.TouchStartListener;
import com.security.antivrus.total.cleaner.applock.phone.lock.view.PasswordKeypadView;

public class LockScreenNumberFragment extends LockFragment implements WrongPasswordListener, PasswordKeypadView.FirstDigitListener {

    private PasswordKeypadView passwordKeypad;
    private TouchStartListener touchStartListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        passwordKeypad = new PasswordKeypadView(getActivity());
        FragmentActivity activity = getActivity();
        if (activity instanceof PasswordValidationListener) {
            passwordKeypad.setOnValidatePasswordListener((PasswordValidationListener) activity);
        }
        // Must come after the keypad is created, because applyWhiteTheme writes to it.
        Bundle args = getArguments();
        if (args != null) {
            boolean whiteTheme = args.getBoolean("white_theme");
            if (whiteTheme) {
                applyWhiteTheme();
            }
        }
        return passwordKeypad;
    }

    @Override
    public void applyWhiteTheme() {
        passwordKeypad.setLLBack(getResources().getColor(android.R.color.transparent));
        passwordKeypad.setTextColor(getResources().getColor(R.color.applock_white));
        passwordKeypad.setDeleteImageViewColor(getResources().getColor(R.color.applock_white));
    }

    public void setOnTouchStartListener(TouchStartListener listener) {
        this.touchStartListener = listener;
    }

    /**
     * Keys stay disabled from the start to the end of the shake so no digits can be typed
     * mid-animation; the entry is then cleared through refreshKeypad.
     */
    @Override
    public void onWrongPassword() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                passwordKeypad.setKeysEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                passwordKeypad.setKeysEnabled(true);
                refreshKeypad();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        passwordKeypad.startAnimation(anim);
    }

    /**
     * Clears the digits typed so far; the wrong-entry animation also uses it when it ends.
     */
    public void refreshKeypad() {
        passwordKeypad.reset();
    }

    /**
     * Forwards the first digit of an entry to the touch-start listener, and expects
     * setOnTouchStartListener to have been called before input begins.
     */
    @Override
    public void onFirstDigit() {
        touchStartListener.onTouchStart();
    }
}
