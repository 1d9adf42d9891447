package com.security.antivrus.total.cleaner.applock.app.lock.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.security.antivrus.total.cleaner.applock.app.lock.activity.ThreeStepWizardActivityTest;
import com.security.antivrus.total.cleaner.applock.app.lock.c.LockSettings;
import com.security.antivrus.total.cleaner.applock.app.lock.c.NotificationHelper;
import com.security.antivrus.total.cleaner.applock.app.lock.service.DetectorService;
import com.security.antivrus.total.cleaner.applock.app.lock.view.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class NotificationClickReceiverTest {

    /**
     * The first tap restarts the stopped service. The second, on notification 700, opens the lock
     * overlay, and the right pattern there stops the service.
     */
    @Test
    public void tapsStartTheServiceAndStopItBehindTheLockScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        LockSettings settings = LockSettings.getInstance(app);
        settings.setGesturePassword("0125");
        settings.setServiceEnabled(false);

        shadowOf(app).clearStartedServices(); // the background services of the app start
        NotificationHelper.showServiceStoppedNotification(app);
        // send() only queues the broadcast; idling the main looper delivers it before the asserts
        // run.
        shadowOf(nm).getNotification(800).contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(DetectorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(settings.isServiceEnabled());
        assertNull(shadowOf(nm).getNotification(800));

        // Notification 700 must be present after the restart, or this line throws a
        // NullPointerException.
        shadowOf(nm).getNotification(700).contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent show = shadowOf(app).getNextStartedService();
        assertTrue(show.getBooleanExtra("show_lock_screen", false));
        // A recorded start does not run the service, so it is built by hand and given the
        // show_lock_screen intent.
        Robolectric.buildService(DetectorService.class, show).create().startCommand(0, 1);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The lock overlay is taken to be the first view added through the window manager.
        View overlay = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().get(0);
        assertTrue(settings.isServiceEnabled());

        // Cells 0, 1, 2, 5 match the stored gesture "0125".
        ThreeStepWizardActivityTest.draw(ThreeStepWizardActivityTest.find(overlay, LockPatternView.class, null), 0, 1, 2, 5);
        assertFalse(settings.isServiceEnabled());
        assertEquals(DetectorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(nm).getNotification(700));
        // Once stopped, the stopped-service notification replaces the running one.
        assertTrue(shadowOf(nm).getNotification(800) != null);
    }
}
