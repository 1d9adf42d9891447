package com.security.antivrus.total.cleaner.applock.app.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.security.antivrus.total.cleaner.applock.app.lock.c.LockSettings;
import com.security.antivrus.total.cleaner.applock.app.lock.c.NotificationHelper;
import com.security.antivrus.total.cleaner.applock.app.lock.service.DetectorService;

/**
 * A tap on the app lock's service notification. isRun true ("tap to stop"): the lock overlay
 * shows, tagged "notification", and its unlock stops the service; false: the service is enabled
 * and started, and the running notification shows.
 */
public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing isRun extra counts as false, so the tap enables and starts the service.
        if (intent.getBooleanExtra("isRun", false)) {
            // Extras are matched by exact key text on the receiving side, including the spaces in
            // "locked package name".
            context.startService(new Intent(context, DetectorService.class).putExtra("show_lock_screen", true)
                    .putExtra("locked package name", context.getPackageName()).putExtra("from", "notification"));
        } else {
            // Set before startService, so the flag already reads true when the service starts.
            LockSettings.getInstance(context).setServiceEnabled(true);
            context.startService(new Intent(context, DetectorService.class));
            NotificationHelper.showServiceRunningNotification(context);
        }
    }
}
