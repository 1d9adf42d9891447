/*
 * Wizard step that collects a security email, checks it and tells the host activity when it is
 * ready. Text is trimmed before each check. The finish button is enabled or disabled by a text
 * watcher and a focus listener. On click, an empty value or one that fails the platform email
 * pattern raises a field error and a snackbar, and a valid one calls onFragmentReady on a
 * FragmentListener host. The step indicator follows the same store-then-refresh pattern as the
 * password step.
 */
package com.security.antivrus.total.cleaner.applock.app.lock.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.app.lock.b.FragmentListener;
import com.security.antivrus.total.cleaner.applock.app.lock.view.StartUpWizardIndicatorView;

public class WizardSecurityEmailStepFragment extends Fragment {
    private View rootView;
    /**
     * Zero-based index shown on the indicator while it is below applock_max_step_length.
     */
    private int step;
    /**
     * Defaults to 0, which is View.VISIBLE.
     */
    private int indicatorVisibility;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.security_settings_layout, container, false);
        // Needs rootView, so it must run after inflation.
        updateStepIndicator();
        rootView.findViewById(R.id.wizard_indicator).setVisibility(indicatorVisibility);
        final EditText emailField = rootView.findViewById(R.id.security_email);
        final Button finishButton = rootView.findViewById(R.id.wizard_finish);
        // Acts only when focus leaves a text field: it trims the text, writes the trimmed text
        // back and sets the finish button from the result.
        emailField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                if(v instanceof EditText) {
                    EditText et = (EditText) v;
                    String email = et.getText().toString().trim();
                    if(!hasFocus) {
                        // Writing the text back triggers the text watcher below, which clears any
                        // field error and sets the button again.
                        et.setText(email);
                        email = emailField.getText().toString().trim();
                        if(email.isEmpty()) {
                            if(et == emailField) {
                                Resources res = getResources();
                                // The error text is a format string whose placeholder is filled
                                // with the field's name string.
                                Snackbar.make(v, String.format(res.getString(R.string.applock_error_empyt_input), res.getString(R.string.applock_security_email)), Snackbar.LENGTH_SHORT).show();
                                finishButton.setEnabled(false);
                                finishButton.setEnabled(false);
                            }
                        } else if(!email.isEmpty()){
                            finishButton.setEnabled(true);
                        }
                    }
                }
            }
        });
        // Clears any field error on every edit and enables finish only while the trimmed text is
        // non-empty; for example, "  " leaves it disabled.
        class ErrorClearingWatcher implements TextWatcher {

            private EditText emailField;

            ErrorClearingWatcher(EditText emailField) {
                this.emailField = emailField;
            }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    emailField.setError(null);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String email = emailField.getText().toString().trim();
                    if(!email.isEmpty()) {
                        finishButton.setEnabled(true);
                    } else {
                        finishButton.setEnabled(false);
                    }
                }
            }
        // Attached after the focus listener; together they keep the button in step with the text.
        emailField.addTextChangedListener(new ErrorClearingWatcher(emailField));
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String email = emailField.getText().toString().trim();
                Resources res = getResources();
                if(email.isEmpty()) {
                    String errorMsg = String.format(res.getString(R.string.applock_error_empyt_input), res.getString(R.string.applock_security_email));
                    emailField.setError(errorMsg);
                    Snackbar.make(v, errorMsg, Snackbar.LENGTH_SHORT).show();
                    finishButton.setEnabled(false);
                } else if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    Snackbar.make(v, getResources().getString(R.string.applock_error_invalid_email), Snackbar.LENGTH_SHORT).show();
                    emailField.setError(getResources().getString(R.string.applock_error_invalid_email));
                    finishButton.setEnabled(false);
                } else if(!email.isEmpty()) {
                    // The host is told only when it implements FragmentListener, and it receives
                    // this fragment so it can read the step.
                    FragmentActivity activity = getActivity();
                    if(activity instanceof FragmentListener) {
                        ((FragmentListener) activity).onFragmentReady(WizardSecurityEmailStepFragment.this);
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * Stores the step and refreshes the indicator only when the view already exists.
     */
    public void setStep(int step) {
        this.step = step;
        if(rootView != null) {
            updateStepIndicator();
        }
    }

    private void updateStepIndicator() {
        StartUpWizardIndicatorView indicator = rootView.findViewById(R.id.wizard_indicator);
        if(step >= 0 && step < getResources().getInteger(R.integer.applock_max_step_length)) {
            indicator.setCurrentStep(step);
        }
    }

    /**
     * In this setter any value other than VISIBLE becomes GONE, so INVISIBLE also hides the
     * indicator without keeping its space.
     */
    public void setIndicatorVisibility(int indicatorVisibility) {
        this.indicatorVisibility = indicatorVisibility;
        if(rootView != null) {
            rootView.findViewById(R.id.wizard_indicator).setVisibility(indicatorVisibility == View.VISIBLE?View.VISIBLE:View.GONE);
        }
    }
}
