package com.security.antivrus.total.cleaner.applock.clean.memory.model;

import android.graphics.drawable.Drawable;

/**
 * A running app in the memory clean list: its package, label, icon, memory in bytes and whether it
 * is checked for killing.
 */
public class ProcessInfo {
    private boolean checked;
    private long memSize;
    private String packName;
    private String appName;
    private Drawable appIcon;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getMemSize() {
        return memSize;
    }

    public void setMemSize(long memSize) {
        this.memSize = memSize;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }
}
