/*
 * Helpers that classify packages for the app selection: system-signed or system-flagged packages,
 * keyboard apps and a fixed list of excluded package names. It also has an icon loader and a
 * dialog that sends the user to the accessibility settings screen.
 */
package com.security.antivrus.total.cleaner.applock.batterysaver.data;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;

import com.security.antivrus.total.cleaner.applock.R;

import java.util.HashSet;
import java.util.Set;

public class PackageUtils {
    /**
     * OK closes the dialog and opens the accessibility settings screen. Cancel and the back key
     * only close it, and a touch outside does not close it.
     */
    public static void showAccessibilityDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(android.R.string.dialog_alert_title);
        builder.setMessage(R.string.power_battery_open_message);
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent accessibilitysettings = new Intent(
                                "android.settings.ACCESSIBILITY_SETTINGS");
                        context.startActivity(accessibilitysettings);
                    }

                });

        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Compares only the first signature with the first signature of the "android" package.
     */
    public static boolean isSystemSignedPackage(PackageManager pm, PackageInfo pi) {
        try {
            // pi must have been fetched with GET_SIGNATURES; otherwise signatures is null and the
            // result is false. A missing "android" package also gives false.
            if (pi != null && pi.signatures != null) {
                android.content.pm.Signature semsSig = pm.getPackageInfo("android", PackageManager.GET_SIGNATURES).signatures[0];

                if (semsSig.equals(pi.signatures[0])) {
                    return true;
                }
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    public static boolean isSystemApp(PackageInfo pi) {
        // Expects pi.applicationInfo to be set, as it is on a PackageInfo from getPackageInfo.
        if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return true;
        }
        return false;
    }

    /**
     * A package counts as a keyboard when it declares a service protected by BIND_INPUT_METHOD.
     * Any failure, including OutOfMemoryError, returns false.
     */
    public static boolean hasInputMethodService(Context context, String pkg) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SERVICES);
            if ((pi != null) && (pi.services != null)) {
                ServiceInfo[] services = pi.services;
                for (ServiceInfo s : services) {
                    if ((s.permission != null) && (s.permission.equals("android.permission.BIND_INPUT_METHOD"))) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        }
        return false;
    }

    /**
     * Builds a new set on every call, so a caller checking many packages rebuilds it each time.
     */
    public static Set<String> getSystemWhitelist() {
        Set<String> mSystemProcessWhiteList = new HashSet<String>();
        mSystemProcessWhiteList.add("android");
        mSystemProcessWhiteList.add("system");
        mSystemProcessWhiteList.add("com.android.phone");
        mSystemProcessWhiteList.add("com.android.smspush");
        mSystemProcessWhiteList.add("com.android.providers.media");
        mSystemProcessWhiteList.add("com.android.mms");
        mSystemProcessWhiteList.add("com.android.providers.downloads");
        mSystemProcessWhiteList.add("com.google.android.gms");
        mSystemProcessWhiteList.add("com.android.musicfx");
        mSystemProcessWhiteList.add("com.android.contacts");
        mSystemProcessWhiteList.add("com.miui.core");
        mSystemProcessWhiteList.add("com.android.providers.contacts");
        mSystemProcessWhiteList.add("com.android.incallui");
        mSystemProcessWhiteList.add("com.sec.android.app.launcher");
        mSystemProcessWhiteList.add("com.osp.app.signin");
        mSystemProcessWhiteList.add("com.sec.spp.push");
        mSystemProcessWhiteList.add("com.sec.android.provider.logsprovider");
        mSystemProcessWhiteList.add("com.lge.mrg.service");
        mSystemProcessWhiteList.add("com.lge.ia.task.informant");
        return mSystemProcessWhiteList;
    }

    /**
     * Never returns null: if the lookup fails, including with OutOfMemoryError, the caller gets an
     * empty BitmapDrawable.
     */
    public static Drawable getAppIcon(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        Drawable appIcon = new BitmapDrawable();
        try {
            appIcon = pm.getApplicationInfo(pkg, 0).loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return appIcon;
    }

}
