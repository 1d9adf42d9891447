package com.lorlebex.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;

import com.lorlebex.sdk.appinfo.ApkInfo;
import com.lorlebex.sdk.appinfo.Region;
import com.lorlebex.sdk.cache.ScanCache;
import com.lorlebex.sdk.cloud.AppInfoUtils;
import com.lorlebex.sdk.cloud.CloudScanner;
import com.lorlebex.sdk.cloud.ScanResultHolder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The background upload of the APKs the cloud asked for, against the loopback server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceApkUploadTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the service and waits for its worker thread. */
    private void runService() {
        Intent intent = new Intent(context, ServiceApkUpload.class);
        // Fails early when the manifest does not declare the service, which building the service
        // directly would not notice.
        assertNotNull(context.getPackageManager().resolveService(intent, 0));
        Robolectric.buildService(ServiceApkUpload.class, intent).create().startCommand(0, 1);
        // Only the background loopers are idled, because the upload runs on the service's worker
        // thread, not on the main looper.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
    }

    @Test
    public void uploadsAskedApksOnWifiWhileCharging() throws Exception {
        loopback.LoopbackServer.ensureStarted();
        // Clears the static ScanCache instance so that a cache left by another test in the same
        // JVM is not reused.
        Field cache = ScanCache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
        File file = new File(context.getFilesDir(), "puzzle.apk");
        // an APK the server has never seen
        Files.write(file.toPath(), UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        CloudScanner scanner = new CloudScanner.CloudScannerBuilder().setContext(context)
                .setRegion(Region.INTL).setApiKey("demo-key").build();
        ApkInfo puzzle = scanner.buildApkInfo("com.example.puzzle", file.getPath());
        scanner.query(Collections.singletonList(puzzle));
        // The cloud asked for this APK, so the query leaves exactly one entry in the interest
        // list.
        assertEquals(1, AppInfoUtils.loadInterestList(context).size());

        // on Wi-Fi but not charging: nothing is uploaded
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        runService();
        // The entry is still there because the service does not upload while the battery is
        // discharging.
        assertEquals(1, AppInfoUtils.loadInterestList(context).size());

        // The same Wi-Fi network stays active, so charging is the only thing that changes between
        // the two runs.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        runService();
        // The interest list is emptied once the APK has been uploaded.
        assertEquals(0, AppInfoUtils.loadInterestList(context).size());
        // the server hashed the upload and knows the APK now
        ScanResultHolder again = scanner.query(Collections.singletonList(puzzle));
        assertEquals("pending", again.getApps().get(0).getCategory());
    }
}
