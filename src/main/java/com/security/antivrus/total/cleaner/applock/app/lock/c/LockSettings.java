package com.security.antivrus.total.cleaner.applock.app.lock.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * The app lock's settings in the default SharedPreferences: the locked packages, the pattern and
 * PIN passwords (kept as entered, compared with equals), the relock timeout and the service flags.
 */
public class LockSettings {
    private static LockSettings instance;
    private final Context appContext;
    private final SharedPreferences prefs;

    private LockSettings(Context context) {
        appContext = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /** One instance per application: a new application (process) reads its own preferences. */
    public static synchronized LockSettings getInstance(Context context) {
        // Compares by reference. A call with a different application context replaces the cached
        // instance.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new LockSettings(context);
        }
        return instance;
    }

    /**
     * The locked packages; an empty array when none is stored.
     */
    public String[] getApplicationList() {
        String packages = prefs.getString("application_list", "");
        // Stored comma-joined: {"a.b","c.d"} becomes "a.b,c.d". "" needs its own case, since
        // "".split(",") gives one empty element, not none.
        return packages.isEmpty() ? new String[0] : packages.split(",");
    }

    public void setApplicationList(String[] packages) {
        // An empty array is stored as "", which reads back as an empty array.
        prefs.edit().putString("application_list", TextUtils.join(",", packages)).apply();
    }

    public String getGesturePassword() {
        return prefs.getString("gesture_password", null);
    }

    public void setGesturePassword(String password) {
        prefs.edit().putString("gesture_password", password).apply();
    }

    public String getNumberPassword() {
        return prefs.getString("number_password", null);
    }

    public void setNumberPassword(String password) {
        prefs.edit().putString("number_password", password).apply();
    }

    public boolean hasPassword() {
        // An empty string counts as no password, the same as an unset one.
        return !TextUtils.isEmpty(getGesturePassword()) || !TextUtils.isEmpty(getNumberPassword());
    }

    /**
     * Minutes of grace after an unlock, from the String pref relock_timeout; 0 when unset or not a
     * number.
     */
    public int getRelockTimeout() {
        try {
            // "5" gives 5. A missing key gives "0", and a non-numeric value falls to the catch.
            return Integer.parseInt(prefs.getString("relock_timeout", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isUninstallLock() {
        return prefs.getBoolean("uninstall_lock", false);
    }

    public boolean isServiceEnabled() {
        // Defaults differ: the service and start-after-boot default on, while switch and uninstall
        // lock default off.
        return prefs.getBoolean("service_enabled", true);
    }

    public void setServiceEnabled(boolean enabled) {
        prefs.edit().putBoolean("service_enabled", enabled).apply();
    }

    public boolean isSwitchEnabled() {
        return prefs.getBoolean("switch_enabled", false);
    }

    public void setSwitchEnabled(boolean enabled) {
        prefs.edit().putBoolean("switch_enabled", enabled).apply();
    }

    public boolean isStartAfterBoot() {
        return prefs.getBoolean("start_after_boot", true);
    }
}
