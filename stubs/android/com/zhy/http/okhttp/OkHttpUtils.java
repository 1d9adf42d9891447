// Stand-in for com.zhy okhttputils (com.zhy.http.okhttp.OkHttpUtils): the shared client holder;
// it hands on to OkHttp 2.7.5 (com.squareup.okhttp.OkHttpClient).
package com.zhy.http.okhttp;

import com.squareup.okhttp.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
