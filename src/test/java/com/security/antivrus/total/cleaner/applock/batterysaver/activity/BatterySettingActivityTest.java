package com.security.antivrus.total.cleaner.applock.batterysaver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.security.antivrus.total.cleaner.applock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BatterySettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private int system(String name) {
        return Settings.System.getInt(app.getContentResolver(), name, -1);
    }

    /** Opens the settings screen from the battery screen's menu. */
    public static BatterySettingActivity openFromMenu() {
        BatteryMainActivity main = Robolectric.buildActivity(BatteryMainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_setting);
        Intent next = shadowOf(main).getNextStartedActivity();
        return (BatterySettingActivity) Robolectric.buildActivity(BatterySettingActivity.class, next).setup().get();
    }

    /** Clicks a row, starts the picker it asked for, lets {@code act} answer, and hands the result back. */
    public static <T extends Activity> T pick(BatterySettingActivity settings, int rowId, Class<T> picker, PickerAction<T> act) {
        settings.findViewById(rowId).performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(picker.getName(), request.intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(picker, request.intent).setup();
        act.run(controller.get());
        ShadowLooper.idleMainLooper();
        shadowOf(settings).receiveResult(request.intent, shadowOf(controller.get()).getResultCode(),
                shadowOf(controller.get()).getResultIntent());
        return controller.get();
    }

    public interface PickerAction<T> {
        void run(T picker);
    }

    @Test
    public void eachPickerAnswerIsApplied() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        BatterySettingActivity settings = openFromMenu();
        assertEquals("{\"brightness\":40}", PreferenceManager.getDefaultSharedPreferences(app).getString("adMode_data", ""));

        pick(settings, R.id.ll_brightness, BT_Brightness_Progress.class, new PickerAction<BT_Brightness_Progress>() {
            @Override
            public void run(BT_Brightness_Progress picker) {
                SeekBar bar = (SeekBar) picker.findViewById(R.id.brighnesscontroll);
                bar.setProgress(204);
                shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
                picker.onBackPressed();
            }
        });
        assertEquals(80 * 255 / 100, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals("{\"brightness\":80}", PreferenceManager.getDefaultSharedPreferences(app).getString("adMode_data", ""));
        assertEquals("80 %", ((TextView) settings.findViewById(R.id.txt_brightness_value)).getText().toString());

        pick(settings, R.id.ll_standby, BT_Stand_By_Time.class, new PickerAction<BT_Stand_By_Time>() {
            @Override
            public void run(BT_Stand_By_Time picker) {
                ListView list = (ListView) picker.findViewById(R.id.lstdata);
                list.performItemClick(null, 3, 3);
            }
        });
        assertEquals(120000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals("2 minutes", ((TextView) settings.findViewById(R.id.txt_standby_value)).getText().toString());

        // Cancel answers 0: nothing changes.
        pick(settings, R.id.ll_sleep_mode, BT_Sleep_Mode.class, new PickerAction<BT_Sleep_Mode>() {
            @Override
            public void run(BT_Sleep_Mode picker) {
                picker.findViewById(R.id.btnsleepmodecancel).performClick();
            }
        });
        assertEquals(120000, system(Settings.System.SCREEN_OFF_TIMEOUT));
    }

    @Test
    public void sleepModeTurnsTheDeviceDown() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 600000);
        BatterySettingActivity settings = openFromMenu();
        pick(settings, R.id.ll_sleep_mode, BT_Sleep_Mode.class, new PickerAction<BT_Sleep_Mode>() {
            @Override
            public void run(BT_Sleep_Mode picker) {
                picker.findViewById(R.id.btnsleepmodeok).performClick();
            }
        });
        assertFalse(wifi.isWifiEnabled());
        assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        assertEquals(25, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals("15 seconds", ((TextView) settings.findViewById(R.id.txt_standby_value)).getText().toString());
    }

    @Test
    @Config(shadows = BatteryMainActivityTest.NoDndAccess.class)
    public void sleepModeWithoutDoNotDisturbAccessStillTurnsTheDeviceDown() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        pick(openFromMenu(), R.id.ll_sleep_mode, BT_Sleep_Mode.class, new PickerAction<BT_Sleep_Mode>() {
            @Override
            public void run(BT_Sleep_Mode picker) {
                picker.findViewById(R.id.btnsleepmodeok).performClick();
            }
        });
        assertFalse(wifi.isWifiEnabled());
    }
}
