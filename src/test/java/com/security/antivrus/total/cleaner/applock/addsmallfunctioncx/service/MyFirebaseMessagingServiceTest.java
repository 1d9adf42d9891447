package com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.security.antivrus.total.cleaner.applock.activity.WelcomeActivity;
import com.security.antivrus.total.cleaner.applock.photo.lock.GalleryService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void deliver(String key, String value) {
        // Cleared so the next started service is the one the message triggers.
        shadowOf(app).clearStartedServices(); // the background services of the app start
        // The payload rides as extras on the messaging event intent. Only the key decides whether
        // a notification is shown.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra(key, value);
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
    }

    @Test
    public void messageWakesTheWatcherAndPostsANotificationThatOpensTheApp() {
        deliver("gcm.notification.body", "Time for a scan");
        assertEquals(GalleryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted with id 0.
        Notification notification = shadowOf(nm).getNotification(0);
        assertEquals("Time for a scan", shadowOf(notification).getContentText());
        // Tapping the notification opens the welcome screen.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessageWakesTheWatcherWithoutANotification() {
        deliver("task", "refresh");
        assertEquals(GalleryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Data without a notification key only wakes the watcher service.
        assertNull(shadowOf(nm).getNotification(0));
    }
}
