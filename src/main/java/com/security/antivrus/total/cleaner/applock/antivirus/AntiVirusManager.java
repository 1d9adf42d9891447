package com.security.antivrus.total.cleaner.applock.antivirus;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.antivirus.db.DatabaseManager;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.MD5Entity;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.PostFileResponse;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.VirusResponse;
import com.security.antivrus.total.cleaner.applock.antivirus.parser.ResponseParser;
import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;
import com.security.antivrus.total.cleaner.applock.view.NumberProgressBar;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Asks the antivirus server (res/values/config.xml server_base_url) about files. Every call is
 * asynchronous and answers through the caller's Handler, which also tags the call so it can be
 * cancelled:
 * 900 report (obj VirusResponse: response_code 1 report, 0 unknown, 3 queued, -1 error),
 * 700 report request failed, 710 an answer that does not parse,
 * 600 upload done (obj PostFileResponse), 400 upload failed (obj null), 410 no such file,
 * 200 / 100 an app's report set on its MD5Entity / failed, 300 / 500 / 0x320 cancelled.
 * Complete reports are kept in the report cache (DatabaseManager), which answers repeat queries.
 */
public class AntiVirusManager {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /** The app's shared client, whose timeouts the scan screen sets. */
    private static OkHttpClient client() {
        // Shared client. A cancel by tag stops every call tagged with that Handler, queries and
        // uploads alike.
        return OkHttpUtils.getInstance().getOkHttpClient();
    }

    private static String url(Context context, String path) {
        return context.getString(R.string.server_base_url) + path;
    }

    /** The report of one md5: 900 with the report, 700 when the server can't be reached, 710 bad answer. */
    public static void queryByHash(Context context, final Handler handler, final String md5, NumberProgressBar progressBar) {
        query(context, handler, md5, new ReportListener() {
            @Override
            public void onReport(VirusResponse response) {
                // Callbacks run on OkHttp threads. The Handler carries the result to its own
                // looper.
                send(handler, 900, response);
            }

            @Override
            public void onFailure(boolean badAnswer) {
                send(handler, badAnswer ? 710 : 700, null);
            }
        });
    }

    /** An installed app's report, set on the entity: 200, or 100 on any failure. */
    public static void queryByMd5(Context context, final Handler handler, final MD5Entity entity) {
        query(context, handler, entity.getMD5(), new ReportListener() {
            @Override
            public void onReport(VirusResponse response) {
                // The report is set before 200 is sent, so the handler finds it on the entity.
                entity.setResponse(response);
                send(handler, 200, null);
            }

            @Override
            public void onFailure(boolean badAnswer) {
                send(handler, 100, null);
            }
        });
    }

    public static void cancelMd5Query(Handler handler) {
        // The cancelled calls' callbacks see isCanceled and send nothing, so 300 is the only
        // answer. It is sent even when nothing was running.
        client().cancel(handler);
        send(handler, 300, null);
    }

    public static void cancelUpload(Handler handler) {
        client().cancel(handler);
        send(handler, 500, null);
    }

    /** Cancels, then 0x320 with the action the screen takes next ("finish", "again"). */
    public static void cancelUploadWithMessage(Handler handler, String action) {
        client().cancel(handler);
        // 0x320 is 800. The message obj is the action string.
        send(handler, 0x320, action);
    }

