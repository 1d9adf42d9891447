package com.security.antivrus.total.cleaner.applock.clean.memory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.security.antivrus.total.cleaner.applock.CleanerDevice;
import com.security.antivrus.total.cleaner.applock.MainActivity;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.activity.ScanResultActivity;
import com.security.antivrus.total.cleaner.applock.clean.memory.ProcessScanner;
import com.security.antivrus.total.cleaner.applock.clean.memory.model.ProcessInfo;
import com.security.antivrus.total.cleaner.applock.util.SettingsStore;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CleanerDevice.Memory.class, CleanerDevice.Processes.class},
        instrumentedPackages = "com.jaredrummler.android.processes")
public class CleanMemoryActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshSettings() {
        // The store is a singleton: a test's clean must not carry over to the next test.
        ReflectionHelpers.setStaticField(SettingsStore.class, "instance", null);
    }

    void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    static void runUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void assertStartedResult(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(21, next.getIntExtra("clean_scan", 0));
    }

    @Test
    public void killsTheCheckedAppsAndSkipsTheScanWithinTheLifetime() throws Exception {
        install("com.example.notes", "Notes");
        install("org.game.puzzle", "Puzzle");
        CleanerDevice.process("com.example.notes 120");
        CleanerDevice.process("com.example.notes:sync 30");
        CleanerDevice.process("org.game.puzzle 300");
        CleanerDevice.process("com.tiny.widget 0");
        CleanerDevice.process("com.android.phone 50");
        CleanerDevice.memory("4096 1024");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup entries = (ViewGroup) main.findViewById(R.id.main_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (((TextView) entries.getChildAt(i)).getText().toString().equals("Memory boost")) {
                entries.getChildAt(i).performClick();
            }
        }
        final CleanMemoryActivity a = Robolectric.buildActivity(CleanMemoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.lv_process);
        runUntil(() -> list.getChildCount() == 2);
        assertEquals("3.22 GB/4.29 GB", text(a, R.id.tv_memory_message));
        assertEquals("75", text(a, R.id.tv_memory));
        assertEquals("Puzzle", ((ProcessInfo) list.getAdapter().getItem(0)).getAppName());
        assertEquals(150L << 20, ((ProcessInfo) list.getAdapter().getItem(1)).getMemSize());
        assertEquals("Boost (450M)", text(a, R.id.tv_clean_up));

        list.getChildAt(1).findViewById(R.id.cb_process).performClick();
        assertEquals("Boost (300M)", text(a, R.id.tv_clean_up));
        a.findViewById(R.id.tv_clean_up).performClick();
        runUntil(a::isFinishing);
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("Memory cleaned: 300 MB freed", text(result, R.id.tv_scan_result));
        List<ActivityManager.RunningAppProcessInfo> running =
                ((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        StringBuilder names = new StringBuilder();
        for (ActivityManager.RunningAppProcessInfo info : running) {
            names.append(info.processName).append(' ');
        }
        assertTrue(names.toString().contains("com.example.notes "));
        assertFalse(names.toString().contains("org.game.puzzle"));

        CleanMemoryActivity again = Robolectric.buildActivity(CleanMemoryActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertStartedResult(again);
    }

    @Test
    public void noOtherAppRunningGoesToTheResult() throws Exception {
        CleanerDevice.memory("4096 2048");
        final CleanMemoryActivity a = Robolectric.buildActivity(CleanMemoryActivity.class).setup().get();
        runUntil(a::isFinishing);
        assertStartedResult(a);
    }

    @Test
    public void onlyBackLeavesTheScreen() {
        install("org.game.puzzle", "Puzzle");
        CleanerDevice.process("org.game.puzzle 300");
        CleanerDevice.memory("4096 1024");
        CleanMemoryActivity a = Robolectric.buildActivity(CleanMemoryActivity.class).setup().get();
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aProcessOverTwoGigabytesKeepsItsSize() {
        CleanerDevice.process("com.example.big 3072");
        List<ProcessInfo> list = ProcessScanner.getRunningAppsByProcessInfo(app);
        assertEquals(3072L << 20, list.get(0).getMemSize());
    }

    @Test
    public void memoryHighPopupOpensTheHubAndTheMemoryBoost() {
        Intent intent = new Intent(app, CleanMemoryDialogActivity.class).putExtra("memory_value", 85);
        CleanMemoryDialogActivity a = Robolectric.buildActivity(CleanMemoryDialogActivity.class, intent).setup().get();
        assertEquals("Memory in use: 85%. Free some up now?", text(a, R.id.tv_message));
        a.findViewById(R.id.tv_ok).performClick();
        // The most recent first: the memory boost goes on top of the hub.
        assertEquals(CleanMemoryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
