package com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.notification;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.antivirus.activity.MD5Activity;
import com.security.antivrus.total.cleaner.applock.batterysaver.activity.BatteryMainActivity;
import com.security.antivrus.total.cleaner.applock.clean.memory.activity.CleanMemoryActivity;

/**
 * The persistent notification (memory ring, free storage, time since the last scan, battery
 * level, shortcuts to the scan, memory and battery screens) and the scan reminder.
 */
public class NotificationHelper {
    /**
     * Fixed IDs. Posting again with the same ID replaces the notification instead of adding
     * another.
     */
    public static final int PERSISTENT_ID = 1001;
    public static final int SCAN_REMINDER_ID = 1002;

    /**
     * Posts or refreshes the persistent notification; enabled false removes it. freeRatio is the
     * free share of the data partition (0..1).
     */
    public static void showPersistentNotification(Context context, long freeMegabytes, float freeRatio,
                                               int secondsSinceScan, Bitmap memoryRing, int batteryLevel, boolean enabled) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // When disabled, the notification is cancelled by ID and nothing is built.
        if (!enabled) {
            manager.cancel(PERSISTENT_ID);
            return;
        }
        long now = System.currentTimeMillis();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_persistent);
        views.setImageViewBitmap(R.id.notification_memory_ring, memoryRing);
        // freeRatio 0.734 shows as 73, from Math.round(73.4).
        views.setTextViewText(R.id.notification_storage,
                context.getString(R.string.notification_storage, freeMegabytes, Math.round(freeRatio * 100)));
        // The 1000L keeps the product in long. With int, more than 2,147,483 seconds (about 24.8
        // days) would overflow. The minute resolution shows under a minute as 0 minutes.
        views.setTextViewText(R.id.notification_last_scan, context.getString(R.string.notification_last_scan,
                DateUtils.getRelativeTimeSpanString(now - secondsSinceScan * 1000L, now, DateUtils.MINUTE_IN_MILLIS)));
        views.setTextViewText(R.id.notification_battery, context.getString(R.string.notification_battery, batteryLevel));
        // Each shortcut has its own extra key, so the target screen can tell which tap opened it.
        addShortcut(context, views, R.id.notification_scan, MD5Activity.class, "long_dispaly_notication_md");
        addShortcut(context, views, R.id.notification_memory, CleanMemoryActivity.class, "long_dispaly_notication_cl");
        addShortcut(context, views, R.id.notification_battery_saver, BatteryMainActivity.class, "long_dispaly_notication_bt");

        // Ongoing, so the user can't swipe it away. Only enabled false or a cancel removes it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContent(views)
                .setOngoing(true)
                .setWhen(now);
        manager.notify(PERSISTENT_ID, builder.build());
    }

    /**
     * Shows a shortcut button of the persistent notification; it opens the screen with extra set
     * to 11, which the screen logs as a tap on the notification.
     */
    private static void addShortcut(Context context, RemoteViews views, int buttonId, Class<?> screen, String extra) {
        // NEW_TASK is needed to start an activity from outside one. CLEAR_TOP reuses a running
        // instance of the screen and drops the screens above it.
        Intent intent = new Intent(context, screen).putExtra(extra, 11)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The button ID is the request code, so each shortcut gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras of one already made.
        views.setOnClickPendingIntent(buttonId, PendingIntent.getActivity(context, buttonId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT));
        views.setViewVisibility(buttonId, View.VISIBLE);
    }

    /** The reminder after two days without a scan; a tap opens the scan. */
    public static void showScanReminder(Context context) {
        // This key differs from the shortcut keys, so the scan screen can tell the reminder from a
        // shortcut tap.
        Intent intent = new Intent(context, MD5Activity.class).putExtra("dispaly_notication", 11)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Auto-cancel removes the reminder once it is tapped. A second reminder replaces the first
        // under the same ID.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.notification_scan_reminder_title))
                .setContentText(context.getString(R.string.notification_scan_reminder_text))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, SCAN_REMINDER_ID, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(SCAN_REMINDER_ID, builder.build());
    }

    /**
     * className must be the fully qualified class name.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // MAX_VALUE puts no cap on the list. Newer Android versions return only this app's own
        // services here.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