    /** Uploads the file for checking: 600, 400 on failure, 410 when the file is gone. Moves the bar to 98. */
    public static void uploadFile(final Handler handler, File file, final NumberProgressBar progressBar) {
        // A null path, a directory or a missing file gets 410 at once, and no request is made.
        if (file == null || !file.isFile()) {
            send(handler, 410, null);
            return;
        }
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("file", file.getName(), new FileBody(file, handler, progressBar))
                .build();
        // There is no context parameter, so the application's context supplies the base URL. The
        // Handler tag lets the cancel methods stop this call.
        Request request = new Request.Builder().url(url(AntiVirusApplication.appContext, "file/scan"))
                .post(body).tag(handler).build();
        final Call call = client().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A cancelled call reports nothing, because the cancel methods send their own
                // code.
                if (!call.isCanceled()) {
                    send(handler, 400, null);
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read before the cancel check, so it is consumed and closed either
                // way.
                String text = response.body().string();
                if (call.isCanceled()) {
                    return;
                }
                // Any non-2xx answer is treated like a network failure: 400.
                if (!response.isSuccessful()) {
                    send(handler, 400, null);
                    return;
                }
                PostFileResponse postResponse = ResponseParser.parsePostFileResponse(text);
                // An answer without an md5 counts as unparsable: 710.
                if (postResponse == null || postResponse.getMd5() == null) {
                    send(handler, 710, null);
                } else {
                    send(handler, 600, postResponse);
                }
            }
        });
    }

    private interface ReportListener {
        void onReport(VirusResponse response);

        void onFailure(boolean badAnswer);
    }

    /**
     * A null md5 skips the cache and sends an empty resource.
     */
    private static void query(Context context, Handler handler, final String md5, final ReportListener listener) {
        final Context appContext = context.getApplicationContext();
        // The cache is read on the calling thread. A hit answers at once, and no request is made.
        VirusResponse cached = md5 == null ? null : DatabaseManager.getInstance(appContext).getDao().queryByMd5(md5);
        if (cached != null) {
            listener.onReport(cached);
            return;
        }
        Request request = new Request.Builder().url(url(appContext, "file/report"))
                .post(new FormEncodingBuilder().add("resource", md5 == null ? "" : md5).build())
                .tag(handler).build();
        final Call call = client().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (!call.isCanceled()) {
                    listener.onFailure(false);
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String text = response.body().string();
                if (call.isCanceled()) {
                    return;
                }
                // An HTTP error counts as unreachable (700), not as a bad answer.
                if (!response.isSuccessful()) {
                    listener.onFailure(false);
                    return;
                }
                VirusResponse report;
                // A parser exception is treated like a null result: a bad answer.
                try {
                    report = ResponseParser.parseVirusResponse(text);
                } catch (RuntimeException e) {
                    report = null;
                }
                if (report == null) {
                    listener.onFailure(true);
                    return;
                }
                // Only a finished report is kept: unknown and queued ones change.
                if (report.getResponse_code() == 1) {
                    // The raw text is stored under the md5. Later queries for that md5 are
                    // answered from the cache.
                    DatabaseManager.getInstance(appContext).getDao().saveResponse(md5, text);
                }
                listener.onReport(report);
            }
        });
    }

    private static void send(Handler handler, int what, Object obj) {
        // The handler must be non-null. Every result goes through this method.
        Message message = handler.obtainMessage(what, obj);
        handler.sendMessage(message);
    }

    /** The file's bytes, moving the progress bar from 1 to 98 as they go out. */
    private static class FileBody extends RequestBody {
        private final File file;
        private final Handler handler;
        private final NumberProgressBar progressBar;

        FileBody(File file, Handler handler, NumberProgressBar progressBar) {
            this.file = file;
            this.handler = handler;
            this.progressBar = progressBar;
        }

        @Override
        public MediaType contentType() {
            return OCTET_STREAM;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            Source source = Okio.source(file);
            try {
                Buffer buffer = new Buffer();
                long sent = 0;
                // max(1) avoids division by zero for an empty file. An empty file never enters the
                // loop, so the bar is not moved.
                long total = Math.max(1, file.length());
                // Up to 8192 bytes per round. -1 marks the end of the file.
                for (long n; (n = source.read(buffer, 8192)) != -1; ) {
                    sink.write(buffer, n);
                    sent += n;
                    if (progressBar != null) {
                        // Runs in long, so large files can't overflow. With total 10,000 and sent
                        // 5,000, 1 + 485,000 / 10,000 gives 49, and the last chunk gives 98.
                        final int progress = (int) (1 + sent * 97 / total);
                        // Posted to the Handler's thread, because the bar must be updated there
                        // and not on the upload thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(progress);
                            }
                        });
                    }
                }
            } finally {
                // The file is closed even when a write fails or the call is cancelled.
                source.close();
            }
        }
    }
}
