package com.security.antivrus.total.cleaner.applock;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ApplicationPackageManager;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Debug;
import android.os.Parcel;
import android.os.RemoteException;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The device's part for junk clean and memory boost, for the runner's steps and the tests: apps'
 * caches that the system frees, running app processes with their memory (as the ActivityManager and
 * the /proc reader of android-processes see them), killing them, and the device's memory. Use with
 * {@code @Config(shadows = {CleanerDevice.Memory.class, CleanerDevice.Processes.class,
 * CleanerDevice.Caches.class}, instrumentedPackages = "com.jaredrummler.android.processes")}.
 */
public class CleanerDevice {
    /**
     * Keyed by pid, in kilobytes. This is static, so entries stay for every later caller in the
     * same class loader.
     */
    static final Map<Integer, Integer> privateDirtyKb = new HashMap<>();
    /**
     * The same objects that cache() returns. Caches zeroes them in place, so a test holding one
     * sees cacheSize drop to 0.
     */
    static final List<PackageStats> caches = new ArrayList<>();

    /** "PACKAGE BYTES": the installed app PACKAGE has BYTES of cache. */
    public static PackageStats cache(String arg) throws Exception {
        // The argument must be "PACKAGE BYTES". A missing size throws
        // ArrayIndexOutOfBoundsException.
        String[] p = arg.split("\\s+");
        PackageStats stats = new PackageStats(p[0]);
        stats.cacheSize = Long.parseLong(p[1]);
        caches.add(stats);
        Context app = RuntimeEnvironment.getApplication();
        // getPackageInfo throws NameNotFoundException unless the package was installed first,
        // hence the throws clause.
        shadowOf(app.getPackageManager()).addPackage(app.getPackageManager().getPackageInfo(p[0], 0), stats);
        shadowOf(app.getPackageManager()).setApplicationIcon(p[0], new ColorDrawable(Color.GRAY));
        return stats;
    }

    /** "PROCESS MB": a process named PROCESS runs with MB of private memory. */
    public static void process(String arg) {
        String[] p = arg.split("\\s+");
        ActivityManager am = activityManager();
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        if (am.getRunningAppProcesses() != null) {
            list.addAll(am.getRunningAppProcesses());
        }
        // The pid and uid follow the count of processes already listed. The third process added
        // gets pid 2002 and uid 10102.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(p[0], 2000 + list.size(), null);
        info.uid = 10100 + list.size();
        list.add(info);
        // Converts MB to KB, so "app 3" records 3072.
        privateDirtyKb.put(info.pid, Integer.parseInt(p[1]) * 1024);
        shadowOf(am).setProcesses(list);
    }

    /** "TOTAL_MB FREE_MB": the device's memory. */
    public static void memory(String arg) {
        String[] p = arg.split("\\s+");
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Shifting by 20 turns MB into bytes: 2048 becomes 2147483648.
        mi.totalMem = Long.parseLong(p[0]) << 20;
        mi.availMem = Long.parseLong(p[1]) << 20;
        shadowOf(activityManager()).setMemoryInfo(mi);
    }

    static ActivityManager activityManager() {
        return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Implements(ActivityManager.class)
    public static class Memory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // The result has the same length and order as pids. A pid that process() never added
            // reads as 0 KB.
            Debug.MemoryInfo[] result = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                result[i] = new Debug.MemoryInfo();
                Integer kb = privateDirtyKb.get(pids[i]);
                result[i].otherPrivateDirty = kb == null ? 0 : kb;
            }
            return result;
        }

        /** The package's processes end. */
        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            super.killBackgroundProcesses(packageName);
            List<ActivityManager.RunningAppProcessInfo> left = new ArrayList<>();
            List<ActivityManager.RunningAppProcessInfo> running = getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : running == null
                    ? new ArrayList<ActivityManager.RunningAppProcessInfo>() : running) {
                // The part of the name before the first ':' is the package, so "com.app:remote"
                // ends with "com.app". A name without ':' is compared whole.
                if (!info.processName.split(":")[0].equals(packageName)) {
                    left.add(info);
                }
            }
            setProcesses(left);
        }
    }

    /** The app processes in /proc are the ActivityManager's. */
    @Implements(value = AndroidProcesses.class, isInAndroidSdk = false)
    public static class Processes {
        @Implementation
        public static List<AndroidAppProcess> getRunningAppProcesses() {
            List<AndroidAppProcess> result = new ArrayList<>();
            List<ActivityManager.RunningAppProcessInfo> running = activityManager().getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : running == null
                    ? new ArrayList<ActivityManager.RunningAppProcessInfo>() : running) {
                // Fields are written in the order the CREATOR reads them back: name, pid, the byte
                // 0, uid. Changing the order garbles the process.
                Parcel parcel = Parcel.obtain();
                parcel.writeString(info.processName);
                parcel.writeInt(info.pid);
                parcel.writeByte((byte) 0);
                parcel.writeInt(info.uid);
                // Rewinds to the start. Otherwise reading begins past the written data.
                parcel.setDataPosition(0);
                result.add(AndroidAppProcess.CREATOR.createFromParcel(parcel));
                parcel.recycle();
            }
            return result;
        }
    }

    /** Freeing storage empties every app's cache, then reports back. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class Caches extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
            // Every recorded cache is emptied whatever size was asked for.
            for (PackageStats stats : caches) {
                stats.cacheSize = 0;
            }
            try {
                // The observer is called at once on the calling thread, with a null package name
                // and success true.
                observer.onRemoveCompleted(null, true);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
