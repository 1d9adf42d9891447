package com.security.antivrus.total.cleaner.applock.call.blacker.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The call detection service that util.ServiceLauncher starts. The tree holds nothing else of the
 * call feature, so it only lets that start succeed: it blocks or records no calls.
 */
public class CallDetectService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
