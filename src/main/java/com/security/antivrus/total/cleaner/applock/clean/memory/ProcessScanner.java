/*
 * Builds a list of running apps with their memory use, in two ways: from ActivityManager's process
 * list or from the AndroidProcesses library's list. Both methods follow the same steps for each
 * process. They read its private dirty memory, drop processes under 1 MB, cut any ":suffix" from
 * the process name to get a package name, and skip names that match the filter substrings or this
 * app's package. They then look up the label and icon in PackageManager, falling back to the raw
 * name and the launcher icon. Entries with the same label are merged by adding their memory
 * through addMemory. Each call returns a new list, which is empty when the process source returns
 * null.
 */
package com.security.antivrus.total.cleaner.applock.clean.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.clean.memory.model.ProcessInfo;
import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: Obtains information about running processes from the system
 */
public class ProcessScanner {

    /**
     * Gets running processes through ActivityManager.getRunningAppProcesses. Memory usage is taken from
     * getTotalPrivateDirty, i.e. the private memory occupied by the process.
     *
     * @param context context
     */
    public static List<ProcessInfo> getRunningAppsByProcessInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        // This can return null; the check below then leaves the result list empty rather than
        // failing.
        List<ActivityManager.RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();
        List<ProcessInfo> list = new ArrayList<>();
        if (appList != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appList) {
                ProcessInfo info = new ProcessInfo();
                String appName = appProcess.processName;
                info.setChecked(true);
                // Private dirty memory in bytes
                long appHeap = (long) activityManager.getProcessMemoryInfo(new
                        int[]{appProcess.pid})[0].getTotalPrivateDirty() * 1024L;
                // getTotalPrivateDirty is in kilobytes, so it is scaled by 1024 above; for
                // example, 900 kB becomes 921,600 bytes, which is below 1,048,576 and is skipped.
                if (appHeap < 1024L * 1024L) { // Skip processes using less than 1 MB
                    continue;
                }
                // This is the memory of this one process; it grows only when later processes with
                // the same label are merged into this entry.
                info.setMemSize(appHeap);

                // Strip the sub-process suffix after ':'
                if (appName.contains(":")) {
                    // For example, "com.example.app:remote" becomes "com.example.app", so an app's
                    // extra processes resolve to the same package and can be merged below.
                    appName = appName.split(":")[0];
                }

                // Filter system applications and self
                if (appName.contains("com.android") || appName.contains("cm.security") || appName.contains("android") || appName.contains
                        ("launcher") || appName.contains("input") || appName.contains("home") || appName.contains(
                        AntiVirusApplication.getAppContext().getPackageName())) {
                    // Matching is by substring anywhere in the name, so any package whose name
                    // contains "home", "input" or "launcher" is dropped as well, and so is
                    // anything containing this application's own package name.
                    continue;
                }

                info.setPackName(appName);
                try {
                    // The lookup uses the stripped name; if no installed package has that name,
                    // the catch block uses the name itself as the label and the default launcher
                    // icon.
                    PackageInfo packageInfo = pm.getPackageInfo(appName, 0);
                    info.setAppIcon(packageInfo.applicationInfo.loadIcon(pm));
                    info.setAppName(packageInfo.applicationInfo.loadLabel(pm).toString());

                } catch (PackageManager.NameNotFoundException e) {
                    info.setAppName(appName);
                    info.setAppIcon(context.getResources().getDrawable(R.drawable.ic_launcher));
                }

                // Merge entries with the same app name
                if (list != null && list.size() > 0) {
                    boolean isRepeat = false;
                    for (ProcessInfo existing : list) {
                        if (existing.getAppName().equals(info.getAppName())) {
                            addMemory(existing, appHeap);
                            isRepeat = true;
                            break;
                        }
                    }
                    if (isRepeat) {
                        continue;
                    }
                }

                // An entry is added only when no existing entry has the same label, so the list
                // holds one entry per label.
                list.add(info);
            }
        }
        return list;
    }


    /**
     * Gets running processes through AndroidProcesses#getRunningAppProcesses.
     *
     * @param context context
     *
     * @return All running processes
     */
    public static List<ProcessInfo> getRunningAppsByLibrary(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        // Only the process name and pid come from the library; memory is still read through
        // ActivityManager using the pid.
        List<AndroidAppProcess> appList = AndroidProcesses.getRunningAppProcesses();
        List<ProcessInfo> list = new ArrayList<>();
        if (appList != null) {
            for (AndroidAppProcess appProcess : appList) {
                ProcessInfo info = new ProcessInfo();
                String appName = appProcess.name;
                info.setChecked(true);
                // Same kilobyte-to-byte scaling and 1 MB cutoff as the ActivityManager variant.
                long appHeap = (long) activityManager.getProcessMemoryInfo(new int[]{appProcess.pid})[0].getTotalPrivateDirty() * 1024L;
                if (appHeap < 1048576) { // Skip processes using less than 1 MB
                    continue;
                }
                info.setMemSize(appHeap);

                // Strip the sub-process suffix after ':'
                if (appName.contains(":")) {
                    appName = appName.split(":")[0];
                }

                // Filter system applications and self
                if (appName.contains("com.android") || appName.contains("cm.security") || appName.contains("android") || appName.contains
                        ("launcher") || appName.contains("input") || appName.contains("home") || appName.contains(
                        AntiVirusApplication.getAppContext().getPackageName())) {
                    continue;
                }

                info.setPackName(appName);
                try {
                    // Only ApplicationInfo is needed for the icon and label here; on failure the
                    // stack trace is printed before falling back to the raw name and the launcher
                    // icon.
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(appName, 0);
                    info.setAppIcon(applicationInfo.loadIcon(pm));
                    info.setAppName(applicationInfo.loadLabel(pm).toString());
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    info.setAppName(appName);
                    info.setAppIcon(context.getResources().getDrawable(R.drawable.ic_launcher));
                }

                // Declared outside the size check, but the result is the same: a match adds this
                // process's memory to the existing entry, and no new entry is added.
                boolean isRepeat = false;
                if (list != null && list.size() > 0) {
                    for (ProcessInfo existing : list) {
                        if (existing.getAppName().equals(info.getAppName())) {
                            addMemory(existing, appHeap);
                            isRepeat = true;
                            break;
                        }
                    }
                }
                if (isRepeat) {
                    continue;
                }
                if (info != null) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * Update existing process running usage information
     *
     * @param existing          The original obtained process information
     * @param appHeap           The current process information obtained
     */
    private static void addMemory(ProcessInfo existing, long appHeap) {

        // Add the memory of the current process to the existing entry
        existing.setMemSize(existing.getMemSize() + appHeap);
    }

}
