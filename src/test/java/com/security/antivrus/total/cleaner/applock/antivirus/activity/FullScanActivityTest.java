package com.security.antivrus.total.cleaner.applock.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.security.antivrus.total.cleaner.applock.activity.NewFullScanActivityTest.waitFor;
import static com.security.antivrus.total.cleaner.applock.activity.NewFullScanActivityTest.write;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.antivirus.parser.ResponseParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FullScanActivityTest {

    @Before
    public void setUp() {
        // Every scan here queries the loopback server.
        loopback.LoopbackServer.ensureStarted();
    }

    @Test
    public void anEmptyStorageEndsSafeAndAQueuedReplyForNoFileIsIgnored() throws Exception {
        final FullScanActivity activity = Robolectric.buildActivity(FullScanActivity.class).setup().get();
        final View cancel = activity.findViewById(R.id.bt_cancel);
        // With nothing to scan, the cancel button hides once the scan ends.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cancel.getVisibility() == View.GONE;
            }
        });
        assertEquals(activity.getString(R.string.safe), ((TextView) activity.findViewById(R.id.tv_result)).getText().toString());

        // A late reply with code 3 for an md5 no scanned file has. Idling 6 s of looper time runs
        // whatever the handler schedules for it, and the test passes as long as that does not
        // throw.
        Handler handler = ReflectionHelpers.getField(activity, "handler");
        handler.obtainMessage(900, ResponseParser.parseVirusResponse("{\"response_code\":3,"
                + "\"md5\":\"0123456789abcdef0123456789abcdef\",\"scans\":{}}")).sendToTarget();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
    }

    @Test
    public void aScanStillWaitingForRepliesShowsItIsScanning() throws Exception {
        // The phone has been on for some minutes; each answer takes a network round trip.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
        // Slows the loopback server's answers, so the unknown file is still pending when the
        // infected row appears.
        System.setProperty("loopback.latency", "300");
        try {
            write("Download/invoice.txt", "invoice.js dropper test sample");
            write("Download/notes.txt", "notes " + System.nanoTime());
            final FullScanActivity activity = Robolectric.buildActivity(FullScanActivity.class).setup().get();
            final ListView list = (ListView) activity.findViewById(R.id.lv);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // One row: the infected file. The unknown notes are not listed.
                    return list.getAdapter() != null && list.getAdapter().getCount() == 1;
                }
            });
            // notes.txt is still being uploaded and checked
            assertEquals(activity.getString(R.string.main_cleaning),
                    ((TextView) activity.findViewById(R.id.tv_result)).getText().toString());
        } finally {
            // Cleared even when the test fails, so later tests get normal answers.
            System.clearProperty("loopback.latency");
        }
    }

    @Test
    public void cancelStopsTheWalk() throws Exception {
        write("Download/invoice.txt", "invoice.js dropper test sample");
        write("Documents/report.txt", "quarterly report draft");
        // Only created, so the cancel lands before the activity starts.
        final FullScanActivity activity = Robolectric.buildActivity(FullScanActivity.class).create().get();
        activity.findViewById(R.id.bt_cancel).performClick();
        final View dir = activity.findViewById(R.id.tv_dir);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dir.getVisibility() == View.GONE;
            }
        });
        // Nothing is collected after a cancel.
        assertTrue(((List<?>) ReflectionHelpers.getField(activity, "scanItems")).isEmpty());
    }
}
