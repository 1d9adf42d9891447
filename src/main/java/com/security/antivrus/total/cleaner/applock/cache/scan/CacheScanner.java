/*
 * Finds junk on the device and keeps one list and one byte total per kind: cached data of
 * installed apps, folders under Android/data left by packages that are no longer installed, and
 * cache, thumbnail, log, empty and APK entries found by walking external storage. startScan clears
 * all lists and totals on the calling thread, then starts a thread that runs the app pass, the
 * leftover pass and the directory walk in that order, and then calls onScanComplete. Each pass
 * checks scanThread and returns once another thread owns the scan. The getters return the live
 * fields that the scan thread is still filling. freeStorage is separate; it asks the package
 * manager to free space and blocks until the reply arrives.
 */
package com.security.antivrus.total.cleaner.applock.cache.scan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;

import com.security.antivrus.total.cleaner.applock.bean.junk.ApkInfo;
import com.security.antivrus.total.cleaner.applock.bean.junk.JunkItem;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class CacheScanner {
    private Context context;
    private ArrayList<JunkItem> appCacheList;
    private List<File> leftoverDirs;
    private long totalSize;
    private long appCacheSize;
    private long cacheDirSize;
    private long logSize;
    private long thumbnailSize;
    private long leftoverSize;

    /**
     * scanDirectory starts at depth 0 and recurses only while depth < 5, so folders at depths 0
     * through 5 are listed. A cache, thumbnail or log folder is still sized in full at any depth,
     * because getDirSize walks it without a limit.
     */
    private final int maxDepth = 5;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private static int CACHE_SIZE_THRESHOLD = 10 * 1024 * 1024;

    public CacheScanner(Context context) {
        this.context = context;
    }

    /**
     * Looked up by reflection on the first call and kept on this instance, so later scans skip the
     * lookup.
     */
    private Method getPackageSizeMethod;

    /**
     * Holds totalSize as of the last progress report; a different totalSize at the next report
     * means onSizeChanged, an equal one means onSizeStalled.
     */
    private long lastReportedSize;

    /**
     * Returns null if getPackageSizeInfo cannot be found, or if scanThread is not the calling
     * thread: after stopScan, after a newer startScan, or when this is called directly rather than
     * from startScan's thread. Sizes arrive through observer callbacks, so the list is locked
     * while they are added.
     */
    public ArrayList<JunkItem> scanInstalledApps() {
        // A new list on every call, so getAppCacheList returns this pass's list; the observer
        // callbacks lock on this same object.
        appCacheList = new ArrayList<>();
        try {
            if (getPackageSizeMethod == null)
                getPackageSizeMethod = context.getPackageManager().getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        }
        List<ApplicationInfo> appList = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        try {
            for (ApplicationInfo app : appList) {
                if (scanThread != Thread.currentThread())
                    return null;
                // Calls the hidden getPackageSizeInfo(String, IPackageStatsObserver). The sizes
                // come back through the observer and may arrive after invoke returns, so the
                // totalSize check below may not yet include this package.
                getPackageSizeMethod.invoke(context.getPackageManager(), app.packageName, new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                        synchronized (appCacheList) {
                            if (succeeded && pStats.cacheSize > 0) {
                                try {
                                    // Looks up the label and icon again by package name; if the
                                    // package is gone by then, NameNotFoundException skips the
                                    // item and leaves the totals unchanged.
                                    appCacheList.add(new JunkItem(pStats.packageName, context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(pStats.packageName, PackageManager.GET_META_DATA)).toString(), context.getPackageManager().getApplicationIcon(pStats.packageName), pStats.cacheSize));
                                    totalSize += pStats.cacheSize;
                                    appCacheSize += pStats.cacheSize;
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
                currentPath = app.packageName;
                if (listener != null) {
                    if (lastReportedSize != totalSize)
                        listener.onSizeChanged();
                    else
                        listener.onSizeStalled();
                }
                lastReportedSize = totalSize;
                // Waits 30 ms per package, so with 100 packages this loop takes at least 3
                // seconds.
                SystemClock.sleep(30);

            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            reportError(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Callbacks still pending can add to this list after it is returned.
        return appCacheList;
    }

    /**
     * Takes the message of the exception thrown inside the invoked method, unwrapped from the
     * InvocationTargetException, or else the exception's own message.
     */
    private void reportError(Exception e) {
        String errorMessage = null;
        if (e instanceof InvocationTargetException) {
            Throwable targetException = ((InvocationTargetException) e).getTargetException();
            if (targetException != null)
                errorMessage = targetException.getMessage();
        } else
            errorMessage = e.getMessage();
    }

    private Method freeStorageMethod;

    /**
     * Free Storage Space
     */
    public void freeStorage() {
        try {
            if (freeStorageMethod == null)
                freeStorageMethod = context.getPackageManager().getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return;
        }
        // One count: onRemoveCompleted releases await; if no reply comes, the wait ends only on
        // interrupt.
        final CountDownLatch latch = new CountDownLatch(1);
        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        // getBlockCount returns an int, so the cast keeps the product in long; 1,000,000 blocks ×
        // 4096 bytes = 4,096,000,000, which would overflow int.
        long needSize = (long) statFs.getBlockCount() * statFs.getBlockSize();
        try {
            freeStorageMethod.invoke(context.getPackageManager(), needSize, new IPackageDataObserver.Stub() {

                @Override
                public void onRemoveCompleted(String packageName, boolean succeeded) {
                    latch.countDown();
                }
            });
            latch.await();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Resets every list and total on the caller's thread before the worker starts, so the getters
     * return the new, empty lists right away.
     */
    public void startScan() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        logFiles = new ArrayList<>();
        emptyFiles = new ArrayList<>();
        thumbnailDirs = new ArrayList<>();
        cacheFiles = new ArrayList<>();
        apkInfos = new ArrayList<>();
        ScanResults.setApkList(apkInfos);
        leftoverDirs = new ArrayList<>();
        totalSize = 0;
        appCacheSize = 0;
        cacheDirSize = 0;
        logSize = 0;
        thumbnailSize = 0;
        leftoverSize = 0;

        new Thread() {
            @Override
            public void run() {
                super.run();
                // Taking over scanThread makes any older scan thread fail its next check and
                // return.
                scanThread = Thread.currentThread();
                // currentThreadTimeMillis measures this thread's CPU time, not wall-clock time, so
                // the 30 ms progress gate counts time spent working.
                startTime = SystemClock.currentThreadTimeMillis();
                scanInstalledApps();
                // scanLeftoverDirs returns a fresh list, which is merged into the one created in
                // startScan. Skipped once a newer startScan has reset the lists and totals.
                if (scanThread == null || scanThread == Thread.currentThread())
                    leftoverDirs.addAll(scanLeftoverDirs());
                // Returns at once when this thread no longer owns the scan, but onScanComplete
                // below still fires.
                scanDirectory(path, 0);
                if (listener != null)
                    listener.onScanComplete();
            }
        }.start();
    }

    /**
     * Volatile, so a stopScan call from another thread is seen by the scan loops. A scan thread
     * keeps going only while this is itself, so an older scan stops once a newer one starts.
     */
    private volatile Thread scanThread;

    public void stopScan() {
        // The app pass and the directory walk stop at their next check. The leftover pass in
        // startScan's thread still runs, because its check also accepts null.
        scanThread = null;
    }

    /**
     * Holds a package name during the app pass and an absolute path during the directory walk.
     */
    private String currentPath = null;

    public String getCurrentPath() {
        return currentPath;
    }

    private ProgressListener listener;

    private ArrayList<File> logFiles;
    private ArrayList<File> emptyFiles;
    private ArrayList<File> thumbnailDirs;
    private ArrayList<File> cacheFiles;
    private ArrayList<ApkInfo> apkInfos;
    long startTime;

    /**
     * A folder that cannot be listed (listFiles returns null) is skipped; an empty one goes to
     * emptyFiles. A child folder is tested as cache, then thumbnail, then log. The first match
     * adds the folder's whole size and the walk does not enter it; a folder with no match is
     * entered while depth allows.
     */
    public void scanDirectory(String path, int depth) {
        if (scanThread != Thread.currentThread())
            return;
        File rootDir = new File(path);
        File[] files = rootDir.listFiles();
        if (files == null)
            return;
        if (files.length == 0) {
            emptyFiles.add(rootDir);
            return;
        }
        for (File file : files) {
            if (scanThread != Thread.currentThread())
                return;
            if (file.isDirectory()) {
                // Android/data is handled by scanLeftoverDirs, which counts only folders there
                // whose packages are not installed.
                if (file.getAbsolutePath().contains("Android/data"))
                    continue;
                // The order decides the category: a folder named "image_cache" counts as cache and
                // its contents are never visited.
                if (isCacheDir(file)) {     //缓存文件夹、垃圾文件夹
                    cacheFiles.add(file);
                    long dirSize = FileUtils.getDirSize(file);
                    totalSize += dirSize;
                    cacheDirSize += dirSize;
                    continue;
                }
                if (isThumbnailDir(file)) {    //缓存的缩略图
                    thumbnailDirs.add(file);
                    long dirSize = FileUtils.getDirSize(file);
                    totalSize += dirSize;
                    thumbnailSize += dirSize;
                    continue;
                }
                if (isLogFile(file)) {     //log
                    logFiles.add(file);
                    long dirSize = FileUtils.getDirSize(file);
                    totalSize += dirSize;
                    logSize += dirSize;

                    continue;
                }
                if (depth < maxDepth) {
                    scanDirectory(file.getAbsolutePath(), depth + 1);
                }
            } else {
                // Files are tested in this order: log, thumbnail, empty, cache, apk. A file named
                // "app.log.temp" counts as a log, not as cache.
                long fileSize = file.length();
                if (isLogFile(file)) {    //log
                    logFiles.add(file);
                    totalSize += fileSize;
                    logSize += fileSize;
                } else if (isThumbnailDir(file)) {    //缓存的缩略图
                    thumbnailDirs.add(file);
                    totalSize += fileSize;
                    thumbnailSize += fileSize;
                } else if (file.length() == 0) {    //空文件
                    emptyFiles.add(file);
                    totalSize += file.length();
                } else if (isCacheDir(file)) {         //缓存文件
                    cacheFiles.add(file);
                    totalSize += fileSize;
                    cacheDirSize += fileSize;
                } else if (file.getName().contains(".apk")) {    //apk文件
                    ApkInfo apkInfo = PackageUtil.getApkInfo(context, file);
                    apkInfos.add(apkInfo);
                    totalSize += apkInfo.size;
                    //安装包
                }
            }
            currentPath = file.getAbsolutePath();
            // Reports at most once per 30 ms of thread CPU time; lastReportedSize changes only on
            // a changed report.
            if (listener != null && SystemClock.currentThreadTimeMillis() - startTime > 30) {
                startTime = SystemClock.currentThreadTimeMillis();
                if (lastReportedSize != totalSize) {
                    listener.onSizeChanged();
                    lastReportedSize = totalSize;
                } else
                    listener.onSizeStalled();
            }
        }
    }

    public long getCacheDirSize() {
        return cacheDirSize;
    }

    public long getAppCacheSize() {
        return appCacheSize;
    }

    public long getLogSize() {
        return logSize;
    }

    public long getThumbnailSize() {
        return thumbnailSize;
    }

    public long getLeftoverSize() {
        return leftoverSize;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public List<File> getCacheFiles() {
        return cacheFiles;
    }

    public List<JunkItem> getAppCacheList() {
        return appCacheList;
    }

    public List<File> getLogFiles() {
        return logFiles;
    }

    public List<File> getThumbnailDirs() {
        return thumbnailDirs;
    }

    public List<File> getEmptyFiles() {
        return emptyFiles;
    }

    public List<ApkInfo> getApkInfos() {
        return apkInfos;
    }

    public List<File> getLeftoverDirs() {
        return leftoverDirs;
    }

    public interface ProgressListener {
        void onSizeChanged();

        void onSizeStalled();

        void onScanComplete();
    }

    /**
     * A substring test on the name, used for both files and folders; "Cache" and "cache" match,
     * but "CACHE" does not.
     */
    public boolean isCacheDir(File file) {
        String name = file.getName();
        return name.contains("Cache") || name.contains("cache") || name.contains(".temp") || name.contains(".Temp");
    }

    /**
     * Folders must match one name exactly, while files match on a substring; a file named
     * "catalogs.db" counts as a log because it contains "logs".
     */
    public boolean isLogFile(File file) {
        if (file.isDirectory())
            return TextUtils.equals(file.getName(), "log") || TextUtils.equals(file.getName(), ".log") || TextUtils.equals(file.getName(), "logs") || TextUtils.equals(file.getName(), "_log");
        else
            return file.getName().contains(".log") || file.getName().contains("log.txt") || file.getName().contains("_log") || file.getName().contains("logs");
    }

    /**
     * Only folders can match, so the file branch of scanDirectory never counts a thumbnail.
     */
    public boolean isThumbnailDir(File file) {
        return file.isDirectory() && (TextUtils.equals(file.getName(), ".thumbnails") || TextUtils.equals(file.getName(), ".prenew"));
    }



    /**
     * Marks a child of Android/data as leftover when its name starts with "com." and is not an
     * installed package name. For example "com.example.old" with no such package installed is
     * leftover, and "org.foo" is never leftover. Each child fires one listener call.
     */
    public List<File> scanLeftoverDirs() {
        String android_data = Environment.getExternalStorageDirectory() + "/Android/data";
        List<String> packageNames = PackageUtil.getInstalledPackageNames(context);
        // This local list hides the field; startScan merges the returned list into the field.
        List<File> leftoverDirs = new ArrayList<>();
        File rootDir = new File(android_data);
        File[] files = rootDir.listFiles();
        if (files != null && files.length > 0) {
            for (File child : files) {
                String name = child.getName();
                if (!packageNames.contains(name) && !name.startsWith(".") && name.startsWith("com.")) {
                    leftoverDirs.add(child);
                    long dirSize = FileUtils.getDirSize(child);
                    totalSize += dirSize;
                    leftoverSize += dirSize;
                    if (listener != null)
                        listener.onSizeChanged();
                }else{
                    if (listener != null)
                        listener.onSizeStalled();
                }
            }
        }
        return leftoverDirs;
    }
}
