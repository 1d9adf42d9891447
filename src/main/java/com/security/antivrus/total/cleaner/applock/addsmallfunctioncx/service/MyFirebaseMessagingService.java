/*
 * Handles incoming Firebase Cloud Messaging messages. A data payload and a notification payload
 * each start GalleryService when NotificationHelper reports it not running, logging an event for
 * the receipt and another for the start. A notification payload is also shown as a local
 * notification that opens WelcomeActivity. Every message, with or without payloads, ends by
 * logging the current instance ID token as a user_id event.
 */
package com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.activity.WelcomeActivity;
import com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.notification.NotificationHelper;
import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;
import com.security.antivrus.total.cleaner.applock.photo.lock.GalleryService;
import com.security.antivrus.total.cleaner.applock.util.EventTracker;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if(remoteMessage.getData().size()>0)
        {
            EventTracker.getInstance(this).logEvent("FCM通知", "接收到data");
            // The running check lets an already running GalleryService skip a second start; a
            // message carrying both payloads runs this check twice.
            if (!NotificationHelper.isServiceRunning(this, GalleryService.class.getName())) {
                EventTracker.getInstance(this).logEvent("FCM唤醒", "FCMdata唤醒");
                Intent intent=new Intent(this, GalleryService.class);
                startService(intent);
            }
        }
        if(remoteMessage.getNotification()!=null)
        {
            EventTracker.getInstance(this).logEvent("FCM通知", "接收到消息");
            if (!NotificationHelper.isServiceRunning(this, GalleryService.class.getName())) {
                EventTracker.getInstance(this).logEvent("FCM唤醒", "FCM唤醒");
                Intent intent=new Intent(this, GalleryService.class);
                startService(intent);
            }
            // Only the body is passed on; the title comes from a string resource.
            showNotification(remoteMessage.getNotification().getBody());
        }
        String deviceToken = FirebaseInstanceId.getInstance().getToken();
        EventTracker.getInstance(this).logEvent("user_id", deviceToken);
    }

    private void showNotification(String text) {
        Intent newIntent = new Intent(this, WelcomeActivity.class);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP brings an existing WelcomeActivity to the top and drops the activities above
        // it; FLAG_ONE_SHOT lets the pending intent fire only once.
        PendingIntent intent = PendingIntent.getActivity(this, 0, newIntent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.san_cx)
                .setLargeIcon(BitmapFactory.decodeResource(AntiVirusApplication.appContext.getResources(),R.drawable.ic_launcher))
                .setContentTitle(getResources().getString(R.string.activity_remote_antivirus_text))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(intent);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new message replace the previous notification from this method
        // instead of stacking.
        manager.notify(0, builder.build());
    }
}
