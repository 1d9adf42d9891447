package com.security.antivrus.total.cleaner.applock.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.security.antivrus.total.cleaner.applock.util.ServiceLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: holds the static context the screens and helpers read, and tracks
 * whether one of the app's screens is in front.
 */
public class AntiVirusApplication extends Application {
    public static AntiVirusApplication instance;
    public static Context appContext;
    /** Gates the animated native ad; off on devices older than Lollipop. */
    public static boolean animationSupported;
    /** True while an activity of this app is visible. */
    public static boolean foreground;

    private int startedActivities;
    /** While true, base.LockActivity screens ask for the app lock password first. */
    private boolean lockRequired = true;
    /** The open base.LockActivity screens; they add and remove themselves. */
    public final List<Activity> lockActivities = new ArrayList<>();

    public static Context getAppContext() {
        return appContext;
    }

    public boolean isLockRequired() {
        return lockRequired;
    }

    public void setLockRequired(boolean lockRequired) {
        this.lockRequired = lockRequired;
    }

    /** Closes every open screen behind the app lock (base.LockActivity). */
    public void finishLockActivities() {
        for (Activity activity : new ArrayList<>(lockActivities)) {
            activity.finish();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: prefs and toast helpers read these from here on.
        instance = this;
        appContext = getApplicationContext();
        animationSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        // The background services: app lock detector, gallery watcher, call detector, battery, screen events.
        ServiceLauncher.startAll(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                foreground = true;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                foreground = startedActivities > 0;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
