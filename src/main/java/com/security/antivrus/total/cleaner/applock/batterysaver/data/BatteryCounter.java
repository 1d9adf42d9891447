package com.security.antivrus.total.cleaner.applock.batterysaver.data;

import android.content.Context;
import android.net.ConnectivityManager;

import com.security.antivrus.total.cleaner.applock.R;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The battery saver's shared state: screen metrics, the lookup maps for the battery codes, the
 * last battery reading, the time estimates at a full battery (whole hours, as text) and the
 * screen-timeout choices.
 */
public class BatteryCounter {
    public static int screenWidth;
    public static int screenHeight;
    public static int deviceSize;
    public static Map<String, String> healthMap = new HashMap<String, String>();
    public static Map<String, String> statusMap = new HashMap<String, String>();
    public static Map<String, String> pluggedMap = new HashMap<String, String>();
    /** Never null: the battery screen reads it before the first battery broadcast. */
    public static BatteryInfo batteryInfo = new BatteryInfo();
    public static String standbyTime;
    public static String talkTime;
    public static String internetTime;
    public static String musicTime;
    public static String videoTime;
    /** Labels of the screen-timeout steps, in the order of TIMEOUTS. */
    public static String[] standByTimes;
    /** Screen-off timeouts in milliseconds: 15 s, 30 s, 1 m, 2 m, 10 m, 30 m. */
    public static final int[] TIMEOUTS = {15000, 30000, 60000, 120000, 600000, 1800000};
    /** Set once the brightness picker has stored a percent under "brightness". */
    public static boolean brightnessSaved;

    /**
     * Fills the time estimates for a full battery and the timeout labels.
     */
    public static void init(Context context) {
        standbyTime = "300";
        talkTime = "14";
        internetTime = "8";
        musicTime = "50";
        videoTime = "10";
        standByTimes = context.getResources().getStringArray(R.array.battery_standby_times);
    }

    /**
     * Reads the hidden getMobileDataEnabled method; any reflection failure yields false.
     */
    public static boolean isMobileDataEnabled(Context ctx) {
        boolean mobileDataEnabled = false;
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Class<?> cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            mobileDataEnabled = (Boolean) method.invoke(cm);
        } catch (Exception e) {
            // the hidden method is missing on this system
        }
        return mobileDataEnabled;
    }
}
