package com.lorlebex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;

import com.lorlebex.sdk.appinfo.ApkInfo;
import com.lorlebex.sdk.appinfo.ApkRecord;
import com.lorlebex.sdk.appinfo.Region;
import com.lorlebex.sdk.cloud.AppInfoUtils;
import com.lorlebex.sdk.cloud.CloudScanner;
import com.lorlebex.sdk.cloud.ScanResultHolder;
import com.lorlebex.sdk.service.ServiceApkUpload;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The README's example of the cloud scan SDK, run under Robolectric against the loopback server:
 * mvn -q test -Dtest=CloudScanExample
 */
@RunWith(RobolectricTestRunner.class)
public class CloudScanExample {

    @Test
    public void run() throws Exception {
        // The loopback server must be running before the scanner queries it.
        loopback.LoopbackServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        for (String pkg : new String[]{"com.example.flashlight", "com.example.notes", "com.example.newgame"}) {
            install(app, pkg);
        }

        // query the installed apps
        CloudScanner scanner = new CloudScanner.CloudScannerBuilder().setContext(app)
                .setRegion(Region.INTL).setApiKey("demo-key").build();
        List<ApkInfo> infos = new ArrayList<ApkInfo>();
        for (ApplicationInfo ai : app.getPackageManager().getInstalledApplications(0)) {
            // The host app is left out of the query.
            if (ai.packageName.equals(app.getPackageName())) {
                continue; // the host app itself
            }
            ApkInfo info = scanner.buildApkInfo(ai.packageName, ai.sourceDir);
            // An APK that can't be read has no md5, so it is left out rather than sent.
            if (info.getMd5() != null) {
                infos.add(info);
            }
        }
        ScanResultHolder holder = scanner.query(infos);
        // When the query is not active, the count field carries the error code.
        System.out.println("query: active=" + holder.isActive() + " code=" + holder.getCount());
        for (ApkRecord r : holder.getApps()) {
            System.out.println("  " + r.getPackageName() + " score=" + r.getScore() + " " + r.getCategory() + " "
                    + r.getVirusNameInCloud() + " " + Arrays.toString(r.getSummary()) + " " + Arrays.toString(r.getPaymentRisk()));
        }
        System.out.println("interest list: " + AppInfoUtils.loadInterestList(app).size());

        // on Wi-Fi while charging, start the upload service
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A sticky broadcast is returned at once by a later registerReceiver for battery changes,
        // so the service sees charging without waiting.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        app.startService(new Intent(app, ServiceApkUpload.class));
        // Under Robolectric, startService only records the intent. buildService creates the
        // service and runs onStartCommand with it.
        Robolectric.buildService(ServiceApkUpload.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Idling every looper but the main one runs the work the service posted to its background
        // threads.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        // Comparing this with the count before the upload shows what the upload changed.
        System.out.println("interest list after upload: " + AppInfoUtils.loadInterestList(app).size());
    }

    /** Installs an app whose APK file holds "apk of PACKAGE", signed by the example certificate. */
    static void install(Application app, String pkg) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        File apk = new File(app.getFilesDir(), pkg + ".apk");
        // The file content depends on the package name, as in CloudScannerTest.apk.
        Files.write(apk.toPath(), ("apk of " + pkg).getBytes(StandardCharsets.UTF_8));
        info.applicationInfo.sourceDir = apk.getPath();
        // The name is resolved against this class's package, so it is the same file as
        // /com/lorlebex/sdk/example-cert.pem.
        String pem = new String(CloudScanExample.class.getResourceAsStream("example-cert.pem").readAllBytes(), StandardCharsets.US_ASCII);
        // Stripping the BEGIN and END lines and MIME-decoding (which skips line breaks) leaves the
        // certificate's DER bytes for Signature.
        info.signatures = new Signature[]{new Signature(Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", "")))};
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
