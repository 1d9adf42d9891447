package com.security.antivrus.total.cleaner.applock.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.antivirus.AntiVirusManagerTest;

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
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MnualActivityTest {

    @Test
    public void unknownFileIsUploadedAndItsEngineResultsShown() throws Exception {
        loopback.LoopbackServer.ensureStarted();
        File file = new File(Environment.getExternalStorageDirectory(), "eicar.com");
        // The nanoTime suffix makes the bytes, and so the hash, differ on every run.
        Files.write(file.toPath(), (AntiVirusManagerTest.EICAR + " " + System.nanoTime()).getBytes(StandardCharsets.US_ASCII));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MnualActivity.class).putExtra("path", file.getPath());
        MnualActivity activity = Robolectric.buildActivity(MnualActivity.class, intent).setup().get();

        ListView list = (ListView) activity.findViewById(R.id.lv);
        // Waits up to 600 rounds, about 6 s of real time, for the results adapter to be set.
        for (int i = 0; i < 600 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(String.format(activity.getString(R.string.file_state), activity.getString(R.string.scan_end)),
                ((TextView) activity.findViewById(R.id.tv_state)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        boolean eicar = false;
        // Row order is not fixed, so either row may carry the EICAR result.
        for (int i = 0; i < 2; i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_result);
            eicar |= row.getText().toString().equals("EICAR-Test-File (not a virus)");
        }
        assertTrue(eicar);

        // Delete must remove the scanned file and close the screen.
        activity.findViewById(R.id.bt_delete).performClick();
        assertFalse(file.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aHashStillUnknownAfterTwoUploadsEndsTheScan() throws Exception {
        loopback.LoopbackServer.ensureStarted();
        File file = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        Files.write(file.toPath(), ("notes " + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MnualActivity.class).putExtra("path", file.getPath());
        MnualActivity activity;
        TextView state;
        // Set before the activity is built so the scan's first request runs with it. Cleared in
        // finally because system properties are JVM-wide.
        System.setProperty("loopback.latency", "3000");
        try {
            activity = Robolectric.buildActivity(MnualActivity.class, intent).setup().get();
            state = (TextView) activity.findViewById(R.id.tv_state);
            String checking = String.format(activity.getString(R.string.file_state), activity.getString(R.string.file_scan));
            for (int i = 0; i < 500 && !state.getText().toString().equals(checking); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            // the file is edited once hashed, so the server never has a report for that hash
            Files.write(file.toPath(), ("notes, edited " + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
        } finally {
            System.clearProperty("loopback.latency");
        }

        String failed = String.format(activity.getString(R.string.file_state), activity.getString(R.string.scan_it_fail));
        // Up to 1000 rounds, about 10 s of real time, since the scan uploads twice before it gives
        // up.
        for (int i = 0; i < 1000 && !state.getText().toString().equals(failed); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(failed, state.getText().toString());
    }

    @Test
    public void returningToTheScreenStartsNoSecondScan() throws Exception {
        loopback.LoopbackServer.ensureStarted();
        File file = new File(Environment.getExternalStorageDirectory(), "invoice.txt");
        Files.write(file.toPath(), "invoice.js dropper test sample".getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MnualActivity.class).putExtra("path", file.getPath());
        ActivityController<MnualActivity> controller = Robolectric.buildActivity(MnualActivity.class, intent).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.lv);
        for (int i = 0; i < 600 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        ListAdapter shown = list.getAdapter();

        // A full stop and restart must reuse the finished results. assertSame checks the adapter
        // instance, so a second scan that replaces it fails the test.
        controller.pause().stop().restart().start().resume();
        // About 1 s of real time, giving a second scan, if one were started, time to set a new
        // adapter.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertSame(shown, list.getAdapter());
    }
}
