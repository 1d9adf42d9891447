package com.security.antivrus.total.cleaner.applock.batterysaver.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.base.UnLockActivity;
import com.security.antivrus.total.cleaner.applock.batterysaver.data.AdvanceModeSettings;
import com.security.antivrus.total.cleaner.applock.batterysaver.data.AppKillerDialog;
import com.security.antivrus.total.cleaner.applock.batterysaver.data.AppProcessInfo;
import com.security.antivrus.total.cleaner.applock.batterysaver.data.BatteryCounter;
import com.security.antivrus.total.cleaner.applock.batterysaver.data.PackageUtils;
import com.security.antivrus.total.cleaner.applock.batterysaver.data.PreferenceCache;
import com.security.antivrus.total.cleaner.applock.batterysaver.service.PowerBatteryAccessibilityService;
import com.security.antivrus.total.cleaner.applock.util.ToolbarUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The battery saver's settings: the sleep and super-saving presets, the brightness and the screen
 * timeout. Each picker returns its answer in the result intent's flags, applied here. After the
 * super-saving preset, the running apps are force-stopped one by one (AppKillerDialog).
 */
public class BatterySettingActivity extends UnLockActivity {
    /**
     * These codes tell the pickers' answers apart in onActivityResult.
     */
    private static final int REQUEST_SLEEP_MODE = 1;
    private static final int REQUEST_SUPER_SAVING = 2;
    private static final int REQUEST_BRIGHTNESS = 3;
    private static final int REQUEST_STANDBY = 4;

