package com.security.antivrus.total.cleaner.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherStartsMainThroughTheApplication() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application's static instance must already be the test application when the test
        // starts.
        assertSame(app, AntiVirusApplication.instance);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        // The launcher activity is built with its real launch intent. It must start MainActivity
        // as its next activity.
        Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class), launch).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The action bar title must come from app_name.
        assertEquals(app.getString(R.string.app_name), main.getSupportActionBar().getTitle());
    }
}
