package com.security.antivrus.total.cleaner.applock.batterysaver.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.security.antivrus.total.cleaner.applock.batterysaver.activity.BatteryMainActivity;

/**
 * Opens the battery screen when a charger is plugged in, while the settings' "Charging lock"
 * (smart_charge) is on. The battery screen writes
 * "connecting_plug" (true while it is open) and "startflag" (true once it has closed), so it is
 * not opened a second time over itself.
 */
public class BatteryService extends Service {
    private BroadcastReceiver plugReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (plugReceiver == null) {
            plugReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    if (prefs.getBoolean("smart_charge", false) && !prefs.getBoolean("connecting_plug", false) && prefs.getBoolean("startflag", true)) {
                        startActivity(new Intent(context, BatteryMainActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            };
            registerReceiver(plugReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (plugReceiver != null) {
            unregisterReceiver(plugReceiver);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
