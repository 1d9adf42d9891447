package com.security.antivrus.total.cleaner.applock.app.lock.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.app.lock.c.ForegroundAppMonitor;
import com.security.antivrus.total.cleaner.applock.app.lock.view.LockScreenView;

import java.util.List;

/**
 * The app lock's background service: polls the foreground app and activity and hands them to
 * ForegroundAppMonitor, and shows or hides the LockScreenView overlay when asked through the
 * extras that LockServiceStarter puts (show_lock_screen, locked package name, locked activity
 * name). reset_relock_timeout restarts the relock grace periods; a "from" extra is kept as the
 * overlay's applock_show_lock_view_from tag.
 */
public class DetectorService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy, so other code can tell whether the service is
     * alive without binding to it.
     */
    public static boolean running;
    private static final long POLL_INTERVAL = 500;

    private Handler handler;
    private ForegroundAppMonitor monitor;
    private LockScreenView lockScreenView;
    private long lastEventTime;
    /**
     * Reposts itself every POLL_INTERVAL ms (500), so polling runs until onDestroy removes the
     * callback.
     */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            ComponentName foreground = getForegroundActivity();
            if (foreground != null) {
                monitor.onForegroundChanged(foreground.getPackageName(), foreground.getClassName());
            }
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        // A Handler made here uses the main looper, so the poll and the overlay changes all run on
        // the main thread.
        handler = new Handler();
        // Starting the event window at creation means earlier app switches are never replayed;
        // polls give null until some app comes to the front.
        lastEventTime = System.currentTimeMillis();
        monitor = new ForegroundAppMonitor(this);
        handler.post(poll);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // show_lock_screen takes precedence: an intent carrying both extras does not reset the
        // relock timeout.
        if (intent != null && intent.hasExtra("show_lock_screen")) {
            if (intent.getBooleanExtra("show_lock_screen", false)) {
                showLockScreen(intent.getStringExtra("locked package name"), intent.getStringExtra("locked activity name"),
                        intent.getStringExtra("from"));
            } else if (lockScreenView != null) {
                // Hiding keeps the view attached, so the next showLockScreen reuses it rather than
                // adding a second overlay.
                lockScreenView.setVisibility(View.GONE);
            }
        } else if (intent != null && intent.getBooleanExtra("reset_relock_timeout", false)) {
            monitor.reset();
        }
        // After a kill the system restarts the service with a null intent, which is why both
        // branches check for null.
        return START_STICKY;
    }

    private void showLockScreen(String packageName, String activityName, String from) {
        // The overlay is added to the window manager only once. TYPE_APPLICATION_OVERLAY is
        // required from API 26, and TYPE_PHONE is used below that.
        if (lockScreenView == null) {
            lockScreenView = new LockScreenView(this);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).addView(lockScreenView, params);
        }
        lockScreenView.setPackageInfo(packageName, activityName);
        // Overwritten on every show; it is null when the intent had no "from" extra.
        lockScreenView.setTag(R.id.applock_show_lock_view_from, from);
        lockScreenView.setVisibility(View.VISIBLE);
    }

    /**
     * The activity most recently brought to the front, from the usage events since the last one
     * seen (API 21+), or the top running task before that; null when none came since the service
     * started. The monitor ignores a package that is still in front.
     */
    private ComponentName getForegroundActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager manager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            long now = System.currentTimeMillis();
            // The end bound of queryEvents is exclusive, so now + 1 keeps an event stamped exactly
            // now.
            UsageEvents events = manager.queryEvents(lastEventTime, now + 1);
            ComponentName latest = null;
            // One Event object is refilled for every read; latest copies the names out into its
            // own ComponentName.
            UsageEvents.Event event = new UsageEvents.Event();
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND && event.getClassName() != null) {
                    latest = new ComponentName(event.getPackageName(), event.getClassName());
                    // The begin bound is inclusive, so this event is read again on each poll until
                    // a newer one arrives.
                    lastEventTime = event.getTimeStamp();
                }
            }
            return latest;
        }
        // Asks for at most one task, the top one.
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        return tasks.isEmpty() ? null : tasks.get(0).topActivity;
    }

    @Override
    public void onDestroy() {
        running = false;
        handler.removeCallbacks(poll);
        monitor.stop();
        // The view must come off the window manager before the service goes, or the overlay would
        // stay on screen.
        if (lockScreenView != null) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(lockScreenView);
            lockScreenView = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
