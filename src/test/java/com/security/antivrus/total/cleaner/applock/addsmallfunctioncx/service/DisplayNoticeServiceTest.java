package com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.TextView;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.notification.NotificationHelper;
import com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.notification.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DisplayNoticeServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Inflates the notification's RemoteViews to read the text it would show.
     */
    private String text(Notification notification, int id) {
        View view = notification.contentView.apply(app, null);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void postsTheDeviceFiguresAndTheBatteryLevel() {
        // Sent sticky and before the service is created, so the service's battery receiver gets
        // level 57 on registration.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
        ServiceController<DisplayNoticeService> service = Robolectric.buildService(DisplayNoticeService.class).create();
        // Runs the sticky delivery before the first start command builds the notification.
        ShadowLooper.idleMainLooper();
        service.startCommand(0, 1);

        Notification notification = shadowOf(manager).getNotification(NotificationHelper.PERSISTENT_ID);
        // The notice must be ongoing, so it cannot be swiped away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Same sums as the service: whole MB by integer division, percent rounded in float. For
        // example, 512 MB free of 2048 MB gives 25.
        long freeMb = statFs.getAvailableBytes() / (1024 * 1024);
        long totalMb = statFs.getTotalBytes() / (1024 * 1024);
        assertEquals(app.getString(R.string.notification_storage, freeMb, Math.round(100f * freeMb / totalMb)),
                text(notification, R.id.notification_storage));
        assertEquals(app.getString(R.string.notification_battery, 57), text(notification, R.id.notification_battery));
    }

    @Test
    public void switchedOffInSettingsRemovesTheNotification() {
        ServiceController<DisplayNoticeService> service = Robolectric.buildService(DisplayNoticeService.class).create();
        service.startCommand(0, 1);
        // One start posts exactly one notification.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        PreferenceHelper.setPersistentNotificationOn(app, false);
        // The preference is read again on each start command, so a start with the setting off
        // removes the notification.
        service.startCommand(0, 2);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }
}
