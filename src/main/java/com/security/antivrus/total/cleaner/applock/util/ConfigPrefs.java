/*
 * Wraps one lazily created private preferences file named "config" behind static typed getters and
 * setters. Each call first makes sure it is open, using the given `Context` or else the
 * application instance, and writes go through `commit`, so they finish before the call returns.
 */
package com.security.antivrus.total.cleaner.applock.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;

public class ConfigPrefs {
    private static SharedPreferences prefs;

    public static void initPrefs(Context context) {
        // The first context passed wins; later calls reuse the same `SharedPreferences`.
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
    }

    public static void putString(String name,String value){
        ConfigPrefs.initPrefs(AntiVirusApplication.instance);
        // `AntiVirusApplication.instance` must already be set, since it is used to open the file
        // on first use.
        prefs.edit().putString(name, value).commit();
    }

    public static String getString(String name,String defaultValue){
        ConfigPrefs.initPrefs(AntiVirusApplication.instance);
        return prefs.getString(name, defaultValue);
    }

    public static void putInt(String name,int value){
        ConfigPrefs.initPrefs(AntiVirusApplication.instance);
        prefs.edit().putInt(name,value).commit();
    }

    public static int getInt(String name, int defaultValue){
        ConfigPrefs.initPrefs(AntiVirusApplication.instance);
        return prefs.getInt(name,defaultValue);
    }

    public static void putBoolean(Context context,String name,boolean value) {
        ConfigPrefs.initPrefs(context);
        prefs.edit().putBoolean(name,value).commit();
    }

    public static void putBoolean(String name,boolean value) {
        ConfigPrefs.initPrefs(AntiVirusApplication.instance);
        prefs.edit().putBoolean(name, value).commit();
    }

    public static boolean getBoolean(Context context,String name, boolean defaultValue) {
        ConfigPrefs.initPrefs(context);
        return prefs.getBoolean(name, defaultValue);
    }

    public static boolean getBoolean(String name, boolean defaultValue) {
        ConfigPrefs.initPrefs(AntiVirusApplication.instance);
        return prefs.getBoolean(name, defaultValue);
    }
    public static void putLong(Context context,String name,Long value){
        ConfigPrefs.initPrefs(context);
        prefs.edit().putLong(name,value).commit();
    }
}
