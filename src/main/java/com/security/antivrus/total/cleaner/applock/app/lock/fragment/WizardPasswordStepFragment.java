/*
 * One wizard step that shows a step indicator, a prompt and a nested password input. The nested
 * input is a gesture or number fragment, chosen by mode. Each created view gets a newly generated
 * container id, and the nested fragment is placed into that container through the parent's
 * FragmentManager. Later calls find the current input again by that id to forward dismiss and
 * clear requests. Setters for step, mode, prompt and indicator visibility only store their value
 * until the view exists, and after that they also refresh the view at once. The nested input
 * reports the start of typing back through onInputStart, which changes the prompt.
 */
package com.security.antivrus.total.cleaner.applock.app.lock.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.app.lock.view2.RejectableInput;
import com.security.antivrus.total.cleaner.applock.app.lock.b.InputStartListener;
import com.security.antivrus.total.cleaner.applock.app.lock.view.StartUpWizardIndicatorView;

import java.util.concurrent.atomic.AtomicInteger;

public class WizardPasswordStepFragment extends Fragment implements RejectableInput, InputStartListener{

    /**
     * Id given to the password container in onCreateView; the nested fragment is replaced into it
     * and found again through it.
     */
    private int containerId;
    // 1 selects the gesture pattern, anything else the number keypad
    private int mode = 1;
    /**
     * Zero-based step index, shown only while it is below the applock_max_step_length resource.
     */
    private int step;
    /**
     * 0 means no prompt has been chosen, and the layout's text is then left as it is.
     */
    private int promptResId;
    private View rootView;
    /**
     * Defaults to 0, which is View.VISIBLE.
     */
    private int indicatorVisibility;

    public WizardPasswordStepFragment() {
        // Required empty public constructor
    }

    /**
     * Shared by every instance, so ids from the fallback generator differ across instances.
     */
    private static final AtomicInteger sIdGenerator = new AtomicInteger(1);

    /**
     * Hands out ids in a compare-and-set loop, retrying if another thread changed the counter
     * between read and set. It returns the old value and stores the next one, rolling over to 1
     * after 0x00FFFFFF; for example, a counter of 0x00FFFFFF returns that value and leaves 1
     * behind.
     */
    private static int generateViewId() {
        for (;;) {
            final int result = sIdGenerator.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sIdGenerator.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.wizard_password_step_layout, container, false);
        // Runs straight after inflation, because updateIndicator reads the indicator from
        // rootView.
        updateIndicator();
        // View.generateViewId only exists from API 17, which is above JELLY_BEAN, so older devices
        // use the local generator.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            containerId = View.generateViewId();
        } else {
            containerId = generateViewId();
        }
        // Gives this instance's container its own id, so a fragment placed by id goes into this
        // container and not into another copy of the same layout.
        rootView.findViewById(R.id.password_container).setId(containerId);
        rootView.findViewById(R.id.wizard_indicator).setVisibility(indicatorVisibility);
        // Must come after the id is set, since the replace below targets containerId.
        showPasswordFragment();
        updatePrompt();
        return rootView;
    }

    public void setStep(int step) {
        this.step = step;
        if(rootView != null) {
            updateIndicator();
        }
    }

    private void updateIndicator() {
        StartUpWizardIndicatorView indicator = rootView.findViewById(R.id.wizard_indicator);
        // Out-of-range steps, including negative ones, leave the indicator unchanged.
        if(step >= 0 && step < getResources().getInteger(R.integer.applock_max_step_length)) {
            indicator.setCurrentStep(step);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        if(rootView != null) {
            showPasswordFragment();
        }
    }

    /**
     * Builds a new input each time and replaces whatever the container held, so switching mode
     * swaps gesture and keypad.
     */
    private void showPasswordFragment() {
        LockFragment showingFragment;
        if(mode == 1) {
            showingFragment = new LockScreenGestureFragment();
            ((LockScreenGestureFragment)showingFragment).setOnTouchStartListener(this);
        } else {
            showingFragment = new LockScreenNumberFragment();
            ((LockScreenNumberFragment)showingFragment).setOnTouchStartListener(this);
        }
        FragmentManager fm = getFragmentManager();
        // The manager is null while the fragment is not attached, and then nothing is shown.
        if(fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(containerId, showingFragment);
            // Allowing state loss keeps the commit from throwing if it runs after the host has
            // saved its state.
            ft.commitAllowingStateLoss();
        }
    }

    public int getMode() {
        return mode;
    }

    public void setPromptResId(int resId) {
        this.promptResId = resId;
        if(rootView != null) {
            updatePrompt();
        }
    }

    private void updatePrompt() {
        // The check on rootView covers calls made before the view exists.
        if(rootView != null && promptResId > 0) {
            TextView promptView = rootView.findViewById(R.id.password_prompt);
            promptView.setText(promptResId);
        }
    }

    @Override
    public void onInputStart() {
        // While a pattern is drawn, the prompt tells the user to release the finger; number entry
        // restores the chosen prompt.
        if(mode == 1) {
            TextView promptView = rootView.findViewById(R.id.password_prompt);
            promptView.setText(R.string.applock_release_finger);
        } else {
            updatePrompt();
        }
    }

    /**
     * Forwards the rejection to whichever input currently sits in the container, if it supports
     * rejection.
     */
    @Override
    public void dismiss() {
        FragmentManager fm = getFragmentManager();
        if(fm != null) {
            Fragment found = fm.findFragmentById(containerId);
            if(found instanceof RejectableInput) {
                ((RejectableInput)found).dismiss();
            }
        }
    }

    /**
     * Clears the current input, whichever kind it is, without the shake that dismiss plays.
     */
    public void clearPasswordInput() {
        FragmentManager fm = getFragmentManager();
        if(fm != null) {
            Fragment found = fm.findFragmentById(containerId);
            if(found instanceof LockScreenGestureFragment) {
                ((LockScreenGestureFragment) found).clearPattern();
            } else if(found instanceof LockScreenNumberFragment) {
                ((LockScreenNumberFragment) found).clearPassword();
            }
        }
    }

    /**
     * Keeps the value for onCreateView, and also applies it now if the view already exists.
     */
    public void setIndicatorVisibility(int indicatorVisibility) {
        this.indicatorVisibility = indicatorVisibility;
        if(rootView != null) {
            rootView.findViewById(R.id.wizard_indicator).setVisibility(this.indicatorVisibility);
        }
    }
}
