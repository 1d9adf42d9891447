package com.security.antivrus.total.cleaner.applock.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.security.antivrus.total.cleaner.applock.MainActivity;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.activity.Main_Scan_Result;
import com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.activity.ScanResultActivity;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.MD5Entity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MD5ActivityTest {
    Application app;
    ActivityController<MD5Activity> scanController;

    @Before
    public void setUp() {
        // Started before any activity is built, because opening MD5Activity starts a scan straight
        // away with no further action.
        loopback.LoopbackServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Registers an installed package whose sourceDir is a real file under filesDir. The contents
     * include the package name, so every package hashes differently. Deleting the file afterwards
     * leaves the package installed but unreadable.
     */
    void install(String pkg, String label) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        File apk = new File(app.getFilesDir(), pkg + ".apk");
        Files.write(apk.toPath(), ("apk of " + pkg).getBytes(StandardCharsets.UTF_8));
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** MainActivity's "Scan" entry opens the scan screen. */
    MD5Activity openScan() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.view.ViewGroup entries = (android.view.ViewGroup) main.findViewById(R.id.main_entries);
        // Every child of main_entries is cast to TextView, so a child of any other type fails the
        // test with ClassCastException.
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (((TextView) entries.getChildAt(i)).getText().toString().equals(app.getString(R.string.antivirus_entry))) {
                entries.getChildAt(i).performClick();
            }
        }
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(MD5Activity.class.getName(), scan.getComponent().getClassName());
        scanController = Robolectric.buildActivity(MD5Activity.class, scan).setup();
        return scanController.get();
    }

    /** The next screen the app started, waiting for the scan to get there. */
    static Intent nextStarted(Activity activity, Class<?> screen) throws Exception {
        // Polls up to 500 rounds. Each round sleeps 10 ms of real time for background work and
        // runs the main looper 100 ms ahead, so the wait is about 5 s of wall time at most.
        // getNextStartedActivity removes what it returns, so screens of other classes started
        // meanwhile are dropped.
        for (int i = 0; i < 500; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        throw new AssertionError("not started: " + screen);
    }

    @Test
    public void quickScanListsTheInfectedApp() throws Exception {
        install("com.example.notes", "Notes");
        install("com.example.trojan", "Trojan");
        MD5Activity scan = openScan();

        Intent result = nextStarted(scan, Main_Scan_Result.class);
        List<MD5Entity> infected = result.getParcelableArrayListExtra("MD5Entities");
        // Only the trojan is reported; the notes app must not appear among the infected.
        assertEquals(1, infected.size());
        assertEquals("com.example.trojan", infected.get(0).getApplicationInfo().packageName);
        assertEquals(1, infected.get(0).getResponse().getPositives());

        Main_Scan_Result list = Robolectric.buildActivity(Main_Scan_Result.class, result).setup().get();
        assertEquals(app.getString(R.string.at_risk), ((TextView) list.findViewById(R.id.tv_flag)).getText().toString());
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv);
        // A RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(0) needs this pass.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 480, rv.getMeasuredHeight());
        assertEquals("Trojan", ((TextView) rv.getChildAt(0).findViewById(R.id.mainresult_app_name)).getText().toString());
        rv.getChildAt(0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(MD5ResultActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void cleanScanEndsOnTheSafeScreen() throws Exception {
        install("com.example.notes", "Notes");
        nextStarted(openScan(), ScanResultActivity.class);
    }

    @Test
    public void anApkThatCannotBeReadIsPassedOver() throws Exception {
        install("com.example.notes", "Notes");
        install("com.example.gone", "Gone");
        // The package stays installed but its sourceDir no longer exists; the scan must still end
        // on the clean-result screen.
        new File(app.getFilesDir(), "com.example.gone.apk").delete();
        nextStarted(openScan(), ScanResultActivity.class);
    }

    @Test
    public void leavingMidScanOpensNoResult() throws Exception {
        install("com.example.notes", "Notes");
        // System properties are shared by the whole JVM, so this is set before the scan opens and
        // cleared in finally.
        System.setProperty("loopback.latency", "3000");
        try {
            MD5Activity scan = openScan();
            // the app's hash is being looked up
            for (int i = 0; i < 500 && (scan.mLv.getAdapter() == null || ((MD5Entity) scan.mLv.getAdapter().getItem(0)).getMD5() == null); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            // Lets main-thread work queued by the hash step run before back is pressed.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            scan.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // The screen is destroyed while its lookup may still be pending.
            scanController.pause().stop().destroy();
            assertEquals(MainActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
            // About 5 s of real time, more than the 3000 set above, so a late reply has had time
            // to start a result screen.
            for (int i = 0; i < 500; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            assertNull(shadowOf(scan).getNextStartedActivity());
        } finally {
            System.clearProperty("loopback.latency");
        }
    }

    @Test
    public void pickedFileOpensTheManualScan() throws Exception {
        MD5Activity scan = openScan();
        scan.findViewById(R.id.bt_manual_scan).performClick();
        Intent picker = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

        File file = new File(Environment.getExternalStorageDirectory(), "report.txt");
        Files.write(file.toPath(), "quarterly report".getBytes(StandardCharsets.UTF_8));
        // The same picker intent is passed back so Robolectric matches the result to that request.
        // Uri.fromFile gives a file URI, and the manual scan must receive exactly that file's
        // path.
        shadowOf(scan).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent manual = nextStarted(scan, MnualActivity.class);
        assertEquals(file.getPath(), manual.getStringExtra("path"));
    }
}
