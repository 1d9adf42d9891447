package com.security.antivrus.total.cleaner.applock.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.activity.ScanResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ThemeListDownloaderTest {
    @Test
    public void aScreenOpeningFetchesTheThemeListAndCachesIt() throws Exception {
        loopback.LoopbackServer.ensureStarted();
        File cache = LocalThemeFile.getLocalThemeFile();
        // The cache must be absent so what is read below comes from this fetch.
        assertTrue(!cache.exists());
        Robolectric.buildActivity(ScanResultActivity.class).setup();
        // Waits up to 100 × 50 ms = 5 s. The looper is not idled, so the write must come from
        // another thread.
        for (int i = 0; i < 100 && cache.length() == 0; i++) {
            Thread.sleep(50);
        }
        JsonArray themes = new JsonParser().parse(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
        assertEquals(3, themes.size());
        String imgUrl = themes.get(0).getAsJsonObject().get("imgUrl").getAsString();
        assertTrue(imgUrl, imgUrl.startsWith("http://127.0.0.1:8765/theme_lock/images/"));
    }
}
