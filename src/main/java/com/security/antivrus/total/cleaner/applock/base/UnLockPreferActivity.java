/*
 * Preference screen base that adds nothing to the platform's creation step.
 */
package com.security.antivrus.total.cleaner.applock.base;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class UnLockPreferActivity extends PreferenceActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
