/*
 * Collects an optional recovery email address as one step of a setup flow and reports it to the
 * hosting activity through SetupCallback. onCreateView inflates the layout and wires the input's
 * editor action and text watcher. onStart wires the next button and asks for GET_ACCOUNTS, and
 * once that is granted the first account name matching the email pattern fills an empty field.
 * Tapping next with a valid address stores it before onResult is called, while an empty field
 * opens a confirm dialog whose Done button reports the step with a null email, which the activity
 * then reads through getEmail.
 */
package com.security.antivrus.total.cleaner.applock.phone.lock.fragment;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.phone.lock.callback.SetupCallback;
import com.security.antivrus.total.cleaner.applock.phone.lock.password.SetupStep;

/**
 * Acts as a SetupStep, but completion is reported only when the hosting activity implements
 * SetupCallback; otherwise next and Done change nothing beyond hiding the keyboard.
 */
public class SecurityEmailFragment extends Fragment implements SetupStep {

    /**
     * Matched in onRequestPermissionsResult to tell this fragment's account permission reply apart
     * from other request codes.
     */
    private static final int REQUEST_CODE_FOR_AUTHORIZE = 123;
    private EditText emailInput;
    private Button nextButton;

    /**
     * Stays null until the step completes; it is then set to the validated address, or to null
     * when the user chooses to skip.
     */
    private String email;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_security_email_phone_lock, container, false);

        emailInput = view.findViewById(R.id.et_security_email_cx);
        nextButton = view.findViewById(R.id.bt_security_next_cx);
        // Once per view, so the text watcher is not added again on every start.
        setUpEmailInput();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, but setOnClickListener replaces the previous listener rather than
        // adding another, so only one click handler is ever active.
        setUpNextButton();

        /**enable the next button*/
        nextButton.setEnabled(true);
        /**make sure the next button has focus*/
        nextButton.requestFocus();
        // This runs on every onStart, but once granted only an empty field is filled from
        // accounts, so an address the user typed is kept.
        requestEmailPermission();
    }

    public void requestEmailPermission(){
        // When the permission is missing, both branches send the same request; they differ only in
        // the toast, which appears when the system reports that a rationale is due after an
        // earlier denial.
        if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.GET_ACCOUNTS)!= PackageManager.PERMISSION_GRANTED){
            if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.GET_ACCOUNTS)){
                requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_CODE_FOR_AUTHORIZE);
                Toast.makeText(getActivity(), R.string.applock_auto_email, Toast.LENGTH_SHORT)
                        .show();
            }else{
                requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_CODE_FOR_AUTHORIZE);
            }
        }else if (emailInput.getText().length() == 0){
            // Reached only when the permission is already held, so the field is filled at once
            // instead of waiting for a permission callback.
            fillEmailFromAccounts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode){
            case REQUEST_CODE_FOR_AUTHORIZE:{
                // An empty grantResults array, which the platform delivers when the request is
                // interrupted, is treated as a denial. A grant here fills the field without
                // checking whether the user already typed something.
                if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    //permission was granted
                    fillEmailFromAccounts();
                }else{
                    //permission was denied
                    Toast.makeText(getActivity(), R.string.applock_un_auto_email, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    public void fillEmailFromAccounts(){
        try{
            // Any exception from the account lookup or the matching is printed and swallowed, so
            // the field keeps its current text and the screen stays usable.
            Account[] accounts = AccountManager.get(getActivity()).getAccounts();

            /**Pick the first valid email address by default*/
            for(int i=0; i<accounts.length; i++){

                /**check whether the account is an email address*/
                boolean valid = android.util.Patterns.EMAIL_ADDRESS.matcher(accounts[i].name).matches();
                // The first match wins: with accounts named a plain username and then two
                // addresses, the loop skips the username and stops at the first address.
                if(valid){
                    emailInput.setText(accounts[i].name);
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setUpEmailInput() {
        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes every editor action, so the keyboard's default action
                // never runs. An empty or valid value hides the keyboard, while an invalid one
                // keeps it open and shows the error.
                String value = v.getText().toString();

                /**hide input keyboard*/
                if (value.isEmpty()) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
                }else {
                    boolean valid = android.util.Patterns.EMAIL_ADDRESS.matcher(value).matches();
                    if (valid) {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
                    } else {
                        emailInput.setError(getResources().getString(R.string.applock_error_invalid_email));
                    }
                }

                return true;
            }
        });

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears an error set by the editor action or the next button, so the
                // message disappears as soon as the user starts correcting the address.
                emailInput.setError(null);
            }
        });
    }

    private void setUpNextButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is fetched once per click and checked against SetupCallback only on
                // the valid-address path.
                FragmentActivity activity = getActivity();
                String value = emailInput.getText().toString();

                if (value.isEmpty()) {
                    /**hide input keyboard*/
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);

                    // An empty field is not treated as an error; the dialog lets the user confirm
                    // skipping the email or cancel and keep editing.
                    createNoticeDialog().show();
                }else {
                    boolean valid = android.util.Patterns.EMAIL_ADDRESS.matcher(value).matches();
                    if (valid) {
                        /**hide input keyboard*/
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);

                        if (activity instanceof SetupCallback) {
                            // Assigned immediately before onResult, so the activity sees the
                            // address through getEmail when it handles the callback.
                            email = emailInput.getText().toString();
                            ((SetupCallback) activity).onResult(SecurityEmailFragment.this);
                        }
                    }else {
                        emailInput.setError(getResources().getString(R.string.applock_error_invalid_email));
                    }
                }
            }
        });
    }

    private Dialog createNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.applock_notice);
        builder.setMessage(R.string.applock_notice_content);
        builder.setPositiveButton(R.string.applock_done,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() instanceof SetupCallback) {
                            // Null marks the choice to continue without an address, and it also
                            // overwrites any address stored by an earlier next tap.
                            email = null;
                            ((SetupCallback) getActivity()).onResult(SecurityEmailFragment.this);
                        }
                    }
                });
        builder.setNegativeButton(R.string.applock_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Back and outside touches cannot close the dialog; only Done or Cancel can.
        builder.setCancelable(false);
        return builder.create();
    }

    /**
     * Replaces the whole arguments bundle with one that holds only the title. It must run before
     * the fragment's state is saved, because the support Fragment rejects setArguments after that.
     */
    public void setWizardTitle(@StringRes int title) {
        Bundle arguments = new Bundle();
        arguments.putInt("wizard:title", title);
        setArguments(arguments);
    }

    /**
     * Requires setWizardTitle to have run first: without it getArguments is null and this call
     * throws, while a bundle that lacks the key makes getInt return 0.
     */
    public int getWizardTitle() {
        Bundle arguments = getArguments();
        return arguments.getInt("wizard:title");
    }

    /**
     * Only forwards to the superclass; permission and listener setup happen in onStart instead.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Null before the step completes or after a skip through the dialog; otherwise the address
     * that passed the pattern check.
     */
    public String getEmail() {
        return email;
    }
}
