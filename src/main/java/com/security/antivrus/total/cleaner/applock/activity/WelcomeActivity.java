package com.security.antivrus.total.cleaner.applock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.security.antivrus.total.cleaner.applock.MainActivity;

/**
 * Launcher screen: forwards to MainActivity.
 */
public class WelcomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is shown here. The hub is started, then this screen finishes so Back from the
        // hub leaves the app.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
