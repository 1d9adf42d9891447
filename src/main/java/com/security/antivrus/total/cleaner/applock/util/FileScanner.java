package com.security.antivrus.total.cleaner.applock.util;

import android.os.Environment;

import java.io.File;

/**
 * Walks external storage on a worker thread and reports each file with its folder. The callbacks
 * run on that worker thread.
 */
public class FileScanner {

    public interface ScanCallback {
        void onScanStart();

        void onScanFinish();

        void onFileScanned(File dir, File file);
    }

    /**
     * Returns at once. Start, each file and finish arrive in that order on the one "FileScanner"
     * thread.
     */
    public static void startScan(final ScanCallback callback) {
        new Thread("FileScanner") {
            @Override
            public void run() {
                callback.onScanStart();
                walk(Environment.getExternalStorageDirectory(), callback);
                callback.onScanFinish();
            }
        }.start();
    }

    private static void walk(File dir, ScanCallback callback) {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable directory, which is then skipped without a
        // report.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Recursion depth follows folder depth.
                walk(file, callback);
            } else {
                callback.onFileScanned(dir, file);
            }
        }
    }
}
