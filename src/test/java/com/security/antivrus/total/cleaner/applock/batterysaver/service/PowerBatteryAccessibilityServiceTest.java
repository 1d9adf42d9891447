package com.security.antivrus.total.cleaner.applock.batterysaver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.security.antivrus.total.cleaner.applock.batterysaver.activity.BT_Super_Power_Saving_Mode;
import com.security.antivrus.total.cleaner.applock.batterysaver.activity.BatterySettingActivity;
import com.security.antivrus.total.cleaner.applock.batterysaver.activity.BatterySettingActivityTest;
import com.security.antivrus.total.cleaner.applock.batterysaver.data.AppKillerDialog;
import com.security.antivrus.total.cleaner.applock.batterysaver.data.AppProcessInfo;
import com.security.antivrus.total.cleaner.applock.batterysaver.data.PreferenceCache;
import com.security.antivrus.total.cleaner.applock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PowerBatteryAccessibilityServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private int window;

    /** Shows the service a Settings window holding one button, and says whether it pressed it. */
    private boolean show(PowerBatteryAccessibilityService service, String viewId, String text, boolean enabled) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo button = AccessibilityNodeInfo.obtain();
        button.setViewIdResourceName(viewId);
        button.setText(text);
        button.setClickable(true);
        button.setEnabled(enabled);
        shadowOf(root).addChild(button);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        shadowOf(event).setWindowId(window);
        shadowOf(service).setRootInActiveWindow(root);
        service.onAccessibilityEvent(event);
        return shadowOf(button).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK);
    }

    private void running(String... packages) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String pkg : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
            processes.add(new ActivityManager.RunningAppProcessInfo(pkg, 0, new String[]{pkg}));
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    @Test
    public void superSavingWalksTheRunningAppsPressingForceStop() throws Exception {
        running("com.example.game");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, PowerBatteryAccessibilityService.class).flattenToString());
        PowerBatteryAccessibilityService service = Robolectric.buildService(PowerBatteryAccessibilityService.class).create().get();
        BatterySettingActivity settings = BatterySettingActivityTest.openFromMenu();
        BatterySettingActivityTest.pick(settings, R.id.ll_super_saving, BT_Super_Power_Saving_Mode.class,
                new BatterySettingActivityTest.PickerAction<BT_Super_Power_Saving_Mode>() {
                    @Override
                    public void run(BT_Super_Power_Saving_Mode picker) {
                        picker.findViewById(R.id.btnsavingmodeok).performClick();
                    }
                });
        // The running apps are measured on a worker thread, then the walk opens the first App-Info.
        ShadowActivity.IntentForResult appInfo = null;
        for (int i = 0; i < 500 && (appInfo == null || appInfo.requestCode != 1024); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            appInfo = shadowOf(settings).peekNextStartedActivityForResult();
        }
        assertEquals(1024, appInfo.requestCode);
        assertEquals("package:com.example.game", appInfo.intent.getDataString());

        window = 1;
        assertTrue(show(service, "com.android.settings:id/force_stop_button", "Force stop", true));
        window = 2;
        assertTrue(show(service, "android:id/button1", "OK", true));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("com.example.game", AppKillerDialog.extractPackageNames(AppKillerDialog.getCachedEntries(app)).get(0));
        // Stopped apps stay out of the next walk for 15 minutes.
        assertTrue(AppKillerDialog.collectRunningApps(app).isEmpty());
    }

    @Test
    public void closeEndsTheWalkOnceEvenWithAStepPending() {
        AppProcessInfo game = new AppProcessInfo();
        game.pkg = "com.example.game";
        game.icon = new ColorDrawable(Color.GRAY);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] ends = {0};
        AppKillerDialog walk = new AppKillerDialog(activity, Collections.singletonList(game), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ends[0]++;
            }
        });
        walk.showOverHeatDialog();
        walk.showCurrentApp();
        View overlay = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(R.id.close_btn) != null) {
                overlay = view;
            }
        }
        // Apps may add only the overlay type on current Android.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) overlay.getLayoutParams()).type);
        // The app is already stopped: the state broadcast schedules the next step; close comes first.
        PowerBatteryAccessibilityService service = Robolectric.buildService(PowerBatteryAccessibilityService.class).create().get();
        window = 1;
        show(service, null, "Force stop", false);
        ShadowLooper.idleMainLooper();
        overlay.findViewById(R.id.close_btn).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, ends[0]);
    }

    @Test
    public void aPreinstalledAppsServiceIsNotWalked() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.vendor.gallery";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(info.packageName, info.packageName + ".SyncService");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        assertTrue(AppKillerDialog.collectRunningApps(app).isEmpty());
    }

    @Test
    public void aStoppedAppCountsOncePerWindowAndOnlyWhileActive() {
        final int[] states = {0};
        PowerBatteryAccessibilityService.registerStateReceiver(app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states[0]++;
            }
        });
        PowerBatteryAccessibilityService service = Robolectric.buildService(PowerBatteryAccessibilityService.class).create().get();
        PowerBatteryAccessibilityService.setServiceActive(app, false);
        window = 1;
        assertEquals(false, show(service, null, "Force stop", true));
        PowerBatteryAccessibilityService.setServiceActive(app, true);
        assertEquals(false, show(service, null, "FORCE STOP", false));
        show(service, null, "Force stop", false);
        ShadowLooper.idleMainLooper();
        assertEquals(1, states[0]);
        PowerBatteryAccessibilityService.setServiceActive(app, false);
    }
}
