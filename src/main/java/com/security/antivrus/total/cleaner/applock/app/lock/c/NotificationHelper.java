/*
 * Shows one of two persistent status notifications for the lock service, or removes both. The
 * running notification uses id 700 and the stopped one uses id 800. Each show method cancels the
 * other id before posting its own, so these calls leave at most one of the pair showing. Tapping
 * either notification sends a broadcast to NotificationClickReceiver with a boolean "isRun" extra,
 * which is true from the running notification and false from the stopped one.
 */
package com.security.antivrus.total.cleaner.applock.app.lock.c;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.app.lock.receiver.NotificationClickReceiver;

public class NotificationHelper {

    public static void showServiceRunningNotification(Context context){
        CharSequence title = context.getText(R.string.applock_service_running);
        CharSequence detail = context.getText(R.string.applock_service_stop_tap);

        Intent i = new Intent(context, NotificationClickReceiver.class);
        i.putExtra("isRun", true);

        NotificationCompat.Builder builder = null;
        // Both show methods use request code 600 and the same receiver, so they share one
        // PendingIntent. FLAG_UPDATE_CURRENT replaces its extras, which means the most recent show
        // call decides the isRun value a tap delivers.
        builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.lock_service_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setWhen(System.currentTimeMillis())
                .setContentText(detail)
                .setContentIntent(PendingIntent.getBroadcast(context,600,i,PendingIntent.FLAG_UPDATE_CURRENT));
        // The flags assignment just below replaces any flags the builder set rather than adding to
        // them.
        Notification notification=builder.build();
        // Keep the notification from being cleared by the user
        notification.flags = Notification.FLAG_NO_CLEAR;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(800);// id of the "service stopped" notification
        // Posting again with id 700 updates a running notification already on screen instead of
        // adding a second one.
        manager.notify(700, notification);
    }

    /**
     * Works like showServiceRunningNotification but swaps the two ids, uses the unlock icon and
     * sets isRun to false.
     */
    public static void showServiceStoppedNotification(Context context){
        CharSequence title = context.getText(R.string.applock_service_stop);
        CharSequence detail = context.getText(R.string.applock_service_run_tap);

        Intent i = new Intent(context, NotificationClickReceiver.class);
        i.putExtra("isRun", false);

        NotificationCompat.Builder builder = null;
        builder = new NotificationCompat.Builder(context)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher))
                .setSmallIcon(R.drawable.unlock_service_icon)
                .setContentTitle(title)
                .setWhen(System.currentTimeMillis())
                .setContentText(detail)
                .setContentIntent(PendingIntent.getBroadcast(context,600,i,PendingIntent.FLAG_UPDATE_CURRENT));
        Notification notification=builder.build();
        // Keep the notification from being cleared by the user
        notification.flags = Notification.FLAG_NO_CLEAR;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(700);// id of the "service running" notification
        manager.notify(800, notification);
    }

    /**
     * Removes both ids. Cancelling an id that is not showing has no effect, so this can be called
     * in either service state.
     */
    public static void cancelServiceNotifications(Context context){
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(700);
        manager.cancel(800);
    }
}
