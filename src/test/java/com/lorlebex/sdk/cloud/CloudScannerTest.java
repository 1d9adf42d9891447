package com.lorlebex.sdk.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.lorlebex.sdk.appinfo.ApkInfo;
import com.lorlebex.sdk.appinfo.ApkRecord;
import com.lorlebex.sdk.appinfo.Region;
import com.lorlebex.sdk.appinfo.SdkPrefs;
import com.lorlebex.sdk.cache.ScanCache;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cloud query against the loopback server (stubs/server/loopback/CloudHandler). */
@RunWith(RobolectricTestRunner.class)
public class CloudScannerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        loopback.LoopbackServer.ensureStarted();
        // ScanCache is a singleton. Clearing its instance gives each test an empty cache, so one
        // test's results can't answer another's query.
        Field cache = ScanCache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    /** An APK file holding "apk of NAME": the server's data knows the example packages by it. */
    private String apk(String pkg) throws Exception {
        File file = new File(context.getFilesDir(), pkg + ".apk");
        Files.write(file.toPath(), ("apk of " + pkg).getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /** Installs the package with its APK file, signed by the example certificate. */
    private String install(String pkg) throws Exception {
        String pem = new String(getClass().getResourceAsStream("/com/lorlebex/sdk/example-cert.pem").readAllBytes(), StandardCharsets.US_ASCII);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.sourceDir = apk(pkg);
        info.signatures = new Signature[]{new Signature(Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", "")))};
        shadowOf(context.getPackageManager()).installPackage(info);
        return info.applicationInfo.sourceDir;
    }

    private CloudScanner scanner(Region region, String key) {
        return new CloudScanner.CloudScannerBuilder().setContext(context).setRegion(region).setApiKey(key).build();
    }

    private int code(String key, ApkInfo... infos) {
        // This helper is only for refusals: it asserts the holder is not active, then getCount
        // holds the error code.
        ScanResultHolder holder = scanner(Region.INTL, key).query(Arrays.asList(infos));
        assertFalse(holder.isActive());
        return holder.getCount();
    }

    @Test
    public void queryReturnsVerdictsAndAsksAboutUnknownApps() throws Exception {
        CloudScanner scanner = scanner(Region.INTL, "demo-key");
        ApkInfo flashlight = scanner.buildApkInfo("com.example.flashlight", install("com.example.flashlight"));
        // The md5 is upper-case hex of the file's bytes. The certificate SHA-1 is upper-case hex
        // pairs joined by colons.
        assertEquals("FAE0A355FE2AC7A146A9271C15931B67", flashlight.getMd5());
        assertEquals(1, flashlight.getCerts().size());
        assertEquals("1E:F8:73:27:40:C6:5D:46:52:17:B2:D3:D0:29:D3:B9:2F:29:49:C6", flashlight.getCertSha1());
        List<ApkInfo> infos = Arrays.asList(flashlight,
                scanner.buildApkInfo("com.example.notes", apk("com.example.notes")),
                scanner.buildApkInfo("com.example.newgame", apk("com.example.newgame " + UUID.randomUUID())));

        ScanResultHolder holder = scanner.query(infos);

        // Active means the query succeeded and getApps holds verdicts.
        assertTrue(holder.isActive());
        List<ApkRecord> apps = holder.getApps();
        assertEquals(3, apps.size());
        // Records come back in request order: flashlight, notes, newgame.
        ApkRecord bad = apps.get(0);
        assertEquals(9, bad.getScore());
        assertEquals("malware", bad.getCategory());
        assertEquals("Android.Trojan.SmsSend", bad.getVirusNameInCloud());
        assertArrayEquals(new String[]{"Sends premium SMS", "Hides its launcher icon"}, bad.getSummary());
        assertArrayEquals(new String[]{"Premium SMS"}, bad.getPaymentRisk());
        // A score of 0 is a known clean app; -1 is an app the server doesn't know.
        assertEquals(0, apps.get(1).getScore());
        assertEquals(-1, apps.get(2).getScore());
        // the unknown app was asked about and is now on the interest list for upload
        List<ApkRecord> interest = AppInfoUtils.loadInterestList(context);
        assertEquals(1, interest.size());
        assertEquals(infos.get(2).getMd5(), interest.get(0).getMd5());
        assertEquals(infos.get(2).getPath(), interest.get(0).getApkPath());
    }

    @Test
    public void eicarCheckSearchesOnlyTheBytesOfEachApk() throws Exception {
        CloudScanner scanner = scanner(Region.INTL, "demo-key");
        // the pattern checkApps searches for: its literal as SdkPrefs.decrypt hands it back, upper-cased
        String pattern = SdkPrefs.decrypt("z7q!r%@cr[6\\rbz76(r^)9ee)9}$gkect-uvcpfctf-cpvkxktwu-vguv-hkng!$j+j*").toUpperCase();
        File marked = new File(context.getFilesDir(), "marked.apk");
        // The random part keeps the file unknown to the server, so the category can only come from
        // the byte search.
        Files.write(marked.toPath(), ("apk of com.example.marked " + UUID.randomUUID() + " " + pattern).getBytes(StandardCharsets.UTF_8));
        List<ApkInfo> infos = Arrays.asList(scanner.buildApkInfo("com.example.marked", marked.getPath()),
                scanner.buildApkInfo("com.example.small", apk("com.example.small " + UUID.randomUUID())));

        List<ApkRecord> apps = scanner.query(infos).getApps();

        assertEquals("EICAR", apps.get(0).getCategory());
        // the short APK read after it is not flagged by the bytes left in the buffer
        assertEquals(-1, apps.get(1).getScore());
    }

    @Test
    public void serverRefusalsBecomeErrorCodes() throws Exception {
        CloudScanner scanner = scanner(Region.INTL, "demo-key");
        ApkInfo notes = scanner.buildApkInfo("com.example.notes", apk("com.example.notes"));
        // An unknown key gives 7 and a spent key gives 9.
        assertEquals(7, code("no-such-key", notes));
        assertEquals(9, code("spent-key", notes));
        // an APK that can't be read has no md5
        assertEquals(8, code("demo-key", scanner.buildApkInfo("com.example.gone", "/nonexistent/gone.apk")));
        // a known APK under another package name
        assertEquals(11, code("demo-key", scanner.buildApkInfo("com.example.other", apk("com.example.notes"))));
        // An empty list gives code 6.
        ScanResultHolder empty = scanner.query(Collections.<ApkInfo>emptyList());
        assertEquals(6, empty.getCount());
    }

    @Test
    public void clientSideFailuresBecomeErrorCodes() throws Exception {
        ApkInfo notes = scanner(Region.INTL, "demo-key").buildApkInfo("com.example.notes", apk("com.example.notes"));
        // A null region gives 3. A null key gives 7, the same as an unknown key.
        assertEquals(3, scanner(null, "demo-key").query(Collections.singletonList(notes)).getCount());
        assertEquals(7, scanner(Region.CHN, null).query(Collections.singletonList(notes)).getCount());
        // Nothing listens on port 1 of the loopback address, so the connection fails and 4 is the
        // network failure code.
        SdkPrefs.putString(context, SdkPrefs.SERVER_URL, "http://127.0.0.1:1/");
        assertEquals(4, code("demo-key", notes));
    }
}
