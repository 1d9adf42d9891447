package com.security.antivrus.total.cleaner.applock.batterysaver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.security.antivrus.total.cleaner.applock.MainActivity;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.batterysaver.data.BatteryCounter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class BatteryMainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * With scale 100, level is the percent. Temperature is in tenths of °C: 305 is 30.5 °C, shown
     * as 86 ℉ (86.9 truncated). Health 2 is BATTERY_HEALTH_GOOD.
     */
    static Intent battery(int level, int temperature, int health) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100)
                .putExtra("temperature", temperature).putExtra("health", health).putExtra("present", true);
    }

    /** The hub's entry opens the battery screen; the sticky battery broadcast fills it. */
    private BatteryMainActivity openFromHub() {
        // Sticky, so the screen's receiver gets the reading as soon as it registers.
        app.sendStickyBroadcast(battery(45, 305, 2));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout entries = (LinearLayout) main.findViewById(R.id.main_entries);
        // Every entry is cast to TextView; a child of another type would throw here.
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (app.getString(R.string.battery_activity_name).equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                entries.getChildAt(i).performClick();
            }
        }
        // The click only records the start; the battery screen is built from that intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        BatteryMainActivity activity = Robolectric.buildActivity(BatteryMainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheReadingAndTogglesTheDevice() {
        // Starting at 60000 lets the click's change to 120000 be seen.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        BatteryMainActivity activity = openFromHub();
        assertEquals("45%", text(activity, R.id.progress_text));
        assertEquals("86℉", text(activity, R.id.lbltemperature));
        assertEquals("Good", text(activity, R.id.lblhealth));
        assertEquals("135 h", text(activity, R.id.txtstandby));
        assertEquals("4 h", text(activity, R.id.txtVideo));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("connecting_plug", false));

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The Wi-Fi check holds whichever state the shadow starts in.
        boolean wifiOn = wifi.isWifiEnabled();
        activity.findViewById(R.id.llwifi).performClick();
        assertEquals(!wifiOn, wifi.isWifiEnabled());

        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_OFF);
        activity.findViewById(R.id.llbluetooth).performClick();
        assertEquals(BluetoothAdapter.STATE_ON, bluetooth.getState());

        activity.findViewById(R.id.llTimeout).performClick();
        assertEquals(120000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        activity.findViewById(R.id.llSound).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        // The stored 25 reads as step 1, so the next click is step 2: 0.25 of 255.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 25);
        app.sendBroadcast(battery(45, 305, 2));
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.llbrightness).performClick();
        // 0.25 * 255 = 63.75, stored as 63.
        assertEquals(63, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
    }

    /** A phone where the app lacks the write-settings grant. */
    @Implements(Settings.System.class)
    public static class NoWriteGrant extends ShadowSettings.ShadowSystem {
        @Implementation
        protected static boolean putStringForUser(ContentResolver resolver, String name, String value, int userHandle) {
            throw new SecurityException("not allowed to modify system settings");
        }
    }

    /** A phone (API 24 or later) where the app lacks do-not-disturb access. */
    @Implements(AudioManager.class)
    public static class NoDndAccess extends ShadowAudioManager {
        @Implementation
        @Override
        protected void setRingerMode(int ringerMode) {
            // Only silent is refused, so the test can still set the ringer to normal.
            if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                throw new SecurityException("Not allowed to change Do Not Disturb state");
            }
            super.setRingerMode(ringerMode);
        }
    }

    @Test
    @Config(shadows = {NoWriteGrant.class, NoDndAccess.class})
    public void togglesWithoutTheGrantsOpenTheGrantScreens() {
        BatteryMainActivity activity = openFromHub();
        activity.findViewById(R.id.llTimeout).performClick();
        // The timeout toggle opens the write-settings screen instead of failing.
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        activity.findViewById(R.id.llSound).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The refused click leaves the ringer mode unchanged.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void largeOptionTextIsTheDimensionInPixels() {
        BatteryMainActivity activity = openFromHub();
        // The xlarge qualifier makes deviceSize 4, which selects the large text dimension. Both
        // sides are in pixels, with a small float tolerance.
        assertEquals(4, BatteryCounter.deviceSize);
        assertEquals(app.getResources().getDimension(R.dimen.textlargesize),
                ((TextView) activity.findViewById(R.id.txtwifioption)).getTextSize(), 0.01f);
    }

    @Test
    public void untouchedBrightnessPickerKeepsTheShownPercent() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("adMode_data", "{\"brightness\":40}").commit();
        // The static flag is cleared first so the later assertTrue shows this back press set it.
        BatteryCounter.brightnessSaved = false;
        BT_Brightness_Progress picker = Robolectric.buildActivity(BT_Brightness_Progress.class).setup().get();
        assertEquals("40 %", text(picker, R.id.txtbrighnesscontroll));
        picker.onBackPressed();
        assertEquals(40, PreferenceManager.getDefaultSharedPreferences(app).getInt("brightness", 0));
        assertTrue(BatteryCounter.brightnessSaved);
        // The back press must not report RESULT_OK, even though the shown percent is saved.
        assertFalse(shadowOf(picker).getResultCode() == Activity.RESULT_OK);
    }
}
