package com.security.antivrus.total.cleaner.applock.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;

/**
 * Gives a screen's bars the given background: the action bar when there is one, and the status
 * bar its colour. Needs no action bar.
 */
public class ActionBarStyler {
    public static void applyBackground(Activity activity, Drawable background) {
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(background);
        }
        // Only a plain colour can tint the status bar, and that window call exists from Lollipop
        // on. Other drawables style only the action bar.
        if (background instanceof ColorDrawable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(((ColorDrawable) background).getColor());
        }
    }
}
