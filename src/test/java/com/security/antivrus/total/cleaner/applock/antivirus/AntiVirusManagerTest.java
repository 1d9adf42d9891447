package com.security.antivrus.total.cleaner.applock.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.security.antivrus.total.cleaner.applock.antivirus.db.DatabaseManager;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.MD5Entity;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.PostFileResponse;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.VirusResponse;
import com.security.antivrus.total.cleaner.applock.antivirus.parser.ResponseParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The app's antivirus client against the loopback server: reports, uploads, the report cache. */
@RunWith(RobolectricTestRunner.class)
public class AntiVirusManagerTest {
    /** Built from two halves so that no source file holds the test string whole. */
    public static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$" + "EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
    /**
     * An md5 that the loopback server's signature list reports as a trojan.
     */
    static final String LISTED_MD5 = "4ab01cfb3ab22b6608cb56abeb3ff78f";

    /**
     * Copies are kept because the looper recycles each Message once handleMessage returns.
     */
    final List<Message> messages = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
        }
    };
    Application app;

    @Before
    public void setUp() throws Exception {
        loopback.LoopbackServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // A fresh report cache for this test's application.
        Field instance = DatabaseManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Waits up to 500 times 10 ms, idling the looper, and returns the oldest reply. Fails if none
     * arrives.
     */
    Message next() throws InterruptedException {
        for (int i = 0; i < 500 && messages.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("a reply", false, messages.isEmpty());
        return messages.remove(0);
    }

    @Test
    public void repeatQueryIsAnsweredFromTheReportCache() throws Exception {
        AntiVirusManager.queryByHash(app, handler, LISTED_MD5, null);
        Message first = next();
        // 900 is the what of a hash report reply.
        assertEquals(900, first.what);
        VirusResponse report = (VirusResponse) first.obj;
        assertEquals(1, report.getResponse_code());
        assertEquals(1, report.getPositives());
        assertEquals("Android.Trojan.TestSample", report.getScans().get("Md5Signatures").getResult());

        // The kept report answers the next query, not the server.
        DatabaseManager.getInstance(app).getDao().saveResponse(LISTED_MD5,
                "{\"response_code\":1,\"md5\":\"" + LISTED_MD5 + "\",\"positives\":7,\"scans\":{}}");
        // The saved report says 7 positives, so getting 7 back proves the cache answered.
        AntiVirusManager.queryByHash(app, handler, LISTED_MD5, null);
        assertEquals(7, ((VirusResponse) next().obj).getPositives());
    }

    @Test
    public void emptyTextAndReportsWithoutScansParse() {
        // Empty text gives null. A report with no scans still parses, with code 0.
        assertNull(ResponseParser.parseVirusResponse(""));
        assertEquals(0, ResponseParser.parseVirusResponse("{\"response_code\":0,\"resource\":\"" + LISTED_MD5 + "\"}").getResponse_code());
    }

    @Test
    public void unknownFileIsUploadedCheckedAndThenReported() throws Exception {
        File file = new File(app.getFilesDir(), "sample.com");
        // The nanoTime suffix keeps the md5 unknown to the server on every run.
        Files.write(file.toPath(), (EICAR + " unknown " + System.nanoTime()).getBytes(StandardCharsets.US_ASCII));
        String md5 = FileMd5Util.getLargeFileMd5(file);

        AntiVirusManager.queryByHash(app, handler, md5, null);
        Message unknown = next();
        assertEquals(0, ((VirusResponse) unknown.obj).getResponse_code());
        assertEquals(md5, ((VirusResponse) unknown.obj).getResource());
        assertNull("unknown is not cached", DatabaseManager.getInstance(app).getDao().queryByMd5(md5));

        AntiVirusManager.uploadFile(handler, file, null);
        Message uploaded = next();
        // 600 is the what of an upload reply, which carries the server's md5 of the file.
        assertEquals(600, uploaded.what);
        assertEquals(md5, ((PostFileResponse) uploaded.obj).getMd5());

        VirusResponse report;
        // Repeats the query while the server answers code 3. There is no bound on rounds, only
        // next()'s wait per reply.
        do {
            AntiVirusManager.queryByHash(app, handler, md5, null);
            report = (VirusResponse) next().obj;
        } while (report.getResponse_code() == 3);
        assertEquals(1, report.getResponse_code());
        assertEquals(1, report.getPositives());
        assertEquals("EICAR-Test-File (not a virus)", report.getScans().get("EicarCheck").getResult());
        // The md5 engine finds nothing, since only the EICAR check matches.
        assertEquals("safe", report.getScans().get("Md5Signatures").getResult());
        // Once a report is final it is kept in the cache.
        assertNotNull(DatabaseManager.getInstance(app).getDao().queryByMd5(md5));
    }

    @Test
    public void badInputsAndCancelAnswerWithTheirCodes() throws Exception {
        AntiVirusManager.queryByHash(app, handler, "not-an-md5", null);
        // A malformed hash is answered with code -1.
        assertEquals(-1, ((VirusResponse) next().obj).getResponse_code());

        AntiVirusManager.uploadFile(handler, new File(app.getFilesDir(), "gone.apk"), null);
        // A missing file is answered with what 410.
        assertEquals(410, next().what);

        MD5Entity entity = new MD5Entity();
        entity.setMD5("d41d8cd98f00b204e9800998ecf8427e");
        // queryByMd5 stores the report in the entity and replies with what 200.
        AntiVirusManager.queryByMd5(app, handler, entity);
        assertEquals(200, next().what);
        assertEquals(0, entity.getResponse().getResponse_code());

        AntiVirusManager.cancelUploadWithMessage(handler, "again");
        Message cancelled = next();
        // 0x320 is 800. The cancel reply carries the given text as obj.
        assertEquals(0x320, cancelled.what);
        assertEquals("again", cancelled.obj);
    }
}