    private SharedPreferences prefs;
    private AdvanceModeSettings modeData;
    private TextView brightnessText;
    private TextView standbyText;
    private AppKillerDialog appKillerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_setting);
        ToolbarUtils.setup(getString(R.string.battery_settings), (Toolbar) findViewById(R.id.toolbar), this);
        BatteryCounter.init(this);
        brightnessText = (TextView) findViewById(R.id.txt_brightness_value);
        standbyText = (TextView) findViewById(R.id.txt_standby_value);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Saved as Gson JSON under adMode_data; an empty string means nothing is saved yet.
        String adMode = prefs.getString("adMode_data", "");
        if (adMode.isEmpty()) {
            // The user's mode starts from the device's current brightness.
            modeData = new AdvanceModeSettings();
            // 63 is used when the setting is absent. Integer percent: 63 gives 24 and 255 gives
            // 100.
            modeData.setBrightness(Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 63) * 100 / 255);
            saveModeData();
        } else {
            modeData = new Gson().fromJson(adMode, AdvanceModeSettings.class);
        }
        openForResult(R.id.ll_sleep_mode, BT_Sleep_Mode.class, REQUEST_SLEEP_MODE);
        openForResult(R.id.ll_super_saving, BT_Super_Power_Saving_Mode.class, REQUEST_SUPER_SAVING);
        openForResult(R.id.ll_brightness, BT_Brightness_Progress.class, REQUEST_BRIGHTNESS);
        openForResult(R.id.ll_standby, BT_Stand_By_Time.class, REQUEST_STANDBY);
        refreshSummaries();
    }

    private void openForResult(int rowId, final Class<?> picker, final int requestCode) {
        findViewById(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(BatterySettingActivity.this, picker), requestCode);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker also skips refreshSummaries.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // The pickers return their answer in the intent flags. For the two presets, 1 means the
        // preset was applied.
        int answer = data.getFlags();
        switch (requestCode) {
            case REQUEST_SLEEP_MODE:
                if (answer == 1) {
                    Toast.makeText(this, getString(R.string.battery_mode_applied, getString(R.string.battery_sleep_mode)), Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_SUPER_SAVING:
                if (answer == 1) {
                    Toast.makeText(this, getString(R.string.battery_mode_applied, getString(R.string.battery_super_saving_mode)), Toast.LENGTH_SHORT).show();
                    stopRunningApps();
                }
                break;
            case REQUEST_BRIGHTNESS:
                // The answer is a percent; the system setting is 0..255.
                if (putSystemInt(Settings.System.SCREEN_BRIGHTNESS, answer * 255 / 100)) {
                    // The saved mode changes only when the system write succeeded.
                    modeData.setBrightness(answer);
                    saveModeData();
                }
                break;
            case REQUEST_STANDBY:
                // The answer is an index into TIMEOUTS; out-of-range answers are ignored.
                if (answer >= 0 && answer < BatteryCounter.TIMEOUTS.length) {
                    putSystemInt(Settings.System.SCREEN_OFF_TIMEOUT, BatteryCounter.TIMEOUTS[answer]);
                }
                break;
            default:
                break;
        }
        refreshSummaries();
    }

    /**
     * Writing system settings needs the write-settings grant; without it the grant screen opens.
     */
    private boolean putSystemInt(String name, int value) {
        try {
            // Returns false when the value was not saved; without the grant the call throws, which
            // leads to the catch.
            return Settings.System.putInt(getContentResolver(), name, value);
        } catch (Exception e) {
            startActivity(new Intent("android.settings.action.MANAGE_WRITE_SETTINGS",
                    Uri.parse("package:" + getPackageName())));
            return false;
        }
    }

    private void saveModeData() {
        prefs.edit().putString("adMode_data", new Gson().toJson(modeData)).apply();
    }

    private void refreshSummaries() {
        brightnessText.setText(Settings.System.getInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 0) * 100 / 255 + " %");
        int timeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
        // Blank when the current timeout matches none of TIMEOUTS. If values repeat, the last
        // match wins.
        standbyText.setText("");
        for (int i = 0; i < BatteryCounter.TIMEOUTS.length; i++) {
            if (BatteryCounter.TIMEOUTS[i] == timeout) {
                standbyText.setText(BatteryCounter.standByTimes[i]);
            }
        }
    }

    /**
     * Walks the running apps' App-Info screens with the accessibility service pressing Force
     * stop. The CPU shares are measured on a worker thread (it waits between two readings).
     */
    private void stopRunningApps() {
        // Without the service nothing is stopped; the user has to apply the preset again after
        // enabling it.
        if (!PowerBatteryAccessibilityService.isEnabled(this)) {
            PackageUtils.showAccessibilityDialog(this);
            return;
        }
        // Off the main thread because measuring waits between readings. The result comes back
        // through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AppProcessInfo> apps = AppKillerDialog.getRunningApps(getApplicationContext());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No dialog is shown for an activity that is closing, and the toast is
                        // shown in that case too.
                        if (apps.isEmpty() || isFinishing()) {
                            Toast.makeText(BatterySettingActivity.this, R.string.battery_no_apps, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        appKillerDialog = new AppKillerDialog(BatterySettingActivity.this, apps, walkHandler);
                        appKillerDialog.showOverHeatDialog();
                        appKillerDialog.showCurrentApp();
                    }
                });
            }
        }).start();
    }

    /**
     * Message 0 ends the walk: the stopped apps go into the recent cache, which keeps them out of
     * the next walk for 15 minutes.
     */
    private final Handler walkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 0 || appKillerDialog == null) {
                return;
            }
            // Every app shown in the walk is counted as stopped.
            ArrayList<AppProcessInfo> shown = appKillerDialog.getShownApps();
            List<String> packages = new ArrayList<String>();
            for (AppProcessInfo app : shown) {
                packages.add(app.pkg);
            }
            if (!packages.isEmpty()) {
                try {
                    // Each walk appends one entry: its time and the comma-joined packages.
                    JSONArray entries = AppKillerDialog.getCachedEntries(BatterySettingActivity.this);
                    entries.put(new JSONObject().put("key_time", System.currentTimeMillis())
                            .put("key_package", TextUtils.join(",", packages)));
                    PreferenceCache.saveCachedData(BatterySettingActivity.this, entries.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The count is the number of shown apps, 0 when there were none.
            Toast.makeText(BatterySettingActivity.this, getString(R.string.battery_apps_stopped, packages.size()), Toast.LENGTH_SHORT).show();
        }
    };
}
