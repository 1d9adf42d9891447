/*
 * Runs a two-step lock setup: a PatternFragment is shown first, and each step reports back through
 * onResult, which goes to showStartupFragment. A PasswordProvider step is remembered in
 * patternStep and replaced by a SecurityEmailFragment on the back stack. A SecurityEmailFragment
 * step triggers saveCredentials. That method writes the confirmed password to LockSettings and the
 * keypad type, email and relock timeout to the default SharedPreferences, then sends a local
 * broadcast. The activity then opens the phone lock or full scan screen and finishes two seconds
 * later; patternStep is retained across configuration changes so a recreated wizard can still
 * save.
 */
package com.security.antivrus.total.cleaner.applock.app.lock.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.activity.NewFullScanActivity;
import com.security.antivrus.total.cleaner.applock.activity.PhoneAndImageLockActivity;
import com.security.antivrus.total.cleaner.applock.app.lock.view2.StartupWizardListener;
import com.security.antivrus.total.cleaner.applock.app.lock.c.LockSettings;
import com.security.antivrus.total.cleaner.applock.phone.lock.callback.SetupCallback;
import com.security.antivrus.total.cleaner.applock.phone.lock.fragment.PatternFragment;
import com.security.antivrus.total.cleaner.applock.phone.lock.fragment.SecurityEmailFragment;
import com.security.antivrus.total.cleaner.applock.phone.lock.password.SetupStep;
import com.security.antivrus.total.cleaner.applock.phone.lock.password.PasswordProvider;
import com.security.antivrus.total.cleaner.applock.base.UnLockActivity;
import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;
import com.security.antivrus.total.cleaner.applock.util.EventTracker;

/**
 * Two-step setup wizard: choose a lock password, then enter a security email.
 */
public class StartUpWizardActivity extends UnLockActivity implements StartupWizardListener, SetupCallback {
    private Toolbar toolbar;
    private PasswordProvider patternStep;
    private SecurityEmailFragment emailStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up_wizard);
        EventTracker.getInstance(getApplicationContext()).logEvent("lock页面", "点击进入");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The "ma_suwa" extra defaults to 1, so only an explicit 12 selects the private-apps
        // title; a missing extra gets the main title.
        if (getIntent().getIntExtra("ma_suwa", 1) == 12) {
            toolbar.setTitle(R.string.applock_private_title_apps);
        } else {
            toolbar.setTitle(R.string.applock_main_title_apps);
        }

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        FragmentManager manager = getSupportFragmentManager();
        // Only on first creation: after recreation the fragment manager restores the current step
        // itself, and adding another would stack a second one in the container.
        if (savedInstanceState == null) {
            // Start with the first step
            PatternFragment f = new PatternFragment();
            f.setWizardTitle(R.string.applock_wizard_step_1);
            manager.beginTransaction().replace(R.id.container, f).commitAllowingStateLoss();
        }
        // A recreated wizard keeps its restored step and the password step that already reported.
        patternStep = (PasswordProvider) getLastCustomNonConfigurationInstance();
        manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Nothing to do here
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the whole wizard rather than popping from the email step back to the
        // password step.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        try {
            // On the email step this pops the back stack to the password step; any exception
            // thrown here finishes the activity instead.
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onFragmentReady(Fragment fragment) {
    }

    @Override
    public void onResult(SetupStep setupStep) {
        showStartupFragment(setupStep);
    }

    @Override
    public void showStartupFragment(SetupStep fragment) {
        // The step's type picks the action: a password step advances, an email step saves, and any
        // other SetupStep is ignored.
        if (fragment instanceof PasswordProvider) {
            patternStep = (PasswordProvider) fragment;
            SecurityEmailFragment nextFragment = new SecurityEmailFragment();
            nextFragment.setWizardTitle(R.string.applock_wizard_step_2);
            // Added to the back stack so Back from the email step returns to the password step
            // instead of leaving the activity.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, nextFragment).addToBackStack(null).
                    commitAllowingStateLoss();
            toolbar.setTitle(nextFragment.getWizardTitle());
            setSupportActionBar(toolbar);
        } else if (fragment instanceof SecurityEmailFragment) {
            emailStep = (SecurityEmailFragment) fragment;
            // Saving fails only when no password step has reported (patternStep is null); the user
            // then gets a toast and stays on the email step.
            if (saveCredentials()) {
                // The literal-first equals also handles a missing "from" extra, which opens the
                // full scan.
                if ("applock".equals(getIntent().getStringExtra("from"))) {
                    openPhoneLockAndFinish();
                } else {
                    openFullScanAndFinish();
                }
            } else {
                Toast.makeText(this, R.string.applock_errror_save_password, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clears the application's lock-required flag, starts the phone lock screen, and finishes this
     * activity 2000 ms later.
     */
    private void openPhoneLockAndFinish() {
        ((AntiVirusApplication) getApplication()).setLockRequired(false);
        Intent intent = new Intent(this, PhoneAndImageLockActivity.class);
        startActivity(intent);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                StartUpWizardActivity.this.finish();
            }
        }, 2000);
    }

    /**
     * Same as openPhoneLockAndFinish, but opens the full scan screen.
     */
    private void openFullScanAndFinish() {
        ((AntiVirusApplication) getApplication()).setLockRequired(false);
        Intent intent = new Intent(this, NewFullScanActivity.class);
        startActivity(intent);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                StartUpWizardActivity.this.finish();
            }
        }, 2000);
    }

    private boolean saveCredentials() {
        boolean result = true;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        // Save the credentials, let's use the pattern and the email address
        if (null != patternStep) {
            String password = patternStep.getConfirmedPassword();
            // A PatternFragment step stores a gesture password with keypad type 1; any other
            // PasswordProvider stores a number password with type 0.
            if (patternStep instanceof PatternFragment) {
                LockSettings.getInstance(this).setGesturePassword(password);
                editor.putInt("default_keypad_type", 1);
            } else {
                LockSettings.getInstance(this).setNumberPassword(password);
                editor.putInt("default_keypad_type", 0);
            }

            if (null != emailStep) {
                String email = emailStep.getEmail();
                // A null email leaves any previously saved security email unchanged.
                if (email != null) {
                    editor.putString("security_email", email);
                }
            }

            // Default relock timeout
            editor.putString("relock_timeout", "1");
            // commit writes synchronously, so the preferences are stored before the broadcast
            // below goes out.
            editor.commit();

            // Broadcast
            Intent i = new Intent();
            i.setAction("theme");
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Restored by getLastCustomNonConfigurationInstance in onCreate.
        return patternStep;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
