package com.security.antivrus.total.cleaner.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.antivirus.activity.MD5ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NewFullScanActivityTest {

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.call());
    }

    @Test
    public void fullScanListsTheInfectedFileAndRemovesIt() throws Exception {
        loopback.LoopbackServer.ensureStarted();
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        // Its md5 is listed in the server's signatures; the notes are unknown, uploaded and clean.
        final File infected = new File(dir, "invoice.txt");
        Files.write(infected.toPath(), "invoice.js dropper test sample".getBytes(StandardCharsets.UTF_8));
        File notes = new File(dir, "notes.txt");
        Files.write(notes.toPath(), ("notes " + System.nanoTime()).getBytes(StandardCharsets.UTF_8));

        ActivityController<NewFullScanActivity> controller = Robolectric.buildActivity(NewFullScanActivity.class).setup();
        final NewFullScanActivity activity = controller.get();
        final ListView list = (ListView) activity.findViewById(R.id.lv);
        final TextView result = (TextView) activity.findViewById(R.id.tv_result);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1
                        && result.getText().toString().equals(activity.getString(R.string.has_antivitus));
            }
        });
        assertEquals(infected.getAbsolutePath().toLowerCase(),
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_app_name)).getText().toString());

        // The row opens its engine results; removing there deletes the file and hands the row back.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MD5ResultActivity.class.getName(), detail.intent.getComponent().getClassName());
        MD5ResultActivity resultActivity = Robolectric.buildActivity(MD5ResultActivity.class, detail.intent).setup().get();
        assertEquals(1, ((ListView) resultActivity.findViewById(R.id.lv)).getAdapter().getCount());
        resultActivity.findViewById(R.id.bt_uninstall).performClick();
        assertFalse(infected.exists());
        shadowOf(activity).receiveResult(detail.intent, shadowOf(resultActivity).getResultCode(),
                shadowOf(resultActivity).getResultIntent());
        assertEquals(activity.getString(R.string.safe), result.getText().toString());
        assertTrue(notes.exists());
    }
}
