package com.security.antivrus.total.cleaner.applock.ads;

/**
 * Packages a scan never reports. (Surface only: the issue 3 work completes it.)
 */
public class PackageWhitelist {
    public static boolean isWhitelistedPackage(String packageName) {
        return false;
    }
}
