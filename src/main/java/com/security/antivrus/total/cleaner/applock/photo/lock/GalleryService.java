/*
 * Runs as a sticky background service that drives three loops through handlers on the main thread.
 * A content observer on the external images store reports changes to messageHandler, which shows
 * or refreshes two floating windows with the String it receives. monitorTask repeats every 40
 * seconds: it posts a scan reminder after long idle periods and starts DisplayNoticeService.
 * memoryCheckTask repeats every minute and posts a memory-clean notification when usage is high.
 * Tapping that notification broadcasts romClickAction, and clickReceiver turns it into launches of
 * the main and memory-clean screens.
 */
package com.security.antivrus.total.cleaner.applock.photo.lock;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

import com.security.antivrus.total.cleaner.applock.MainActivity;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.notification.NotificationHelper;
import com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.notification.PreferenceHelper;
import com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.service.DisplayNoticeService;
import com.security.antivrus.total.cleaner.applock.clean.memory.activity.CleanMemoryActivity;
import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;
import com.security.antivrus.total.cleaner.applock.photo.lock.floatwindoiw.FloatWindowManager;
import com.security.antivrus.total.cleaner.applock.photo.lock.observer.GalleryObserver;
import com.security.antivrus.total.cleaner.applock.photo.lock.util.SettingsPrefs;
import com.security.antivrus.total.cleaner.applock.util.CleanTimePrefs;
import com.security.antivrus.total.cleaner.applock.util.DateUtil;
import com.security.antivrus.total.cleaner.applock.util.EventTracker;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class GalleryService extends Service {
    // 这个方法检查的频率
    private final int interval = 20 * 2000;

    private GalleryObserver mediaObserver;
    private boolean running = false;

    private NotificationManager notificationManager = null;
    private Notification notification = null;
    private final int notificationId = 100;
    /**
     * Shared by the notification's PendingIntent and the receiver's filter, so a notification tap
     * reaches clickReceiver.
     */
    private final String romClickAction = "rom_click_action";
    private Handler handler = new Handler();

    private int state = 1;

    /**
     * Gets the total in kB from the MemTotal line of /proc/meminfo and subtracts the available
     * memory in kB. For example, 4,000,000 kB total and 1,200,000 kB available give 2,800,000 /
     * 4,000,000 * 100 = 70. An IOException leaves the result at 0.
     */
    public int getMemoryPercent(Context context) {
        int percent = 0;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 2048);
            String memoryLine = br.readLine();
            // Keeps the first line from "MemTotal:" onward; the replaceAll below strips all but
            // the digits, leaving the total in kB.
            String subMemoryLine = memoryLine.substring(memoryLine.indexOf("MemTotal:"));
            br.close();
            long totalMemorySize = Integer.parseInt(subMemoryLine.replaceAll("\\D+",""));
            // availMem is in bytes; dividing by 1024 puts it in kB to match MemTotal.
            long availableSize = getAvailableMemory(context) / 1024;
            percent = (int) ((totalMemorySize - availableSize) / (float) totalMemorySize * 100);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return percent;
    }

    private long getAvailableMemory(Context context) {// 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    Runnable monitorTask = new Runnable() {

        @Override
        public void run() {
            try {
                // Queues the next run before doing any work, so each run schedules its successor
                // even if a check throws.
                handler.postDelayed(monitorTask, interval);
                checkIdleNotice();
                startNoticeService();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };



    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The observer reports back through messageHandler; field initializers run before
        // onCreate, so that handler already exists here.
        mediaObserver = new GalleryObserver(this, messageHandler);
        registerMediaObserver();

        // Runs both checks once at start, because monitorTask first fires only after a 40-second
        // delay.
        checkIdleNotice();
        startNoticeService();

        IntentFilter filter = new IntentFilter();
        filter.addAction(romClickAction);
        registerReceiver(clickReceiver, filter);
        memoryHandler.post(memoryCheckTask);
        handler.postDelayed(monitorTask,interval);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    public void startNoticeService() {
        // If DisplayNoticeService is already running, another start delivers a new onStartCommand
        // to it instead of creating a second instance.
        Intent intent = new Intent(AntiVirusApplication.appContext, DisplayNoticeService.class);
        AntiVirusApplication.appContext.startService(intent);
    }

    private void checkIdleNotice() {
        // Counts the idle reminders already shown; each one pushes the next threshold a day later.
        int count = PreferenceHelper.getInt("Move_One_Open",AntiVirusApplication.appContext);

        long nowMillis = System.currentTimeMillis();
        long lastCleanTime = CleanTimePrefs.getLastCleanTime(getApplicationContext());
        long idleTime = nowMillis - lastCleanTime;

        int idleSeconds = (int) (idleTime / 1000);


        // Comparing the formatted date with the saved one allows at most one notice per formatted
        // day. With count 0 the idle time must reach 172,800 s (two days). With count 2 it must
        // reach 172,800 + 2 * 86,400 = 345,600 s (four days).
        String currentTime = DateUtil.formatDateWithWeekday(AntiVirusApplication.appContext, nowMillis, true);
        String lastJumpTime = PreferenceHelper.getString("Timer_Now",AntiVirusApplication.appContext);


        // 闲置超过两天（每提醒一次多加一天），且当天还未提醒过
        if (idleSeconds >= 172800 + 86400 * count && !currentTime.equals(lastJumpTime)) {

            showIdleNotice();
            // Saves the current formatted date and raises the counter, so the same day cannot fire
            // again and the next threshold is 86,400 s higher.
            String Now = DateUtil.formatDateWithWeekday(AntiVirusApplication.appContext, System.currentTimeMillis(), true);
            PreferenceHelper.saveString("Timer_Now",AntiVirusApplication.appContext,Now);
            PreferenceHelper.saveInt("Move_One_Open",AntiVirusApplication.appContext,count+1);
        }
    }

    public void showIdleNotice() {
        EventTracker.getInstance(AntiVirusApplication.appContext)
                .logEvent("两天没有杀毒的通知", "弹通知");
        NotificationHelper.showScanReminder(AntiVirusApplication.appContext);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops both loops and unregisters the observer and receiver, then asks for a new start of
        // this same service class.
        memoryHandler.removeCallbacks(memoryCheckTask);
        handler.removeCallbacks(monitorTask);
        // 取消注册媒体库观察者
        unregisterMediaObserver();
        unregisterReceiver(clickReceiver);
        startService(new Intent(this, GalleryService.class));
    }

    /***********************************MediaStore数据库监听*************************************/
    /**
     * 注册MediaStore数据库监听，当数据库变化会通过handler回调
     */
    private void registerMediaObserver() {
        if (mediaObserver != null) {
            // With notifyForDescendants false, only changes reported on this exact URI reach the
            // observer, not those posted only on item URIs beneath it.
            Uri mediaStoreUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            getContentResolver().registerContentObserver(mediaStoreUri, false, mediaObserver);
        }
    }

    /**
     * 取消注册媒体观察者
     */
    private void unregisterMediaObserver() {
        if (mediaObserver != null) {
            getContentResolver().unregisterContentObserver(mediaObserver);
        }
    }

    /**
     * 处理系统图片库变化的回调消息，更新或创建悬浮窗。
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages with code 1234 are handled, and msg.obj must be a String. Each
            // floating window is updated in place if it is already showing; otherwise it is
            // created with that value.
            if (msg.what == 1234) {
                if (FloatWindowManager.isBannerShowing()){
                    FloatWindowManager.setBannerImage(GalleryService.this, (String) msg.obj);
                } else {
                    FloatWindowManager.showBanner(GalleryService.this, (String) msg.obj);
                }
                if (FloatWindowManager.isSmallShowing()){
                    FloatWindowManager.setSmallImage(GalleryService.this, (String) msg.obj);
                } else {
                    FloatWindowManager.showSmall(GalleryService.this, (String) msg.obj);
                }

            }
        }
    };


    private BroadcastReceiver clickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(romClickAction)) {
                EventTracker.getInstance(GalleryService.this.getApplicationContext())
                        .logEvent("内存清理通知栏", "点击");
                Intent mainIntent = new Intent(GalleryService.this, MainActivity.class);
                // NEW_TASK is needed because both activities are started from a receiver context,
                // not from an activity.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
                //加清理中页面
                Intent cleanIntent = new Intent(GalleryService.this, CleanMemoryActivity.class);
                cleanIntent.putExtra("from_dialog", true);
                cleanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(cleanIntent);

            }
        }
    };

    private Handler memoryHandler = new Handler();

    private Runnable memoryCheckTask = new Runnable() {

        @Override
        public void run() {
            int percent = getMemoryPercent(GalleryService.this);
            // The last show time defaults to 0 when never stored, so the one-hour gap is met on
            // the first check.
            long lastTime = SettingsPrefs.getInstance(GalleryService.this).getLong("LAST_CLEAN_MEMORY_NOTIFICATION_SHOW_TIME", 0);
            // 内存占用达到70%且距上次展示超过一小时才弹通知
            if(percent >= 70 && System.currentTimeMillis() - lastTime > 1000 * 60 * 60){
                NotificationCompat.Builder builder = new NotificationCompat.Builder(GalleryService.this);
                builder.setSmallIcon(R.drawable.rom_notification_icon);
                builder.setTicker(getString(R.string.rom_notification_title));
                String content = String.format(getString(R.string.rom_notification_content), percent+"%");
                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.rom_notification_layout);
                contentView.setTextViewText(R.id.content, content);
                builder.setContent(contentView);
                builder.setAutoCancel(true);
                // Request code 10 with FLAG_UPDATE_CURRENT reuses one pending broadcast, so every
                // tap sends romClickAction to clickReceiver.
                PendingIntent pi = PendingIntent.getBroadcast(GalleryService.this, 10, new Intent(romClickAction), PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pi);
                notification = builder.build();
                // Assigning flags outright replaces whatever flags the builder set with
                // FLAG_AUTO_CANCEL alone.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                // The fixed id 100 replaces any earlier memory notification instead of adding
                // another.
                notificationManager.notify(notificationId, notification);
                EventTracker.getInstance(GalleryService.this.getApplicationContext())
                        .logEvent("内存清理通知栏", "展示");
                // Records the show time, so the next hour gap is measured from this notification.
                SettingsPrefs.getInstance(GalleryService.this)
                        .putLong("LAST_CLEAN_MEMORY_NOTIFICATION_SHOW_TIME", System.currentTimeMillis());
            }
            // Removing pending callbacks first leaves only one queued run even if the task was
            // posted twice. The next check follows in 60,000 ms.
            memoryHandler.removeCallbacks(memoryCheckTask);
            memoryHandler.postDelayed(memoryCheckTask, 60 * 1000);
        }
    };

}
