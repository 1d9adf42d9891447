package com.security.antivrus.total.cleaner.applock.app.lock.receiver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.security.antivrus.total.cleaner.applock.antivirus.activity.NoScanDialogActivity;
import com.security.antivrus.total.cleaner.applock.clean.memory.activity.CleanMemoryDialogActivity;
import com.security.antivrus.total.cleaner.applock.phone.lock.activity.LockScreenActivity;
import com.security.antivrus.total.cleaner.applock.util.CleanTimePrefs;
import com.security.antivrus.total.cleaner.applock.util.ConfigPrefs;
import com.security.antivrus.total.cleaner.applock.util.PackageUtils;

/**
 * Background service (started with startService, despite its name) that holds the screen
 * receiver: on screen-on the phone lock shows while the lock-screen switch (isHomeScreenLock) is
 * on; on unlock the memory popup shows when memory use is high, and the scan popup when the last
 * scan is long ago (GalleryService's thresholds: 70% memory, two days).
 */
public class StartupServiceReceiver extends Service {
    static final int HIGH_MEMORY_PERCENT = 70;
    /**
     * Two days: 48 h × 3600 s = 172800 s, and × 1000 gives 172,800,000 ms.
     */
    static final long NO_SCAN_MILLIS = 172800 * 1000L;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                if (ConfigPrefs.getBoolean("isHomeScreenLock", false)) {
                    // Starting an activity from a Service context needs FLAG_ACTIVITY_NEW_TASK.
                    startActivity(new Intent(context, LockScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                int memoryPercent = getMemoryPercent(context);
                if (memoryPercent >= HIGH_MEMORY_PERCENT) {
                    startActivity(new Intent(context, CleanMemoryDialogActivity.class)
                            .putExtra("memory_value", memoryPercent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                // Independent of the memory check, so one unlock can open both popups.
                if (System.currentTimeMillis() - CleanTimePrefs.getLastCleanTime(context) >= NO_SCAN_MILLIS) {
                    startActivity(new Intent(context, NoScanDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }
    };

    static int getMemoryPercent(Context context) {
        long total = PackageUtils.getTotalMemory(context);
        // Used share in whole percent, rounded down. With total 4000 and available 1000, (3000 ×
        // 100) / 4000 = 75. Multiplying before dividing keeps the percent exact to the unit.
        return (int) ((total - PackageUtils.getAvailableMemory(context)) * 100 / total);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // SCREEN_ON reaches only receivers registered at runtime, which is why this is registered
        // here and not in the manifest.
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after a kill, with a null intent,
        // which this ignores.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in onCreate. A receiver left registered would outlive the
        // service.
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
