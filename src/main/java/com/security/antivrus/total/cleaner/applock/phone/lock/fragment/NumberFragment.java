/*
 * Runs the PIN setup step of a wizard: the user types a PIN, then types it again to confirm.
 * firstPin holds the first entry between the two stages. A match stores the PIN in confirmedPin
 * and notifies a SetupCallback host, which can read it back through getConfirmedPassword. A
 * mismatch shakes the keypad and keeps the first PIN, and the three step images and the prompt
 * show which stage is active. The reset button restarts from the first entry, and the switch
 * button puts the pattern setup in this fragment's place in R.id.container.
 */
package com.security.antivrus.total.cleaner.applock.phone.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.phone.lock.callback.SetupCallback;
import com.security.antivrus.total.cleaner.applock.phone.lock.listener.PasswordValidationListener;
import com.security.antivrus.total.cleaner.applock.phone.lock.password.PasswordProvider;
import com.security.antivrus.total.cleaner.applock.phone.lock.view.PasswordKeypadView;

public class NumberFragment extends Fragment implements PasswordProvider, PasswordValidationListener, PasswordKeypadView.FirstDigitListener {
    private PasswordKeypadView passwordKeypad;
    private TextView promptText;
    private Button resetButton;
    private Button switchButton;
    /**
     * Null while waiting for the first entry; non-null while waiting for the confirmation.
     */
    private String firstPin;
    private ImageView step1;
    private ImageView step2;
    private ImageView step3;
    /**
     * Stays null until two entries match; the reset button does not clear it.
     */
    private String confirmedPin;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_number_phone_lock, container, false);
        passwordKeypad = (PasswordKeypadView) view.findViewById(R.id.password_view);
        promptText = (TextView) view.findViewById(R.id.password_prompt);
        resetButton = (Button) view.findViewById(R.id.reset_password);
        switchButton = (Button) view.findViewById(R.id.switch_password);
        step1 = (ImageView) view.findViewById(R.id.imgv_first);
        step2 = (ImageView) view.findViewById(R.id.imgv_second);
        step3 = (ImageView) view.findViewById(R.id.imgv_three);
        // Routes each completed keypad entry to validatePassword, and must run after the views
        // above have been looked up.
        bindValidation();
        showFirstPinStep();
        bindResetButton();
        bindSwitchButton();
        return view;
    }

    @Override
    public String getConfirmedPassword() {
        return confirmedPin;
    }

    private void bindValidation() {
        passwordKeypad.setOnValidatePasswordListener(this);
    }

    /**
     * Called with each completed entry. Example: typing a PIN stores it and moves to the confirm
     * stage. Typing the same PIN again succeeds and returns to the first stage. Typing a different
     * one shows the error and shakes, leaving firstPin set so the next entry is checked against it
     * again.
     */
    @Override
    public void validatePassword(String password) {
        if (firstPin == null) {
            // 设置第一次密码
            firstPin = password;
            step1.setSelected(false);
            step2.setSelected(false);
            step3.setSelected(true);
            // Clears the keypad 200 ms later rather than at once, so the completed entry stays on
            // screen briefly.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    passwordKeypad.reset();
                }
            }, 200);
            promptText.setText(R.string.applock_confirm_pin);

        } else if (firstPin.equals(password)) {
            showFirstPinStep();
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    passwordKeypad.reset();
                }
            }, 200);
            // Cleared so that any later entry starts a fresh setup from the first stage.
            firstPin = null;
            // Set before onResult so the activity can read it through getConfirmedPassword.
            confirmedPin = password;

            // Only a host implementing SetupCallback is told; otherwise the PIN is only reachable
            // through getConfirmedPassword.
            FragmentActivity activity = getActivity();
            if (activity instanceof SetupCallback) {
                ((SetupCallback) activity).onResult(this);
            }

        } else {
            // firstPin is kept, so the user only has to retry the confirmation.
            promptText.setText(R.string.applock_error_wrong_pin);
            playWrongAnimation();
        }
    }

    /**
     * The first stage is shown with step1 unselected and step2 and step3 selected; the confirm
     * stage instead leaves only step3 selected.
     */
    private void showFirstPinStep() {
        step1.setSelected(false);
        step2.setSelected(true);
        step3.setSelected(true);
        promptText.setText(R.string.applock_first_pin);
    }

    /**
     * Blocks key presses for the duration of the shake and clears the keypad when the animation
     * ends.
     */
    public void playWrongAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                passwordKeypad.setKeysEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                passwordKeypad.setKeysEnabled(true);
                passwordKeypad.reset();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        passwordKeypad.startAnimation(anim);
    }

    private void bindResetButton() {
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also discards the first PIN, so the next entry is treated as a new first entry.
                showFirstPinStep();
                passwordKeypad.reset();
                firstPin = null;
            }
        });
    }

    private void bindSwitchButton() {
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title argument is stored before the transaction, because the fragment's
                // arguments should be set before it is added.
                Fragment fragment = new PatternFragment();
                ((PatternFragment) fragment).setWizardTitle(R.string.applock_wizard_step_1);
                // commitAllowingStateLoss lets the swap run even after the activity's state was
                // saved, though the swap is then lost if that state is restored.
                getFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Restores the prompt for the current stage when typing starts, replacing an error message
     * left by a mismatch.
     */
    @Override
    public void onFirstDigit() {
        if (firstPin == null) {
            promptText.setText(R.string.applock_first_pin);
        } else {
            promptText.setText(R.string.applock_confirm_pin);
        }
    }
}
