package com.security.antivrus.total.cleaner.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.security.antivrus.total.cleaner.applock.CleanerDevice;
import com.security.antivrus.total.cleaner.applock.MainActivity;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.cache.scan.CacheScanner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CleanerDevice.Caches.class)
public class JunkCleanActivityTest {

    /**
     * Writes a zero-filled file of exactly that many bytes under external storage, creating parent
     * folders.
     */
    static File write(String path, int bytes) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[bytes]);
        return f;
    }

    /**
     * Up to 400 rounds. Each sleeps 10 ms so worker threads progress, then runs main-looper work.
     * About 4 s of waiting before the final assert fails.
     */
    static void runUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }

    /** The hub's "Junk clean" entry, then the screen with its scan done. */
    static JunkCleanActivity openFromHub() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup entries = (ViewGroup) main.findViewById(R.id.main_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            // Every child is cast to TextView, so a non-text entry throws.
            if (((TextView) entries.getChildAt(i)).getText().toString().equals("Junk clean")) {
                entries.getChildAt(i).performClick();
            }
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        final JunkCleanActivity a = Robolectric.buildActivity(JunkCleanActivity.class, next).setup().get();
        // The scan counts as done once the stop button is gone.
        runUntil(() -> a.findViewById(R.id.btn_junk_scan_stop).getVisibility() == View.GONE);
        return a;
    }

    static View section(JunkCleanActivity a, int index) {
        return ((ViewGroup) a.findViewById(R.id.llyt_clean_item)).getChildAt(index);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void sortsTheJunkAndCleansWhatIsChecked() throws Exception {
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        // The package must be installed before CleanerDevice.cache, which looks up its
        // PackageInfo.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);
        PackageStats appCache = CleanerDevice.cache("com.example.notes 1000");
        File webCache = write("Download/webcache/page.bin", 100);
        File log = write("logs/app.log", 50);
        File thumb = write("DCIM/.thumbnails/t1.jpg", 70);
        File leftover = write("Android/data/com.gone.app/files/old.dat", 200);
        File appData = write("Android/data/com.example.notes/cache/c.bin", 400);
        File apk = write("Download/old.apk", 30);
        File photo = write("DCIM/photo.jpg", 500);

        final JunkCleanActivity a = openFromHub();
        // 1000 + 100 + 50 (cache) + 70 (thumbnails) + 200 (residual) + 30 (APK); an installed app's
        // Android/data folder is neither residual nor walked.
        assertEquals("1.42", text(a.getWindow().getDecorView(), R.id.tv_clean_size));
        // The cache section is 1000 + 100 + 50 = 1150 B, and 1150 / 1024 rounds to 1.12.
        assertEquals("1.12K", text(section(a, 0), R.id.tv_clean_item_size));
        assertEquals("70.00B", text(section(a, 1), R.id.tv_clean_item_size));
        assertEquals("200.00B", text(section(a, 2), R.id.tv_clean_item_size));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_junk_clean).getVisibility());

        // Unchecking the thumbnails section drops its selection to 0.
        section(a, 1).findViewById(R.id.cb_clean_item_all).performClick();
        assertEquals("Selected: 0.00B", text(section(a, 1), R.id.tv_clean_item_selected));
        a.findViewById(R.id.btn_junk_clean).performClick();
        // Cleaning runs off the main thread, so the test waits on the files and the finish panel
        // together.
        runUntil(() -> !webCache.exists() && !apk.exists()
                && a.findViewById(R.id.ll_clean_bootom_finish_new).getVisibility() == View.VISIBLE);

        assertFalse(log.exists());
        assertFalse(leftover.exists());
        // The app cache reads 0 only because the Caches shadow handled freeStorageAndNotify.
        assertEquals(0, appCache.cacheSize);
        assertTrue(thumb.exists());
        assertTrue(appData.exists());
        assertTrue(photo.exists());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_junk_finish).getVisibility());
        // What was cleaned: all but the unchecked 70 B of thumbnails.
        assertEquals("Cleaned 1.35 K of junk", text(a.getWindow().getDecorView(), R.id.tv_clean_finish_size2));

        // Back must finish the screen and return to the hub.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUncheckedApkStaysUncheckedAndOnDisk() throws Exception {
        File small = write("Download/a.apk", 10);
        File big = write("Download/b.apk", 20);
        final JunkCleanActivity a = openFromHub();
        // Section 3 holds the APKs. Its first child is the header, and clicking it opens the
        // detail list.
        View apks = section(a, 3);
        ((ViewGroup) apks).getChildAt(0).performClick();
        // Lets the list lay out its rows before they are read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ListView list = (ListView) apks.findViewById(R.id.lv_junk_details);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.tv_junk_details_size).equals("20.00B")) {
                list.getChildAt(i).findViewById(R.id.cb_junk_details).performClick();
            }
        }
        // The section total is formatted as "10 B", unlike the rows' "20.00B".
        assertEquals("Selected: 10 B", text(apks, R.id.tv_clean_item_selected));
        ((android.widget.BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        for (int i = 0; i < list.getChildCount(); i++) {
            boolean isBig = text(list.getChildAt(i), R.id.tv_junk_details_size).equals("20.00B");
            assertEquals(!isBig, ((CheckBox) list.getChildAt(i).findViewById(R.id.cb_junk_details)).isChecked());
        }

        a.findViewById(R.id.btn_junk_clean).performClick();
        // Waits only for the checked file. The unchecked one must still exist afterwards.
        runUntil(() -> !small.exists());
        assertTrue(big.exists());
    }

    @Test
    public void aRestartedScanStopsTheOldOne() throws Exception {
        write("Download/webcache/page.bin", 100);
        final CacheScanner scanner = new CacheScanner(RuntimeEnvironment.getApplication());
        // A one-slot array so the anonymous listener can record the first scan's thread.
        final Thread[] first = {null};
        final CountDownLatch restarted = new CountDownLatch(1);
        // Two completions are needed, so the stopped scan must still call onScanComplete, as well
        // as the new one.
        final CountDownLatch completed = new CountDownLatch(2);
        scanner.setListener(new CacheScanner.ProgressListener() {
            // The first scan's first report restarts the scan and waits until the new scan reports.
            void step() {
                if (first[0] == null) {
                    first[0] = Thread.currentThread();
                    // Stopping and restarting happen on the first scan's own thread, from inside
                    // its report.
                    scanner.stopScan();
                    scanner.startScan();
                    try {
                        // Holds the old scan's thread for up to 5 s, so both scans are alive at
                        // once.
                        restarted.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                } else if (first[0] != Thread.currentThread()) {
                    restarted.countDown();
                }
            }

            public void onSizeChanged() {
                step();
            }

            public void onSizeStalled() {
                step();
            }

            public void onScanComplete() {
                completed.countDown();
            }
        });
        scanner.startScan();
        assertTrue(completed.await(20, TimeUnit.SECONDS));
        // The 100-byte file must be counted once, not added again by the stopped scan.
        assertEquals(100, scanner.getTotalSize());
    }

    @Test
    public void nothingFoundGoesStraightToTheFinish() throws Exception {
        // No files were written, so the scan finds nothing.
        JunkCleanActivity a = openFromHub();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_junk_finish).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_junk_clean_comp).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_junk_clean).getVisibility());
    }
}
