/*
 * Reads package data through `PackageManager`. `getInstalledPackageNames` lists every installed
 * package's name. `getApkInfo` parses an APK file on disk into an `ApkInfo` holding its label,
 * icon, version, size and path, and flags the file as damaged when it cannot be parsed.
 */
package com.security.antivrus.total.cleaner.applock.cache.scan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.bean.junk.ApkInfo;
import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;
import com.security.antivrus.total.cleaner.applock.util.EventTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PackageUtil {
    private static final String installApkFile = Environment.getExternalStorageDirectory().getPath() + "/Android/data/cm.security.booster.applock" + "/file/installApk.txt";

    /**
     * 返回得到已安装的包名列表
     */
    public static List<String> getInstalledPackageNames(Context context) {
        // A flags value of 0 asks for basic package info only, which is enough for the names.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> list = pm.getInstalledPackages(0);
        ArrayList<String> packageNames = new ArrayList<String>();
        for (PackageInfo pi : list) {
            packageNames.add(pi.packageName);
        }
        return packageNames;
    }

    public static ApkInfo getApkInfo(Context context, File file) {
        String filePath = file.getAbsolutePath();
        PackageManager pm = context.getPackageManager();
        // A null result means the archive could not be parsed, and the entry is then flagged as
        // damaged.
        PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        ApkInfo apkInfo = new ApkInfo();
        if (packageInfo == null) {
            apkInfo.isDamaged = true;
        } else {
            apkInfo.isDamaged = false;
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // Pointing the source paths at the archive lets `loadIcon` and `getApplicationLabel`
            // read resources from the uninstalled file.
            appInfo.sourceDir = filePath;
            appInfo.publicSourceDir = filePath;
            Drawable drawable;
            try{
                drawable = appInfo.loadIcon(pm);
            }catch (OutOfMemoryError error){
                error.printStackTrace();
                drawable = context.getResources().getDrawable(R.mipmap.ic_launcher);
                EventTracker.getInstance(AntiVirusApplication.instance).logEvent("packNameoom",appInfo.packageName);
            }
            apkInfo.icon = drawable;
            apkInfo.packageName = packageInfo.packageName;
            apkInfo.versionName = packageInfo.versionName;
            apkInfo.versionCode = packageInfo.versionCode;
            apkInfo.appName = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
        }
        // Every parsed file starts out selected, damaged or not; size and path are set in both
        // cases.
        apkInfo.isSelected = true;
        apkInfo.size = file.length();
        apkInfo.apkPath = file.getAbsolutePath();
        return apkInfo;
    }
}
