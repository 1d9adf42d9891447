/*
 * Stores and reads the time of the last clean in the "antivirus_shared" preferences file. The time
 * is kept under two keys: a string under "last_clean_time" and a long under
 * "last_clean_time_long".
 */
package com.security.antivrus.total.cleaner.applock.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description    : 保存最后一次清理完的时间
 */
public class CleanTimePrefs {
    public static void saveLastCleanTime(Context context, String time) {
        SharedPreferences sp = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);
        SharedPreferences.Editor edt = sp.edit();
        edt.putString("last_clean_time", time);
        // `commit` writes to disk synchronously before returning.
        edt.commit();
    }

    public static long getLastCleanTime(Context context) {
        long defaultTime= System.currentTimeMillis();
        SharedPreferences sp = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);

        // Reads only the long key; when nothing has been saved, it returns the current time.
        return sp.getLong("last_clean_time_long",defaultTime);
    }

    public static void saveLastCleanTimeLong(Context context, long time) {
        SharedPreferences sp = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);
        SharedPreferences.Editor edt = sp.edit();
        edt.putLong("last_clean_time_long", time);
        edt.commit();
    }
}
