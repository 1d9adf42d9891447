/*
 * Collects an email address and hands it to the host activity when Next is pressed. The Next
 * button is enabled whenever the field is non-empty. This is checked both on each text change and
 * when the field loses focus, so the two checks agree. The text goes to the host unchanged,
 * without trimming or any format check. If the host does not implement SecurityEmailListener,
 * pressing Next does nothing.
 */
package com.security.antivrus.total.cleaner.applock.app.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.app.lock.b.SecurityEmailListener;

/**
 * Wizard step that collects an email and hands it to a SecurityEmailListener host activity.
 */
public class WizardSecurityEmailCheckStepFragment extends Fragment {
    /**
     * Set in onCreateView and read again by the click handler.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.security_email_check_layout, container, false);
        // Currently does nothing, so calling it first changes nothing.
        setupViews();
        final EditText emailField = rootView.findViewById(R.id.security_email);
        final Button nextButton = rootView.findViewById(R.id.security_next);
        // When focus leaves, the button is set from whether the field is empty; gaining focus does
        // nothing.
        emailField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String email = emailField.getText().toString();
                    if (!email.isEmpty()) {
                        nextButton.setEnabled(true);
                    } else {
                        nextButton.setEnabled(false);
                    }
                }
            }
        });
        // Only afterTextChanged acts, so every edit, including deleting the last character,
        // updates the button.
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text counts, even spaces only; for example, " " enables the button.
                if(!s.toString().isEmpty()) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field again from rootView at click time, so the value is the text as
                // it stands when Next is pressed.
                String email = ((EditText)rootView.findViewById(R.id.security_email))
                        .getText().toString();
                FragmentActivity activity = getActivity();
                // Nothing happens if the host activity does not implement SecurityEmailListener.
                if(activity instanceof SecurityEmailListener) {
                    ((SecurityEmailListener) activity).onSecurityEmailEntered(email);
                }
            }
        });
        return rootView;
    }

    private void setupViews() {
    }
}
