package com.security.antivrus.total.cleaner.applock.util;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Makes a screen's Toolbar its action bar, with a title and the up arrow (callers handle
 * android.R.id.home).
 */
public class ToolbarUtils {
    public static void setup(String title, Toolbar toolbar, AppCompatActivity activity) {
        // The title is set before the toolbar becomes the action bar, which then shows it.
        toolbar.setTitle(title);
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        // Without an action bar, the screen keeps only the titled toolbar.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
