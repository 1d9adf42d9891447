package com.security.antivrus.total.cleaner.applock.theme;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fetches the lock-screen theme list from the server (setting server_base_url) in the background
 * and keeps its raw text in LocalThemeFile, so the theme screen has a list to show at once.
 */
public class ThemeListDownloader {
    /**
     * Returns at once. The response is handled on OkHttp's worker thread, so nothing here may
     * touch views.
     */
    public static void downloadThemeList() {
        Request request = new Request.Builder()
                .url(AntiVirusApplication.instance.getString(R.string.server_base_url) + "theme_lock/theme_list.json")
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // The previous cache stays.
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read whatever the status code. An error body is kept out only
                // because it is not a non-empty JSON array.
                String responseString = response.body().string();
                // Only a non-empty list overwrites the cache.
                if (isNonEmptyList(responseString)) {
                    // Opening the stream truncates the file, so a write that fails partway leaves
                    // a partial file.
                    FileOutputStream fileOutputStream = new FileOutputStream(LocalThemeFile.getLocalThemeFile());
                    try {
                        fileOutputStream.write(responseString.getBytes("UTF-8"));
                    } finally {
                        fileOutputStream.close();
                    }
                }
            }
        });
    }

    /**
     * True only for a JSON array with at least one element. Unparsable text, an object or "[]"
     * gives false.
     */
    static boolean isNonEmptyList(String json) {
        try {
            JsonElement element = new JsonParser().parse(json);
            return element.isJsonArray() && element.getAsJsonArray().size() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
