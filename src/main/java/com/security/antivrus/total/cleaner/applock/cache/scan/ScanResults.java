package com.security.antivrus.total.cleaner.applock.cache.scan;

import com.security.antivrus.total.cleaner.applock.bean.junk.ApkInfo;

import java.util.List;

/**
 * The last scan's APK files: CacheScanner.startScan hands its list over here, and the APK section
 * reads it.
 */
public class ScanResults {
    private static List<ApkInfo> apkList;

    static void setApkList(List<ApkInfo> list) {
        apkList = list;
    }

    public static List<ApkInfo> getApkList() {
        return apkList;
    }
}
