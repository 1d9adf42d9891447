package com.security.antivrus.total.cleaner.applock.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;

/**
 * Wrapper over the "config" preference file. Every writer uses commit, so the call blocks until
 * the write is done.
 */
public class ConfigPrefs {
    private static SharedPreferences prefs;

    /**
     * Only the first call opens the file. Later calls keep the cached instance and ignore their
     * context.
     */
    public static void initPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", context.MODE_PRIVATE);
        }
    }

    /**
     * Accessors without a context rely on AntiVirusApplication.instance being set before their
     * first use.
     */
    public static void putString2(String name,String value){
        ConfigPrefs.initPrefs(AntiVirusApplication.instance);
        prefs.edit().putString(name, value).commit();
    }

    public static String getString(String name,String defaultString){
        ConfigPrefs.initPrefs(AntiVirusApplication.instance);
        return prefs.getString(name, defaultString);
    }

    public static void putInt2(String name,int value){
        ConfigPrefs.initPrefs(AntiVirusApplication.instance);
        prefs.edit().putInt(name,value).commit();
    }

    public static int getInt(String name, int defaultString){
        ConfigPrefs.initPrefs(AntiVirusApplication.instance);
        return prefs.getInt(name,defaultString);
    }

    public static void putBoolean3(Context context,String name,boolean clean_stop) {
        ConfigPrefs.initPrefs(context);
        prefs.edit().putBoolean(name,clean_stop).commit();
    }

    public static void putBoolean2(String name,boolean clean_stop) {
        ConfigPrefs.initPrefs(AntiVirusApplication.instance);
        prefs.edit().putBoolean(name, clean_stop).commit();
    }

    public static boolean getBoolean(Context context,String name, boolean defaultString) {
        ConfigPrefs.initPrefs(context);
        return prefs.getBoolean(name, defaultString);
    }

    public static boolean getBoolean(String name, boolean defaultString) {
        ConfigPrefs.initPrefs(AntiVirusApplication.instance);
        return prefs.getBoolean(name, defaultString);
    }
    /**
     * The value is unboxed for putLong, so a null value throws NullPointerException.
     */
    public static void putLong2(Context context,String name,Long value){
        ConfigPrefs.initPrefs(context);
        prefs.edit().putLong(name,value).commit();
    }
}
