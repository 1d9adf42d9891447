package com.security.antivrus.total.cleaner.applock.bean;

import android.graphics.drawable.Drawable;

/**
 * One row of PrivacyAdapter: an app and its permission score.
 */
public class PrivacyEntity {
    public int score;
    public Drawable appIcon;
    public CharSequence appName;
}
