/*
 * Starts the app's background services from one place. `startAll` runs the settings-driven
 * app-lock step, then starts the gallery, call-detection and battery services unconditionally, and
 * finally the startup component. The app-lock step also shows or cancels its status notification
 * to match the stored flags.
 */
package com.security.antivrus.total.cleaner.applock.util;

import android.content.Context;
import android.content.Intent;

import com.security.antivrus.total.cleaner.applock.app.lock.c.LockSettings;
import com.security.antivrus.total.cleaner.applock.app.lock.c.NotificationHelper;
import com.security.antivrus.total.cleaner.applock.app.lock.receiver.StartupServiceReceiver;
import com.security.antivrus.total.cleaner.applock.app.lock.service.DetectorService;
import com.security.antivrus.total.cleaner.applock.batterysaver.service.BatteryService;
import com.security.antivrus.total.cleaner.applock.call.blacker.service.CallDetectService;
import com.security.antivrus.total.cleaner.applock.photo.lock.GalleryService;

public class ServiceLauncher {
    /**
     * Starts the app lock path first, then the gallery, call detection and battery services, and the screen-event service. Only
     * the app lock step depends on settings.
     */
    public static void startAll(Context context) {
        startAppLock(context);
        startGallery(context);
        startCallDetect(context);
        startBattery(context);
        context.startService(new Intent(context, StartupServiceReceiver.class));
    }

    public static void startAppLock(Context context) {
        LockSettings lockSettings = LockSettings.getInstance(context);
        // Nothing in the app-lock step happens unless start-after-boot is set.
        if (lockSettings.isStartAfterBoot()) {
            // The detector service starts only when the service flag is on; otherwise the flag is
            // written as false.
            if (lockSettings.isServiceEnabled()) {
                System.out.println("AppListActivity.onStart1");
                context.startService(new Intent(context, DetectorService.class));
            } else {
                System.out.println("AppListActivity.onStart2");
                lockSettings.setServiceEnabled(false);
            }
            // When the switch is on, the notification shows running or stopped according to the
            // service flag; when it is off, the switch flag is saved as false and the
            // notifications are cancelled.
            if (lockSettings.isSwitchEnabled()) {
                if (lockSettings.isServiceEnabled()) {
                    System.out.println("AppListActivity.onStart3");
                    NotificationHelper.showServiceRunningNotification(context);
                } else {
                    System.out.println("AppListActivity.onStart4");
                    NotificationHelper.showServiceStoppedNotification(context);
                }
            } else {
                System.out.println("AppListActivity.onStart5");
                lockSettings.setSwitchEnabled(false);
                NotificationHelper.cancelServiceNotifications(context);
            }
        }
    }

    public static void startGallery(Context context) {
        context.startService(new Intent(context, GalleryService.class));
    }

    public static void startCallDetect(Context context) {
        context.startService(new Intent(context, CallDetectService.class));
    }

    public static void startBattery(Context context) {
        context.startService(new Intent(context, BatteryService.class));
    }
}
