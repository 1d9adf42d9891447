/*
 * Settings screen built from an XML preference resource, with a random-wallpaper switch, a
 * charge-lock switch, a persistent-notification switch and an entry that opens the lock-screen
 * skin activity. onCreate inflates the resource, looks up those four preferences by key and
 * registers the fragment as their shared click listener. onResume reloads the two switches whose
 * state lives in stored preferences. onPreferenceClick dispatches on the clicked key: it flips the
 * stored flag, logs an analytics event, and for the notification switch starts
 * DisplayNoticeService so it rereads the setting.
 */
package com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.lb.material_preferences_library.custom_preferences.SwitchPreference;
import com.security.antivrus.total.cleaner.applock.AppConfig;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.activity.LockScreenSkinActvitiy;
import com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.notification.PreferenceHelper;
import com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.service.DisplayNoticeService;
import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;
import com.security.antivrus.total.cleaner.applock.util.ConfigPrefs;
import com.security.antivrus.total.cleaner.applock.util.EventTracker;

public class SettingFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    private PreferenceScreen screen;
    private SwitchPreference smartChargePref;
    private int smartChargeState = 0;
    private SwitchPreference togglePref;
    private SwitchPreference oneHourChangePref;
    /**
     * Cached in onCreate and used as the Context for preference reads, writes and the service
     * start.
     */
    private Activity activity;
    private Preference lockScreenPref;
    /**
     * Written to CONTROL_SCREEN_ACTIVITY on each charge-lock click; it is never reassigned here,
     * so every such click stores 0.
     */
    private int smartValue = 0;
    /**
     * Starts at 0 for each new fragment instance, so the first "off" click stores 1 as the
     * off-count and an "on" click resets it to 0.
     */
    private int noticeCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Must run before initPreferences, because findPreferences reads the screen this call
        // inflates.
        addPreferencesFromResource(R.xml.setting_activity_preference);
        initPreferences();
    }

    private void initPreferences() {
        findPreferences();
        bindClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume so the switches show the stored values rather than whatever
        // state they were last given.
        syncSwitchStates();
    }

    private void findPreferences() {
        screen = getPreferenceScreen();
        // Keys must match the XML resource; a missing key leaves the field null and
        // bindClickListeners then throws, and a non-switch type throws ClassCastException here.
        smartChargePref = (SwitchPreference) screen.findPreference("MY_SETTING_ACTIVITY_SMART");
        togglePref = (SwitchPreference) screen.findPreference("MY_SETTING_ACTIVITY_TOGGLE");
        oneHourChangePref = (SwitchPreference) screen.findPreference("SETTING_ONE_HOUR_CHANGE");
        lockScreenPref = screen.findPreference("MY_SETTING_ACTIVITY_LOCK_SREEN");
    }

    private void bindClickListeners() {
        // All four preferences share this fragment as listener, so onPreferenceClick tells them
        // apart by key.
        oneHourChangePref.setOnPreferenceClickListener(this);
        smartChargePref.setOnPreferenceClickListener(this);
        togglePref.setOnPreferenceClickListener(this);
        lockScreenPref.setOnPreferenceClickListener(this);
    }

    private void syncSwitchStates() {
        // The AppConfig default applies until the flag has first been written.
        boolean oneHourChange = ConfigPrefs.getBoolean("sp_random_lock", AppConfig.randomWallpaperDefault);
        oneHourChangePref.setChecked(oneHourChange);

        // Same default shared preferences that the charge-lock click writes with commit, so a
        // value written before resume is visible here.
        boolean smartCharge = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("smart_charge", false);
        if (smartCharge) {
            smartChargePref.setChecked(true);
        } else {
            smartChargePref.setChecked(false);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // Opening the skin activity also finishes the host activity, so pressing back there does
        // not return to this screen.
        if (key.equals("MY_SETTING_ACTIVITY_LOCK_SREEN")) {
            startActivity(new Intent(getActivity(), LockScreenSkinActvitiy.class));
            getActivity().finish();
        } else if (key.equals("SETTING_ONE_HOUR_CHANGE")) {
            // The stored flag, not the switch's checked state, decides the direction; the switch
            // is then set explicitly to match the value written.
            boolean randomWallpaper = ConfigPrefs.getBoolean("sp_random_lock", AppConfig.randomWallpaperDefault);
            if (randomWallpaper) {
                EventTracker.getInstance(AntiVirusApplication.appContext).logEvent("随机壁纸关闭", "点击");
                oneHourChangePref.setChecked(false);
                ConfigPrefs.putBoolean("sp_random_lock", false);
            } else {
                EventTracker.getInstance(AntiVirusApplication.appContext).logEvent("随机壁纸打开", "点击");
                oneHourChangePref.setChecked(true);
                ConfigPrefs.putBoolean("sp_random_lock", true);
            }
        } else if (key.equalsIgnoreCase("MY_SETTING_ACTIVITY_SMART")) {
            // CONTROL_SCREEN_ACTIVITY only picks the value of smartChargeState (1 when it reads 0,
            // else 0); both branches save smartValue and toggle smart_charge the same way, e.g.
            // stored false logs the open event and commits true.
            int value = PreferenceHelper.getInt("CONTROL_SCREEN_ACTIVITY", AntiVirusApplication.appContext);
            boolean smartCharge = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("smart_charge", false);
            if (value == 0) {
                smartChargeState = 1;
                PreferenceHelper.saveInt("CONTROL_SCREEN_ACTIVITY", activity, smartValue);
                if (!smartCharge) {
                    EventTracker.getInstance(activity).logEvent("充电锁屏", "打开");
                    // commit writes synchronously, so the next syncSwitchStates reads the new
                    // value.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("smart_charge", true).commit();
                } else {
                    EventTracker.getInstance(activity).logEvent("充电锁屏", "关闭");
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("smart_charge", false).commit();
                }
            } else {
                smartChargeState = 0;
                PreferenceHelper.saveInt("CONTROL_SCREEN_ACTIVITY", activity, smartValue);
                if (!smartCharge) {
                    EventTracker.getInstance(activity).logEvent("充电锁屏", "打开");
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("smart_charge", true).commit();
                } else {
                    EventTracker.getInstance(activity).logEvent("充电锁屏", "关闭");
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("smart_charge", false).commit();
                }
            }
        } else if (key.equalsIgnoreCase("MY_SETTING_ACTIVITY_TOGGLE")) {
            // An off-count of 0 means the notification is currently on, so this click turns it
            // off; any other count turns it back on and resets the count to 0.
            int value = PreferenceHelper.getNoticeOffCount(activity);
            if (value == 0) {
                EventTracker.getInstance(activity).logEvent("控制常驻通知栏", "关闭");
                noticeCount++;
                PreferenceHelper.setNoticeOffCount(activity, noticeCount);
                PreferenceHelper.setPersistentNotificationOn(activity, false);
                Intent intent = new Intent(activity, DisplayNoticeService.class);
                // Starting the service makes its onStartCommand reread the on/off flag and repost
                // the notification.
                activity.startService(intent);
            } else {
                EventTracker.getInstance(AntiVirusApplication.appContext).logEvent("控制常驻通知栏", "打开");
                noticeCount = 0;
                PreferenceHelper.setNoticeOffCount(activity, noticeCount);
                PreferenceHelper.setPersistentNotificationOn(activity, true);
                Intent intent = new Intent(activity, DisplayNoticeService.class);
                activity.startService(intent);
            }
        } else {
            // Unrecognised keys return false so default preference handling still runs; every
            // handled key returns true.
            return false;
        }
        return true;
    }
}
