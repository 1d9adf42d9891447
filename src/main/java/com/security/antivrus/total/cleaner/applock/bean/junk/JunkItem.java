package com.security.antivrus.total.cleaner.applock.bean.junk;

import android.graphics.drawable.Drawable;

/**
 * An installed app's cache, as the scanner's app-cache pass found it.
 */
public class JunkItem {
    private final String packageName;
    private final String appLabel;
    private final Drawable icon;
    private final long cacheSize;

    public JunkItem(String packageName, String appLabel, Drawable icon, long cacheSize) {
        this.packageName = packageName;
        this.appLabel = appLabel;
        this.icon = icon;
        this.cacheSize = cacheSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public Drawable getIcon() {
        return icon;
    }

    public long getCacheSize() {
        return cacheSize;
    }
}
