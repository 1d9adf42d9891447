package com.security.antivrus.total.cleaner.applock.ads;

import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;

/**
 * Packages a scan never reports: the app itself.
 */
public class PackageWhitelist {
    public static boolean isWhitelistedPackage(String packageName) {
        // Called on this app's own name, so a null package gives false instead of throwing.
        return AntiVirusApplication.instance.getPackageName().equals(packageName);
    }
}
