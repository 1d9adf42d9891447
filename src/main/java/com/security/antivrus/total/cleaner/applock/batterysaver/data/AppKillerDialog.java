/*
 * Shows a full-screen overlay while it steps through a list of apps, opening each app's system
 * details screen in turn. It also gathers the running, non-system apps that such a list is built
 * from, each with a CPU-share estimate. showOverHeatDialog adds the overlay and registers
 * stateReceiver, and showCurrentApp then opens the first app. Each state broadcast schedules
 * nextStep three seconds later; nextStep closes the details screen, records the app, cross-fades
 * to the next icon and opens the next app. After the last app it unregisters the receiver, removes
 * the overlay two seconds later and sends message 0 to resultHandler. The static methods sample
 * CPU time from /proc, filter running processes and services against recently cached packages,
 * system packages and exclusion lists, and sort the result by CPU share.
 */
package com.security.antivrus.total.cleaner.applock.batterysaver.data;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.batterysaver.service.PowerBatteryAccessibilityService;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppKillerDialog {
    /**
     * Apps whose details screen nextStep has closed, in the order they were shown. It stays null
     * until showOverHeatDialog creates it, so nextStep must not run before that call.
     */
    private ArrayList<AppProcessInfo> shownApps = null;
    private WindowManager windowManager = null;
    private ImageView appIconView = null;
    /**
     * Index into appList of the app on screen. It starts at 0 and only nextStep advances it, one
     * step per run; nothing resets it for a second pass.
     */
    private int currentIndex = 0;
    private List<AppProcessInfo> appList;
    private Activity activity;
    /**
     * Shared by startActivityForResult and finishActivity, so a finish call closes exactly the
     * details screen that openAppDetails started.
     */
    private final int requestCode = 1024;
    /**
     * Receives empty message 0 when a run ends, whether through the close button or after the last
     * app. nextStep also uses it to post the delayed overlay removal.
     */
    public Handler resultHandler = null;
    private View dialogView;

    /**
     * appList must hold at least one app before showCurrentApp is called, because that method
     * reads the entry at currentIndex without a bounds check.
     */
    public AppKillerDialog(Activity activity, List<AppProcessInfo> appList, Handler handler) {
        this.activity = activity;
        this.appList = appList;
        this.resultHandler = handler;
    }

    public ArrayList<AppProcessInfo> getShownApps() {
        return shownApps;
    }

    /**
     * Must run before showCurrentApp. It creates shownApps, windowManager, dialogView and
     * appIconView, and nextStep uses all of them.
     */
    public void showOverHeatDialog() {
        this.shownApps = new ArrayList<AppProcessInfo>();
        this.windowManager = ((WindowManager) this.activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        this.dialogView = LayoutInflater.from(this.activity).inflate(R.layout.over_heat_dialog_layout, null);
        (this.dialogView.findViewById(R.id.close_btn)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The details screen was started with requestCode, so this closes whichever one
                // openAppDetails started.
                activity.finishActivity(requestCode);
                activity.overridePendingTransition(0, 0);
                // A step that a state broadcast scheduled must not run after the close.
                delayHandler.removeCallbacks(nextStep);
                PowerBatteryAccessibilityService.setServiceActive(activity, false);
                PowerBatteryAccessibilityService.unregisterStateReceiver(activity, stateReceiver);
                try {
                    // The view may already have been removed, for example by the delayed removal
                    // after the last app, so a failure here is only logged.
                    windowManager.removeViewImmediate(dialogView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sends the same message as a completed run, so the receiver can use getShownApps
                // to tell how far the run got.
                resultHandler.sendEmptyMessage(0);
            }
        });
        this.appIconView = ((ImageView) this.dialogView.findViewById(R.id.app_icon));
        WindowManager.LayoutParams params = null;
        // FLAG_TRANSLUCENT_STATUS exists only from API 19. Apart from that flag, both branches
        // build the same parameters. From API 26 apps may add only the overlay type (toast windows
        // are rejected or time out).
        if (Build.VERSION.SDK_INT >= 19) {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_TOAST,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
        }
        this.windowManager.addView(this.dialogView, params);
        // Registered only after the overlay is up. A broadcast that arrives before showCurrentApp
        // would still schedule nextStep.
        PowerBatteryAccessibilityService.registerStateReceiver(this.activity, this.stateReceiver);
    }

    /**
     * Ignores the intent's content: every broadcast posts nextStep after 3000 ms. Two broadcasts
     * close together post it twice, so the run advances two apps.
     */
    BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            delayHandler.postDelayed(nextStep, 3000);
        }
    };
    /**
     * Created when the object is built, so the object must be constructed on a thread with a
     * Looper, such as the main thread.
     */
    private Handler delayHandler = new Handler();
    private TransitionDrawable transition = null;

    /**
     * Called once after showOverHeatDialog to start the run. Every later app is opened by
     * nextStep, not by this method.
     */
    public void showCurrentApp() {
        PowerBatteryAccessibilityService.setServiceActive(this.activity, true);
        // Both layers start as the same icon, so nextStep can move layer 1 into layer 0 and put
        // the new icon in layer 1. Ids 0 and 1 let setDrawableByLayerId find each layer.
        transition = new TransitionDrawable(new Drawable[]{this.appList.get(currentIndex).icon, this.appList.get(currentIndex).icon});
        transition.setId(0, 0);
        transition.setId(1, 1);
        transition.setCrossFadeEnabled(true);
        appIconView.setImageDrawable(transition);
        openAppDetails(this.activity, this.appList.get(this.currentIndex).pkg);
    }

    private Runnable nextStep = new Runnable() {
        @Override
        public void run() {

            activity.finishActivity(requestCode);
            activity.overridePendingTransition(0, 0);
            // Guards a run that arrives after the list is finished, so an out-of-range index is
            // never read.
            if (currentIndex < appList.size()) {
                shownApps.add(appList.get(currentIndex));
            }

            // With three apps, the third run raises the index to 3, which fails the check below
            // and takes the ending branch.
            currentIndex++;
            if (currentIndex < appList.size()) {
                // Reuses the current drawable: the icon just shown becomes the start layer and the
                // next app's icon becomes the end layer. startTransition(500) then fades from one
                // to the other over half a second.
                if (appIconView.getDrawable() != null && appIconView.getDrawable() instanceof TransitionDrawable) {
                    transition = (TransitionDrawable) appIconView.getDrawable();
                    Drawable next = transition.getDrawable(1);
                    Drawable nextIcon = appList.get(currentIndex).icon;
                    transition.setDrawableByLayerId(transition.getId(0), next);
                    transition.setDrawableByLayerId(transition.getId(1), nextIcon);
                } else {
                    // Fallback when the view holds no transition: both layers get the new icon, so
                    // the fade shows no visible change.
                    transition = new TransitionDrawable(new Drawable[]{appList.get(currentIndex).icon, appList.get(currentIndex).icon});
                    transition.setId(0, 0);
                    transition.setId(1, 1);
                    transition.setCrossFadeEnabled(true);
                }
                transition.startTransition(500);
                appIconView.setImageDrawable(transition);
                openAppDetails(activity, appList.get(currentIndex).pkg);
            } else {
                // Unregistered first, so no further broadcast can schedule another step.
                PowerBatteryAccessibilityService.unregisterStateReceiver(activity, stateReceiver);
                PowerBatteryAccessibilityService.setServiceActive(activity, false);
                // The overlay stays visible for two more seconds, while the result message below
                // is sent at once.
                resultHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            windowManager.removeViewImmediate(dialogView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },2000);
                resultHandler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * From API 9 it uses the standard app-details action with a package: URI. Older releases name
     * the settings component directly, and the extra key differs on API 8. If the screen cannot be
     * started, the failure is only logged.
     */
    public final void openAppDetails(Activity activity, String packageName) {
        Intent intent = new Intent();
        // Together with overridePendingTransition(0, 0), these flags switch between screens
        // without animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (Build.VERSION.SDK_INT >= 9) {
            String scheme = "package";
            String action = "android.settings.APPLICATION_DETAILS_SETTINGS";
            intent.setAction(action);
            Uri uri = Uri.fromParts(scheme, packageName, null);
            intent.setData(uri);
        } else {
            String packageExtraKey;
            if(Build.VERSION.SDK_INT == 8) {
                packageExtraKey = "pkg";
            } else{
                packageExtraKey = "com.android.settings.ApplicationPkgName";
            }
            String action = "android.intent.action.VIEW";
            String settingsPackage = "com.android.settings";
            String detailsClass = "com.android.settings.InstalledAppDetails";
            intent.setAction(action);
            intent.setClassName(settingsPackage, detailsClass);
            intent.putExtra(packageExtraKey, packageName);
        }
        try {
            // Started for a result with requestCode, so finishActivity(requestCode) in nextStep
            // and in the close button can close it.
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<AppEntry> sharedEntries = null;
    public static ArrayList<AppProcessInfo> sharedApps = null;

    /**
     * Each app's CPU share is computed from the baseline stored by collectRunningApps and a second
     * reading taken a second later (so call it off the main thread). The list comes back sorted by
     * that share, highest first.
     */
    public static ArrayList<AppProcessInfo> getRunningApps(Context context) {
        ArrayList<AppProcessInfo> apps = collectRunningApps(context);
        SystemClock.sleep(1000);
        for (AppProcessInfo app : apps) {
            try {
                long firstCpuTime = app.cputime;
                long firstTotalCpuTime = app.totalcputime;
                long cpuTime = getProcessCpuTime(app.pid);
                long totalCpuTime = getTotalCpuTime();
                float scale = 0.0f;
                // If the total did not grow, for example because a /proc read failed and returned
                // 0, the share stays 0.
                if (totalCpuTime > firstTotalCpuTime) {
                    // The division is done in long arithmetic, so the fraction is lost before the
                    // value becomes a float. For example, 30 process ticks out of 200 total ticks
                    // give 100*30/200 = 15, and 7 out of 200 give 3.
                    scale = (100 * (cpuTime - firstCpuTime) / (totalCpuTime - firstTotalCpuTime));
                    scale = Math.round(scale);
                }
                // A value outside 0–100, such as a negative delta, leaves app.scale unchanged.
                if (scale >= 0f && scale <= 100f) {
                    app.scale = scale;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sorts by share, highest first. Collections.sort is stable, so apps with equal shares
        // keep their collection order.
        Collections.sort(apps, new GroupCpuUsageCompare());
        return apps;
    }

    /**
     * A raw Comparator that casts each argument, so every element it compares must be an
     * AppProcessInfo.
     */
    private static class GroupCpuUsageCompare implements Comparator {
        public final int compareByScale(AppProcessInfo lhs, AppProcessInfo rhs) {
            if (lhs.scale > rhs.scale) {
                return -1;
            } else if (lhs.scale < rhs.scale) {
                return 1;
            } else {
                return 0;
            }
        }

        public int compare(Object arg1, Object arg2) {
            return compareByScale((AppProcessInfo) arg1, (AppProcessInfo) arg2);
        }
    }

    /**
     * Makes two passes: running processes first, then running services. Each app kept records its
     * pid and a baseline of process and total CPU time, which getRunningApps compares against
     * later. Labels gathered in set stop the service pass from re-adding an app that is already
     * listed. The process pass itself does not check set.
     */
    public static ArrayList<AppProcessInfo> collectRunningApps(Context context) {
        // Trims the cache to entries from the last 15 minutes and saves it, so the next line reads
        // only recent entries.
        JSONArray recentEntries = getRecentEntries(15, context);
        ArrayList<String> recentPackages = extractPackageNames(getCachedEntries(context));
        ArrayList<AppProcessInfo> apps = new ArrayList<AppProcessInfo>(0);
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        Set<String> set = new HashSet<String>();
        PackageManager pm = context.getPackageManager();
        if (processes != null) {
            ApplicationInfo applicationInfo = null;
            String app = "";
            for (int i = 0; i < processes.size(); i++) {
                int processid = processes.get(i).pid;
                // The process name is used as the package name. A name such as "pkg:remote" makes
                // getPackageInfo fail, and the catch below skips that process.
                String pkgname = processes.get(i).processName;
                try {
                    PackageInfo pInfo = pm.getPackageInfo(pkgname, PackageManager.GET_SIGNATURES);
                    applicationInfo = pm.getApplicationInfo(pkgname, 0);
                    app = applicationInfo.loadLabel(pm).toString();
                    // Packages in recent cache entries are left out.
                    if (recentPackages != null && recentPackages.contains(pkgname)) {
                        continue;
                    }

                    if (PackageUtils.isSystemSignedPackage(pm, pInfo) || PackageUtils.isSystemApp(pInfo)) {
                    } else {
                        AppProcessInfo info = new AppProcessInfo();
                        if (pkgname.toLowerCase().contains("mobidev")) {
                        } else if (PackageUtils.hasInputMethodService(context, pkgname)) {
                        } else if (PackageUtils.getSystemWhitelist().contains(pkgname)) {
                        } else if (pkgname.toLowerCase().contains("com.google.android")){
                        } else {
                            info.pkg = processes.get(i).processName;
                            if (context.getPackageName().equals(info.pkg)) {
                                continue;
                            }
                            info.appname = applicationInfo.loadLabel(pm).toString();
                            info.pid = processid;
                            info.totalcputime = getTotalCpuTime();
                            info.cputime = getProcessCpuTime(processid);
                            info.icon = PackageUtils.getAppIcon(context, info.pkg);
                            set.add(info.appname);
                            apps.add(info);
                        }
                    }
                } catch (Exception e) {
                    // Any lookup failure skips this process without logging.
                    continue;
                }
            }
        }
        // Integer.MAX_VALUE asks for every running service.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (runningServiceInfos != null) {
            for (ActivityManager.RunningServiceInfo info : runningServiceInfos) {
                int processId = info.pid;
                String pkgName = info.service.getPackageName();
                try {
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(pkgName, 0);
                    PackageInfo pInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
                    if (recentPackages != null && recentPackages.contains(pkgName)) {
                    } else if (pkgName.toLowerCase().contains("mobidev")) {
                    } else if (PackageUtils.hasInputMethodService(context, pkgName)) {
                    } else if (PackageUtils.getSystemWhitelist().contains(pkgName)) {
                    } else if (pkgName.toLowerCase().contains("com.google.android")) {
                    } else if (PackageUtils.isSystemSignedPackage(pm, pInfo) || PackageUtils.isSystemApp(pInfo)) {
                    } else {
                        AppProcessInfo runningApp = new AppProcessInfo();
                        runningApp.appname = applicationInfo.loadLabel(pm).toString();
                        runningApp.pkg = pkgName;
                        if (context.getPackageName().equals(runningApp.pkg))
                            continue;
                        runningApp.pid = processId;
                        runningApp.icon = PackageUtils.getAppIcon(context, runningApp.pkg);
                        runningApp.totalcputime = getTotalCpuTime();
                        runningApp.cputime = getProcessCpuTime(runningApp.pid);
                        // Deduplicates by app label, not by package name.
                        if (!set.contains(applicationInfo.loadLabel(pm).toString())) {
                            set.add(applicationInfo.loadLabel(pm).toString());
                            apps.add(runningApp);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
            }
        }
        set.clear();
        return apps;
    }

    // Sums utime, stime, cutime and cstime from /proc/<pid>/stat
    public static long getProcessCpuTime(int pid) {
        long cpuTime = 0L;
        // A pid of 0 or less, or any read or parse failure, gives 0.
        if (pid > 0) {
            String statPath = "/proc/" + pid + "/stat";
            try {
                BufferedReader procStatFile = new BufferedReader(new InputStreamReader(new FileInputStream(statPath)), 2048);
                String statLine = procStatFile.readLine();
                procStatFile.close();
                // Splits on single spaces; indices 13 to 16 are the 14th to 17th stat fields.
                String[] procStatInfo = statLine.split(" ");
                if (procStatInfo.length > 16) {
                    long uTime = Long.parseLong(procStatInfo[13]);
                    long sTime = Long.parseLong(procStatInfo[14]);
                    long cuTime = Long.parseLong(procStatInfo[15]);
                    long csTime = Long.parseLong(procStatInfo[16]);
                    cpuTime = uTime + sTime + cuTime + csTime;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return cpuTime;
    }

    /**
     * interval is in minutes, so 15 becomes 900000 ms. Only entries that are not in the future and
     * are younger than that period are kept. The kept entries are written back to the cache, so
     * older ones are removed for good. If an exception occurs, the cache is not rewritten and the
     * entries collected so far are returned.
     */
    public static JSONArray getRecentEntries(int interval, Context context) {
        long period = interval * 60 * 1000;
        JSONArray cachedEntries = getCachedEntries(context);
        JSONArray recentEntries = new JSONArray();
        try {
            for (int i = 0; i < cachedEntries.length(); i++) {
                JSONObject entry = cachedEntries.getJSONObject(i);
                long key_time = entry.getLong("key_time");
                long currentTime = System.currentTimeMillis();
                if (currentTime - key_time < period && currentTime - key_time >= 0L) {
                    recentEntries.put(entry);
                }
            }
            PreferenceCache.saveCachedData(context, recentEntries.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return recentEntries;
    }

    /**
     * Never returns null: missing or unparseable data gives an empty array.
     */
    public static JSONArray getCachedEntries(Context context) {
        JSONArray entries = null;
        try {
            entries = new JSONArray(PreferenceCache.getCachedData(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (entries == null) {
            entries = new JSONArray();
        }
        return entries;
    }

    /**
     * Each entry's key_package holds a comma-separated list, so "a,b" adds a and b. Entries
     * without that key are skipped, and duplicates across entries are kept.
     */
    public static ArrayList<String> extractPackageNames(JSONArray entries) {
        ArrayList<String> packageNames = new ArrayList<String>();
        int i = 0;
        while (i < entries.length()) {
            try {
                JSONObject entry = entries.getJSONObject(i);
                String packages = entry.getString("key_package");
                String[] names = packages.split(",");
                for (String name : names) {
                    packageNames.add(name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            i += 1;
        }
        return packageNames;
    }

    // Sums the first seven time fields of the aggregate "cpu" line in /proc/stat
    public static long getTotalCpuTime() {
        long totalCpuTime = 0L;
        String statePath = "/proc/stat";
        try {
            BufferedReader procStatFile = new BufferedReader(new InputStreamReader(new FileInputStream(statePath)), 2048);
            String statLine = procStatFile.readLine();
            procStatFile.close();
            // The first line reads "cpu" followed by two spaces, so splitting on one space leaves
            // an empty element at index 1. The user time is therefore at index 2. A failure gives
            // 0.
            String[] procStatInfo = statLine.split(" ");
            if (procStatInfo.length > 8) {
                long usrTime = Long.parseLong(procStatInfo[2]);
                long niceTime = Long.parseLong(procStatInfo[3]);
                long sysTime = Long.parseLong(procStatInfo[4]);
                long idleTime = Long.parseLong(procStatInfo[5]);
                long ioTime = Long.parseLong(procStatInfo[6]);
                long irqTime = Long.parseLong(procStatInfo[7]);
                long softIrqTime = Long.parseLong(procStatInfo[8]);
                totalCpuTime = usrTime + niceTime + sysTime + idleTime + ioTime + irqTime + softIrqTime;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return totalCpuTime;
    }

}
