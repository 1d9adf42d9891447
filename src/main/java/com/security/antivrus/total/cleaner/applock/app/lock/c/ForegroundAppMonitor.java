/*
 * Decides whether the app now in the foreground should be locked and keeps track of short unlock
 * grace periods. Callers report each foreground change through onForegroundChanged, which compares
 * it with lastPackage and then starts the lock screen, announces the remaining grace time, or
 * hides the lock screen. A local broadcast receiver, registered in the constructor and removed in
 * stop(), records packages that passed the lock and schedules a RelockTask that ends each grace
 * period. reset() cancels every pending relock and clears lastPackage.
 */
package com.security.antivrus.total.cleaner.applock.app.lock.c;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.phone.lock.activity.LockScreenActivity;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class ForegroundAppMonitor implements MonitorCallback {
	private Context appContext;
	private Handler handler;
	private ActivityManager activityManager;
	private String lastPackage;

	private List<String> allowedPackages;
	/**
	 * Compared with the hidden processState field, which is read by reflection in the process-list
	 * fallback.
	 */
	final int PROCESS_STATE_TOP = 2;
	Field processStateField = null;
	PackageManager packageManager;

	public static String packageInstaller = "com.android.packageinstaller";
	public static String uninstallerActivity = "com.android.packageinstaller.UninstallerActivity";

	public static String relockAction = "relock_action";

	/**
	 * Static switch: when true, the next onForegroundChanged evaluates the package even if it did
	 * not change, then clears the flag.
	 */
	public static boolean forceCheck = false;

	/**
	 * Maps a package name to its scheduled RelockTask; a present key means the package is still in
	 * its grace period. Hashtable synchronizes each single operation.
	 */
	private Hashtable<String, Runnable> pendingRelocks = new Hashtable<String, Runnable>();

	public ForegroundAppMonitor(Context context) {
		this.appContext = context;
		// A Handler built with no arguments binds to the constructing thread's looper, so this
		// constructor needs a looper thread, and relock tasks run on that thread.
		handler = new Handler();
		activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
		try{
			packageManager = appContext.getPackageManager();
			// If the field does not exist it stays null, and getForegroundPackage skips the
			// process-list fallback.
			processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
		}catch(NoSuchFieldException e){

			e.printStackTrace();
		}

		lastPackage = getForegroundPackage();
		allowedPackages = AppListLoader.loadPackages(appContext);

		unlockReceiver  = new BroadcastReceiver() {

			public void onReceive(Context context, Intent intent) {
				// A relockAction broadcast with a positive "time" only shows a toast and returns:
				// 1000 gives the no-lock message, and any other positive value is formatted into
				// the new-lock-time message. A time of 0 or none falls through to package
				// handling.
				if (intent.getAction().equals(relockAction)) {
					int time = intent.getIntExtra("time", 0);
					if (time == 1000){
  						Toast.makeText(appContext, appContext.getString(R.string.no_lock), Toast.LENGTH_SHORT).show();
						return;
					} else if (time > 0) {
						Toast.makeText(appContext, String.format(appContext.getString(R.string.new_lock_time), time) , Toast.LENGTH_SHORT).show();
						return;
					}

				}

				// Both actions can reach this point. A package name is required, and this app's
				// own package never gets a grace period.
				String packageName = intent.getStringExtra("com.androapplite.applock.extra.package.name");
				if (packageName == null || packageName.equals(appContext.getPackageName()))
					return;

				int minutes = LockSettings.getInstance(appContext).getRelockTimeout();

				// For example, a timeout of 5 minutes posts the task after 5*1000*60 = 300000 ms.
				// A repeat unlock cancels the earlier task first, so only the newest timer removes
				// the entry. A timeout of 0 or less records no grace period.
				if (minutes > 0) {
					if (pendingRelocks.containsKey(packageName)) {
						handler.removeCallbacks(pendingRelocks.get(packageName));
					}

					RelockTask relock = new RelockTask(packageName);

					pendingRelocks.put(packageName, relock);

					handler.postDelayed(relock, minutes*1000*60);

					logAllowedPackages();
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.androapplite.applock.applicationpassedtest");
		intentFilter.addAction(relockAction);
		LocalBroadcastManager.getInstance(appContext).registerReceiver(unlockReceiver, intentFilter);
	}

	private final BroadcastReceiver unlockReceiver;

	private void logAllowedPackages() {
		String allowed = "temp allowed: ";
		for (String pname:pendingRelocks.keySet()) {
			allowed += pname + ", ";
		}
	}

	/**
	 * On API 21+ it returns the package of the latest ACTIVITY_RESUMED event in the last 30
	 * seconds. If there are no events at all, it falls back to scanning running processes, and
	 * returns null when nothing matches. Below API 21 it takes the top activity of the first
	 * running task.
	 */
	private String getForegroundPackage() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			UsageStatsManager mUsageStatsManager = (UsageStatsManager) appContext.getSystemService(Context.USAGE_STATS_SERVICE);
			long time = System.currentTimeMillis();
			UsageEvents usageEvents = mUsageStatsManager.queryEvents(time - 30000, time);

			if(null == usageEvents || !usageEvents.hasNextEvent()) {
				try {
					if (processStateField != null) {
						ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
						List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
						if(null != processes) {
							for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
								// A process counts only if it is foreground, has a zero reason
								// code, is in the TOP state, has a uid outside 1000 to 9999, has a
								// name without ':' (a main process), and has a launch intent. The
								// first match wins.
								if (appProcess.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
									if (appProcess.importanceReasonCode == 0) {
										int state = processStateField.getInt(appProcess);
										if (state == PROCESS_STATE_TOP) {
											if (appProcess.uid < 1000 || appProcess.uid > 9999) {
												if (!appProcess.processName.contains(":")) {
													if (packageManager.getLaunchIntentForPackage(appProcess.processName) != null) {
														return appProcess.processName;
													}
												}
											}
										}
									}
								}
							}
						}
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

				return null;
			}
			else {
				// Keying by timestamp keeps the latest resume at lastKey(); an event with the same
				// timestamp overwrites the one read before it.
				SortedMap<Long, UsageEvents.Event> event_map = new TreeMap<>();
				while (usageEvents.hasNextEvent()) {
					UsageEvents.Event event = new UsageEvents.Event();
					usageEvents.getNextEvent(event);

					if (UsageEvents.Event.ACTIVITY_RESUMED == event.getEventType()) {
						event_map.put(event.getTimeStamp(), event);
					}
				}

				if (!event_map.isEmpty()) {
					return event_map.get(event_map.lastKey()).getPackageName();
				}

				return null;
			}
		}

		if (activityManager == null) {
			activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
		}

		List<RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
		return runningTasks.size() > 0 ? runningTasks.get(0).topActivity.getPackageName() : null;
	}

	@Override
	public synchronized void onForegroundChanged(String packageName, String activity) {
		LockSettings lockSettings = LockSettings.getInstance(appContext);
		String[] applicationList = lockSettings.getApplicationList();

		if (packageName.equals(appContext.getPackageName()))    {
			lastPackage = packageName;
			return;
		}

		if (packageName.equals(lastPackage) && !forceCheck)
			return;

		forceCheck = false;
		lastPackage = packageName;

			// check uninstall lock before other locks
		if (lockSettings.isUninstallLock() && activity.equals(uninstallerActivity)) {
			lockApp(packageName, activity);
		} else {
			// While the package is in its grace period it is not locked. Instead a relockAction
			// carrying the timeout in minutes is sent, and this monitor's own receiver turns it
			// into a toast.
			if (lockSettings.getRelockTimeout() > 0 && pendingRelocks.containsKey(packageName)) {
				int timeLeft = lockSettings.getRelockTimeout();
				Intent intent = new Intent(relockAction);
				intent.putExtra("time", timeLeft);
				LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
			} else {
				// If the package is in the locked list, it is locked and the method returns.
				// Otherwise the lock screen is hidden, so one shown for an earlier app goes away.
				for (int i = 0; i < applicationList.length; i++) {
					if (applicationList[i].equals(packageName)) {
						lockApp(packageName, activity);
						return;
					}
				}

				LockServiceStarter.hideLockScreen(appContext);
			}
		}
	}

	private void lockApp(String packageName, String activity) {
		// On API 23+ without overlay permission, LockScreenActivity is started directly as a new
		// task with the same extras the service would get; otherwise the request goes through
		// DetectorService.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Settings.canDrawOverlays(appContext)) {
				LockServiceStarter.startLockScreen(appContext, packageName, activity);
			}
			else {
				Intent intent = new Intent(appContext, LockScreenActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("locked activity name", activity)
						.putExtra("locked package name", packageName);
				appContext.startActivity(intent);
			}
		} else {
			LockServiceStarter.startLockScreen(appContext, packageName, activity);
		}
	}

	private class RelockTask implements Runnable {
		private String packageName;

		public RelockTask(String packageName) {
			this.packageName = packageName;
		}

		@Override
		public void run() {
			// Removing the entry ends the grace period, so the package's next foreground report
			// locks it again. The task locks nothing itself.
			pendingRelocks.remove(packageName);

		}
	}

	@Override
	public void stop() {
		// Only the receiver is removed here; reset() is what cancels pending relock tasks.
		LocalBroadcastManager.getInstance(appContext).unregisterReceiver(unlockReceiver);
	}

	@Override
	public void reset() {
		for (Runnable relock : pendingRelocks.values()) {
			handler.removeCallbacks(relock);
		}
		pendingRelocks.clear();
		lastPackage = null;
	}
	/**
	 * Re-reads the foreground app, so the next report of that same app is skipped unless
	 * forceCheck is set.
	 */
	public void refreshForeground() {
		lastPackage = getForegroundPackage();
	}
}
