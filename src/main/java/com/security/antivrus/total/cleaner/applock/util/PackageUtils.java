package com.security.antivrus.total.cleaner.applock.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Installed-package checks and the device's memory figures.
 */
public class PackageUtils {
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Available memory in bytes. */
    public static long getAvailableMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    /** Total memory in bytes: the system's figure, else MemTotal from /proc/meminfo. */
    public static long getTotalMemory(Context context) {
        // totalMem can be 0 where the system does not provide it, and then /proc/meminfo is read.
        long total = memoryInfo(context).totalMem;
        if (total > 0) {
            return total;
        }
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"), 2048)) {
            // Only the first line is read, and it must contain "MemTotal:". Its digits are taken
            // as kB: "MemTotal: 2048 kB" gives 2048 × 1024 = 2097152 bytes.
            String line = br.readLine();
            return Long.parseLong(line.substring(line.indexOf("MemTotal:")).replaceAll("\\D+", "")) * 1024;
        } catch (IOException | RuntimeException e) {
            // Any read or parse failure gives 1, never 0.
            return 1;
        }
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi;
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets a context that is not an activity start the app.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** True when the app is not installed yet and a store can install it. */
    public static boolean isInstallable(Context context, String packageName, String referrer) {
        // An installed app is never installable, and nor is one when no store handles the market
        // link.
        return !isInstalled(context, packageName)
                && marketIntent(packageName, referrer).resolveActivity(context.getPackageManager()) != null;
    }

    public static void installFromMarket(Context context, String packageName, String referrer) {
        try {
            context.startActivity(marketIntent(packageName, referrer).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // With no store app, the exception is logged and nothing opens.
            e.printStackTrace();
        }
    }

    private static Intent marketIntent(String packageName, String referrer) {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName + "&referrer=utm_source%3D" + referrer));
    }
}
