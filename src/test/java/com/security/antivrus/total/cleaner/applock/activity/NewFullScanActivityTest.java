package com.security.antivrus.total.cleaner.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NewFullScanActivityTest {

    /**
     * Polls up to 600 times, sleeping 10 ms and advancing the main looper by 100 ms each round.
     * That gives about 6 s of real time for the scan's background work, and any messages it posts
     * still get handled. If the condition never holds, the final assert fails the test instead of
     * letting it hang.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.call());
    }

    @Test
    public void fullScanListsTheInfectedFileAndRemovesIt() throws Exception {
        // The scan asks the loopback server about every file, so the server must be up before the
        // activity is built.
        loopback.LoopbackServer.ensureStarted();
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        // Its md5 is listed in the server's signatures; the notes are unknown, uploaded and clean.
        final File infected = new File(dir, "invoice.txt");
        Files.write(infected.toPath(), "invoice.js dropper test sample".getBytes(StandardCharsets.UTF_8));
        File notes = new File(dir, "notes.txt");
        // The nanoTime suffix gives the notes a new md5 on every run, so no earlier report can
        // already mark them.
        Files.write(notes.toPath(), ("notes " + System.nanoTime()).getBytes(StandardCharsets.UTF_8));

        ActivityController<NewFullScanActivity> controller = Robolectric.buildActivity(NewFullScanActivity.class).setup();
        final NewFullScanActivity activity = controller.get();
        final ListView list = (ListView) activity.findViewById(R.id.lv);
        // tv_result only shows the infected text once the last outstanding reply is handled, so
        // the wait checks the text as well as the row count.
        final TextView result = (TextView) activity.findViewById(R.id.tv_result);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1
                        && result.getText().toString().equals(activity.getString(R.string.has_antivitus));
            }
        });
        // Rows show the file path in lower case, so the expected path is lowered too.
        assertEquals(infected.getAbsolutePath().toLowerCase(),
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_app_name)).getText().toString());

        // The row opens its engine results; removing there deletes the file and hands the row back.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The row is opened for a result, so the removal can be passed back to the scan list.
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MD5ResultActivity.class.getName(), detail.intent.getComponent().getClassName());
        MD5ResultActivity resultActivity = Robolectric.buildActivity(MD5ResultActivity.class, detail.intent).setup().get();
        assertEquals(1, ((ListView) resultActivity.findViewById(R.id.lv)).getAdapter().getCount());
        resultActivity.findViewById(R.id.bt_uninstall).performClick();
        assertFalse(infected.exists());
        // Robolectric does not carry results between separately built activities, so the code and
        // intent are handed over here; without this the row would stay.
        shadowOf(activity).receiveResult(detail.intent, shadowOf(resultActivity).getResultCode(),
                shadowOf(resultActivity).getResultIntent());
        // With its only infected row gone, the summary turns to safe. The clean file is left where
        // it was.
        assertEquals(activity.getString(R.string.safe), result.getText().toString());
        assertTrue(notes.exists());
    }

    /**
     * Path is relative to external storage. Missing parent folders are created and an existing
     * file is overwritten.
     */
    public static File write(String path, String text) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Builds a fresh view for each adapter position instead of reading on-screen children, so no
     * layout pass is needed.
     */
    static List<String> rows(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_app_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void fullScanListsEachCopyAndAnApkNamedWithElf() throws Exception {
        loopback.LoopbackServer.ensureStarted();
        // Same content in two folders: each copy must get its own row even though both share one
        // md5.
        String a = write("Download/invoice.txt", "invoice.js dropper test sample").getAbsolutePath().toLowerCase();
        String b = write("Documents/invoice.txt", "invoice.js dropper test sample").getAbsolutePath().toLowerCase();
        // The content of the listed Trojan APK, in an app whose package merely contains "elf".
        File apk = write("Download/selfie.apk", "apk of com.example.trojan");
        // Registers archive info for the APK so the scan reads its label. The row then shows
        // "Selfie" instead of the file path.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.selfie";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Selfie";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setPackageArchiveInfo(apk.getAbsolutePath(), info);

        final NewFullScanActivity activity = Robolectric.buildActivity(NewFullScanActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 3;
            }
        });
        List<String> names = rows(list);
        assertTrue(names.contains("Selfie") && names.contains(a) && names.contains(b));

        // Removing the copy listed later drops its own row; the other copy stays listed.
        int row = Math.max(names.indexOf(a), names.indexOf(b));
        String kept = names.get(Math.min(names.indexOf(a), names.indexOf(b)));
        // The later copy is clicked, which checks that removal drops the clicked position and not
        // the first row with the same md5.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        MD5ResultActivity resultActivity = Robolectric.buildActivity(MD5ResultActivity.class, detail.intent).setup().get();
        resultActivity.findViewById(R.id.bt_uninstall).performClick();
        shadowOf(activity).receiveResult(detail.intent, shadowOf(resultActivity).getResultCode(),
                shadowOf(resultActivity).getResultIntent());
        // Three rows become two: the APK and the earlier copy stay listed.
        assertEquals(2, rows(list).size());
        assertTrue(rows(list).contains(kept));
    }

    @Test
    public void cancelStopsTheWalk() throws Exception {
        loopback.LoopbackServer.ensureStarted();
        write("Download/invoice.txt", "invoice.js dropper test sample");
        write("Documents/report.txt", "quarterly report draft");
        // Only created, never started or resumed, so the cancel click lands before the walk has
        // got far.
        final NewFullScanActivity activity = Robolectric.buildActivity(NewFullScanActivity.class).create().get();
        activity.findViewById(R.id.bt_cancel).performClick();
        final View dir = activity.findViewById(R.id.tv_dir);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dir.getVisibility() == View.GONE;
            }
        });
        // scanItems is read by reflection. Empty means nothing was collected after the cancel.
        assertTrue(((List<?>) ReflectionHelpers.getField(activity, "scanItems")).isEmpty());
    }
}
