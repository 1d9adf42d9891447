package com.security.antivrus.total.cleaner.applock.bean.junk;

import android.graphics.drawable.Drawable;

/**
 * An APK file found on storage (PackageUtil.getApkInfo). A damaged one has no name, icon or version.
 */
public class ApkInfo {
    public boolean isDamaged;
    public boolean isSelected;
    public Drawable icon;
    public String packageName;
    public String versionName;
    public String appName;
    public String apkPath;
    public int versionCode;
    public long size;
}
