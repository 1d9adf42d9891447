package com.security.antivrus.total.cleaner.applock.common;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's plain screens.
 */
public class BaseActivity extends AppCompatActivity {
}
