package com.security.antivrus.total.cleaner.applock.app.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.security.antivrus.total.cleaner.applock.util.ServiceLauncher;

/**
 * After a restart, runs the background start (the app lock when start-after-boot is on, and the
 * other background services) before the app is opened.
 */
public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is not checked, so any broadcast delivered here runs the full start.
        ServiceLauncher.startAll(context);
    }
}
