/*
 * Keeps a persistent status notification up to date. Each start command rereads the on/off
 * setting, renders a usage ring from the PackageUtils memory figures, and hands NotificationHelper
 * the data partition's free space, the seconds since the last clean and the battery level. A
 * battery receiver registered in onCreate and removed in onDestroy stores the level and starts
 * this service again, so each battery broadcast triggers another refresh. SettingFragment also
 * starts the service after its notification switch changes.
 */
package com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.support.annotation.Nullable;

import com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.notification.NotificationHelper;
import com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.notification.PreferenceHelper;
import com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.progress.ProgressRingRenderer;
import com.security.antivrus.total.cleaner.applock.util.CleanTimePrefs;
import com.security.antivrus.total.cleaner.applock.util.PackageUtils;

public class DisplayNoticeService extends Service {
    /**
     * Set only by updateProgress, together with totalBytes and usedBytes.
     */
    private long freeBytes;
    private long totalBytes;
    private long usedBytes;
    private boolean notificationOn;
    private int batteryLevel;
    private Bitmap progressBitmap;
    private BatteryLevelReceiver batteryReceiver;
    private int noticeOffCount;
    private boolean enabled=true;
    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        // Used only as a started service; binding is not supported.
        return null;
    }

    @Override
    public void onCreate()
    {
        batteryReceiver = new BatteryLevelReceiver(getApplicationContext());
        // BATTERY_CHANGED is a sticky broadcast, so the receiver is normally handed the current
        // battery state right after registering, which fills in batteryLevel.
        registerReceiver(batteryReceiver, this.createBatteryFilter());
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        if (this.batteryReceiver != null)
        {
            unregisterReceiver(this.batteryReceiver);
        }
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The settings toggle stores whether the notification shows.
        this.notificationOn = PreferenceHelper.isPersistentNotificationOn(getApplicationContext());
        this.noticeOffCount = PreferenceHelper.getNoticeOffCount(getApplicationContext());
        updateProgress();
        // batteryLevel stays 0 until the receiver has run, and keeps its value when a broadcast has
        // no level extra.
        showNotification(batteryLevel, notificationOn);
        // Returns the base class's default restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    public void showNotification(int level, boolean enabled) {
        NotificationHelper.showPersistentNotification(this,getAvailableMegabytes(),getFreeRatio(),getElapsedSeconds(),progressBitmap,level, enabled);
    }
    public  void updateProgress(){
        freeBytes = PackageUtils.getAvailableMemory(this);
        totalBytes = PackageUtils.getTotalMemory(this);
        usedBytes = totalBytes - freeBytes;
        // Multiplying before dividing keeps the percentage from truncating to 0; total 4000 and
        // used 2900 give 72.
        int usedValue = (int) (usedBytes * 100 / totalBytes);
        // A new renderer, and so a new bitmap, on each call, so the bitmap from the previous
        // notification is not drawn over.
        ProgressRingRenderer progressRingRenderer=new ProgressRingRenderer(this);
        // 70 percent and above draws the ring orange; 69 draws it blue.
        if(usedValue>=70){
            progressRingRenderer.setHighlightPolicy(new ProgressRingRenderer.HighlightPolicy() {
                @Override
                public boolean shouldHighlight(boolean b) {
                    return true;
                }
            });
        }else{
            progressRingRenderer.setHighlightPolicy(new ProgressRingRenderer.HighlightPolicy() {
                @Override
                public boolean shouldHighlight(boolean b) {
                    return false;
                }
            });
        }
        progressRingRenderer.setProgress(usedValue);
        progressBitmap=progressRingRenderer.render();
    }
    private int getElapsedSeconds(){
        long lastCleanTime= CleanTimePrefs.getLastCleanTime(getApplicationContext());
        long elapsed=System.currentTimeMillis()-lastCleanTime;
        // Milliseconds truncated to whole seconds: 90500 ms gives 90.
        return (int) (elapsed/1000);
    }

    public  float getFreeRatio(){
        // Both sizes are truncated to whole MiB before dividing, and 1.0f forces float division:
        // 2048 MiB free of 8192 gives 0.25.
        long availMegabytes = getAvailableBytes() / (1024 * 1024);
        long totalMegabytes = getTotalBytes() / (1024 * 1024);
        return 1.0f * availMegabytes / totalMegabytes;
    }
    public  long getAvailableMegabytes() {
        return getAvailableBytes()/(1024*1024);
    }
    public  long getAvailableBytes(){
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Byte count is block size times block count, both taken as long before multiplying.
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        return blockSize * availableBlocks;
    }
    public  long getTotalBytes(){
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long totalBlocks = statFs.getBlockCount();
        return blockSize * totalBlocks;
    }
    public  class BatteryLevelReceiver extends BroadcastReceiver
    {
        private Context appContext;

        BatteryLevelReceiver(Context context)
        {
            appContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The raw level extra is stored as is, without scaling by any scale extra.
            DisplayNoticeService.this.batteryLevel = intent.getIntExtra("level", DisplayNoticeService.this.batteryLevel);
            Intent serviceIntent = new Intent(context, DisplayNoticeService.class);
            // Starting an already running service delivers another onStartCommand instead of
            // creating a new instance, so this triggers a refresh.
            appContext.startService(serviceIntent);
        }
    }
    private IntentFilter createBatteryFilter()
    {
        IntentFilter filter = new IntentFilter();
        // Only these three battery actions reach the receiver.
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        filter.addAction("android.intent.action.BATTERY_LOW");
        filter.addAction("android.intent.action.BATTERY_OKAY");
        return filter;
    }
}
