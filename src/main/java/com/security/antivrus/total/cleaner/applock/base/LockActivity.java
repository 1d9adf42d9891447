package com.security.antivrus.total.cleaner.applock.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.app.lock.c.LockSettings;
import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;
import com.security.antivrus.total.cleaner.applock.phone.lock.activity.LockScreenActivity;

/**
 * Base of the screens behind the app lock, the counterpart of UnLockActivity. While the
 * application requires the lock and a password is set, it shows LockScreenActivity for this app's
 * own package; passing it lifts the requirement.
 */
public class LockActivity extends AppCompatActivity {
    private BroadcastReceiver passedReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AntiVirusApplication) getApplication()).lockActivities.add(this);
        passedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only a pass for this app's own package lifts the requirement. equals is called
                // on the package name, so a missing extra gives false.
                if (getPackageName().equals(intent.getStringExtra("com.androapplite.applock.extra.package.name"))) {
                    ((AntiVirusApplication) getApplication()).setLockRequired(false);
                }
            }
        };
        // A local broadcast, heard only inside this process; it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(passedReceiver,
                new IntentFilter("com.androapplite.applock.applicationpassedtest"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reset wizard is the way back in for a user who forgot the password: it asks for the
        // security e-mail instead.
        boolean reset = getIntent().getIntExtra(getString(R.string.applock_wizard_type), -1)
                == getResources().getInteger(R.integer.applock_reset_password_wizard);
        // Checked on every resume, so coming back to any of these screens asks again while the
        // lock is required.
        if (!reset && ((AntiVirusApplication) getApplication()).isLockRequired() && LockSettings.getInstance(this).hasPassword()) {
            startActivity(new Intent(this, LockScreenActivity.class).putExtra("locked package name", getPackageName()));
        }
    }

    @Override
    protected void onDestroy() {
        ((AntiVirusApplication) getApplication()).lockActivities.remove(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(passedReceiver);
        super.onDestroy();
    }
}
