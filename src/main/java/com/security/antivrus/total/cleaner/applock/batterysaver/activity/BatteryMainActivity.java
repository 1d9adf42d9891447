/*
 * Shows battery charge, temperature, health and usage-time estimates, next to one-tap toggles for
 * wifi, bluetooth, GPS, flight mode, mobile data, sound, screen timeout and brightness. onCreate
 * binds the views and caches system services. onResume drops receivers left from an earlier resume
 * and registers fresh ones for battery, wifi, bluetooth, airplane-mode and location changes. The
 * battery receiver copies broadcast extras into the shared BatteryCounter.batteryInfo; it and the
 * bluetooth, airplane and location receivers then call updateBatteryLevel and refreshBatteryState,
 * which redraw the views from current system state and reinstall click handlers. Handlers change
 * settings directly or open the matching settings screen.
 */
package com.security.antivrus.total.cleaner.applock.batterysaver.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.v4.util.LruCache;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.security.antivrus.total.cleaner.applock.MainActivity;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.base.UnLockActivity;
import com.security.antivrus.total.cleaner.applock.batterysaver.data.BatteryCounter;
import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;
import com.security.antivrus.total.cleaner.applock.util.EventTracker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Lifecycle order matters here. onCreate binds the views and fills audioManager and
 * screenSizeCategory, onStart checks the launch intent, and onResume registers the receivers whose
 * callbacks draw most views. onDestroy unregisters those receivers. The deprecation suppression
 * covers calls such as Display.getWidth and getHeight.
 */
@SuppressWarnings("deprecation")
public class BatteryMainActivity extends UnLockActivity {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.appBarLayout)
    AppBarLayout mAppBarLayout;
    @Bind(R.id.progress_text)
    TextView mProgressText;
    @Bind(R.id.imgbtnwifi)
    ImageView mImgbtnwifi;
    @Bind(R.id.txtwifioption)
    TextView mTxtwifioption;
    @Bind(R.id.llwifi)
    LinearLayout mLlwifi;
    @Bind(R.id.imgbtnbluetooth)
    ImageView mImgbtnbluetooth;
    @Bind(R.id.txtbluetoothoption)
    TextView mTxtbluetoothoption;
    @Bind(R.id.llbluetooth)
    LinearLayout mLlbluetooth;
    @Bind(R.id.imgbtngps)
    ImageView mImgbtngps;
    @Bind(R.id.txtgpsoption)
    TextView mTxtgpsoption;
    @Bind(R.id.llgps)
    LinearLayout mLlgps;
    @Bind(R.id.imgbtnFlightmode)
    ImageView mImgbtnFlightmode;
    @Bind(R.id.txtFlightmodeoption)
    TextView mTxtFlightmodeoption;
    @Bind(R.id.llFlightmode)
    LinearLayout mLlFlightmode;
    @Bind(R.id.imgbtnData)
    ImageView mImgbtnData;
    @Bind(R.id.txtData)
    TextView mTxtData;
    @Bind(R.id.llData)
    LinearLayout mLlData;
    @Bind(R.id.imgbtnSound)
    ImageView mImgbtnSound;
    @Bind(R.id.txtSound)
    TextView mTxtSound;
    @Bind(R.id.llSound)
    LinearLayout mLlSound;
    @Bind(R.id.imgbtnTimeout)
    ImageView mImgbtnTimeout;
    @Bind(R.id.txtTimeout)
    TextView mTxtTimeout;
    @Bind(R.id.llTimeout)
    LinearLayout mLlTimeout;
    @Bind(R.id.imgbtnbrightness)
    ImageView mImgbtnbrightness;
    @Bind(R.id.txtbrightnessoption)
    TextView mTxtbrightnessoption;
    @Bind(R.id.llbrightness)
    LinearLayout mLlbrightness;
    @Bind(R.id.lblstandby)
    TextView mLblstandby;
    @Bind(R.id.txtstandby)
    TextView mTxtstandby;
    @Bind(R.id.llstandby)
    LinearLayout mLlstandby;
    @Bind(R.id.lblphone)
    TextView mLblphone;
    @Bind(R.id.txtphone)
    TextView mTxtphone;
    @Bind(R.id.llphone)
    LinearLayout mLlphone;
    @Bind(R.id.lblNetwork)
    TextView mLblNetwork;
    @Bind(R.id.txtNetwork)
    TextView mTxtNetwork;
    @Bind(R.id.llnetwork)
    LinearLayout mLlnetwork;
    @Bind(R.id.lblmusic)
    TextView mLblmusic;
    @Bind(R.id.txtMusic)
    TextView mTxtMusic;
    @Bind(R.id.llmusic)
    LinearLayout mLlmusic;
    @Bind(R.id.lblvideo)
    TextView mLblvideo;
    @Bind(R.id.txtVideo)
    TextView mTxtVideo;
    @Bind(R.id.llvideo)
    LinearLayout mLlvideo;
    @Bind(R.id.lbltemperature)
    TextView mLbltemperature;
    @Bind(R.id.lblhealth)
    TextView mLblhealth;
    @Bind(R.id.iv_battery)
    ImageView mIvBattery;
    /**
     * Per-app heap limit in megabytes as reported by ActivityManager. It is used only to size the
     * bitmap cache.
     */
    private int memoryClass;
    /**
     * Measured in bytes, not entries: sizeOf reports each bitmap's byte count, so the LRU evicts
     * the oldest entries once their total passes cacheSize.
     */
    private LruCache<String, Bitmap> bitmapCache;
    private int cacheSize;
    private int screenWidth;
    private int screenHeight;
    /**
     * Ranges from 1 (small) to 4 (xlarge), and is 2 when the size is undefined. At 3 or more the
     * sound control works on the music stream volume; below 3 it works on the ringer mode.
     */
    private int screenSizeCategory;
    /**
     * Static, so it is shared by all instances of this activity. It is replaced each time any
     * instance is created or resumed.
     */
    public static ConnectivityManager connectivityManager;
    private AudioManager audioManager;
    private LocationManager locationManager;
    private WifiManager wifiManager;
    private BatteryFlightModeReceiver flightModeReceiver;

    /**
     * Taken in refreshStatusViews before the brightness click handler is installed. That handler
     * edits windowParams and writes them back through this window, so both are always set when it
     * runs.
     */
    private Window window;
    private WindowManager.LayoutParams windowParams;
    /**
     * Built in onResume only to check whether some activity can handle the power-usage summary
     * action. It is not launched there.
     */
    private Intent powerUsageIntent;

    private BatteryBluetoothReceiver bluetoothReceiver;
    private BluetoothAdapter bluetoothAdapter;
    private int batteryPercent = 0;
    /**
     * Holds milliseconds when read from the settings. Inside the timeout click handler it is
     * reused for the 0 to 5 step index that setScreenOffTimeout expects.
     */
    private int screenOffTimeout = 0;
    /**
     * System brightness on a 0 to 255 scale. 25 is the fallback when the setting cannot be read.
     */
    private int screenBrightness = 25;
    /**
     * Index of the brightness icon currently shown, where 0 stands for the full-brightness step.
     * The click handler adds one before applying it, so after 0 the next click goes to step 1.
     */
    private int brightnessLevel = 0;
    private boolean gpsEnabled = false;
    /**
     * Holds either the music stream volume or the ringer mode constant, depending on
     * screenSizeCategory. The two meanings are never compared with each other.
     */
    private int volumeLevel;
    private boolean airplaneModeOn;
    private BatteryWIFIReceiver wifiReceiver;
    private BatteryGPSModeReceiver gpsModeReceiver;
    private int batteryLevelSnapshot;
    public NotificationManager notificationManager;
    /**
     * Both are fetched again in onResume, and the editor is committed after every write, including
     * in onDestroy.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Rebuilt on every onResume. The previous instance is unregistered before the new one is
     * registered.
     */
    private BroadcastReceiver batteryReceiver;
    /**
     * Raw extras from the latest ACTION_BATTERY_CHANGED broadcast. The receiver also copies them
     * into BatteryCounter.batteryInfo, which is what the drawing code reads.
     */
    private int batteryHealth;
    private int batteryIconSmall;
    private int batteryPlugged;
    private boolean batteryPresent;
    private String batteryTechnology;
    private int batteryTemperature;
    private int batteryVoltage;
    private int batteryLevel;
    private int batteryStatus;
    private int batteryScale;
    private boolean mobileDataEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_main);
        ButterKnife.bind(this);
        // Looks up the same view that ButterKnife has just bound to mToolbar, since the binder
        // used the same ID.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.battery_activity_name);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows the up arrow. Its press arrives in onOptionsItemSelected as android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // Must run before onResume's first refresh, because refreshStatusViews reads audioManager
        // and screenSizeCategory, and both are set here.
        initServicesAndCaches();
        // Records an analytics event each time this screen is created.
        EventTracker.getInstance(getApplicationContext()).logEvent("屏幕浏览", "电池管理界面");
    }

    /**
     * 捕获常驻通知栏的Intent
     */
    @Override
    protected void onStart() {
        super.onStart();
        handleNotificationIntent();
    }

    /**
     * Reads an int extra from the launching intent, which defaults to 1 when the extra is absent,
     * and logs an event only when the value is 11. onStart runs on every return to the foreground
     * and getIntent keeps returning the same intent, so a launch carrying 11 logs again each time
     * the screen comes back.
     */
    private void handleNotificationIntent() {
        Intent intent = getIntent();
        int notificationSource = intent.getIntExtra("long_dispaly_notication_bt", 1);
        if (notificationSource == 11) {

            //常驻通知栏点击 电池
            EventTracker.getInstance(AntiVirusApplication.appContext).logEvent("常驻通知栏", "点击電池");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true makes the inflated battery menu show in the toolbar.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.battery_activtiy_main, menu);

        return true;
    }

    /**
     * Returns true for every item, including items it does not handle, so no later handler sees
     * them. Up starts MainActivity explicitly and finishes this screen instead of relying on a
     * declared parent activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                this.startActivity(new Intent(this, MainActivity.class));
                this.finish();
                break;
            case R.id.action_setting:
                this.startActivity(new Intent(BatteryMainActivity.this,
                        BatterySettingActivity.class));
                break;

            default:
                break;
        }
        return true;
    }


    /**
     * Writes launch flags, builds the bitmap cache, records the screen size in BatteryCounter and
     * preferences, caches system services, and fills the BatteryCounter lookup tables that
     * refreshStatusViews reads.
     */
    private void initServicesAndCaches() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();
        // connecting_plug stays true while this screen exists, and onDestroy sets it back to
        // false. Each preference write is committed at once.
        preferencesEditor.putBoolean("connecting_plug", true);
        preferencesEditor.commit();
        ActivityManager activityManager =
                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        memoryClass = activityManager.getMemoryClass();
        // Uses a tenth of the heap limit. For example, a memoryClass of 64 gives 1024 × 1024 × 64
        // / 10 = 6,710,886 bytes.
        cacheSize = 1024 * 1024 * memoryClass / 10;
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return bitmapByteCount(key, value);
            }

            protected int bitmapByteCount(String name, Bitmap value) {
                // Counts bytes as rows times bytes per row. For example, a bitmap 100 rows high
                // with 400 bytes per row counts as 40,000.
                return value.getHeight() * value.getRowBytes();
            }
        };

        // Get the screen width(in pixels)
        Display display = getWindowManager().getDefaultDisplay();
        // These are raw pixel sizes of the default display. The BatteryCounter copies are what
        // refreshStatusViews compares against 480.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        BatteryCounter.screenWidth = screenWidth;
        BatteryCounter.screenHeight = screenHeight;

        Log.e("width", "" + screenWidth);
        Log.e("height", "" + screenHeight);
        Log.e("Build.VERSION.SDK_INT", "" + android.os.Build.VERSION.SDK_INT);
        // The size category ends up in three places: this field, BatteryCounter.deviceSize, and
        // the devicesize_flag preference.
        screenSizeCategory = getScreenSizeCategory(BatteryMainActivity.this);
        BatteryCounter.deviceSize = screenSizeCategory;
        preferencesEditor.putInt("devicesize_flag",
                screenSizeCategory);
        preferencesEditor.commit();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        notificationManager = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
        // startflag stays false while this screen is open, and onDestroy sets it to true.
        preferencesEditor.putBoolean("startflag", false);
        preferencesEditor.commit();
        // Keys are the decimal strings of the battery health codes, and refreshStatusViews looks
        // them up with "" + code; for example, health 2 finds "Good". The same keys are written on
        // every onCreate, so repeated creation only overwrites them.
        BatteryCounter.healthMap.put("0", "Unknown");
        BatteryCounter.healthMap.put("1", "Unknown");
        BatteryCounter.healthMap.put("2", "Good");
        BatteryCounter.healthMap.put("3", "Over Heat");
        BatteryCounter.healthMap.put("4", "Dead");
        BatteryCounter.healthMap.put("5", "Over Voltage");
        BatteryCounter.healthMap.put("6", "Unspecified Failure");
        BatteryCounter.healthMap.put("7", "Cold");
        // Status codes use the same string keys; for example, 2 gives "Charging" and 5 gives
        // "Full".
        BatteryCounter.statusMap.put("0", "Unknown");
        BatteryCounter.statusMap.put("1", "Unknown");
        BatteryCounter.statusMap.put("2", "Charging");
        BatteryCounter.statusMap.put("3", "Discharging");
        BatteryCounter.statusMap.put("4", "Not Charging");
        BatteryCounter.statusMap.put("5", "Full");
        // Plug codes use the same scheme: 1 is AC, 2 is USB, 4 is wireless, and 0 and 3 are
        // reported as Unknown.
        BatteryCounter.pluggedMap.put("0", "Unknown");
        BatteryCounter.pluggedMap.put("1", "AC");
        BatteryCounter.pluggedMap.put("2", "USB");
        BatteryCounter.pluggedMap.put("3", "Unknown");
        BatteryCounter.pluggedMap.put("4", "Wireless");
    }

    /**
     * Registered for wifi state changes, but its onReceive does nothing. The wifi icon therefore
     * changes only through its click handler or through a refresh started by another receiver.
     */
    public class BatteryWIFIReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Masks screenLayout down to its size bits and maps them to a number from 1 to 4. For example,
     * a screenLayout of 0x12 masks to 0x02, NORMAL, and returns 2. An undefined size of 0 matches
     * none of the tests and also returns 2.
     */
    public int getScreenSizeCategory(Context activity) {

        boolean xlarge;
        boolean large;
        boolean normal;
        boolean small;

        Log.e("screenLayout", "" + activity.getResources().getConfiguration().screenLayout);

        Log.e("SCREENLAYOUT_SIZE_MASK", "15");

        xlarge = ((activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE);

        large = ((activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE);

        normal = ((activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_NORMAL);

        small = ((activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_SMALL);

        if (xlarge) {
            return 4;
        } else if (large) {
            return 3;
        } else if (normal) {
            return 2;
        } else if (small) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preferences and editor are fetched again on every resume, so later commits use the
        // current editor.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Draws the last known level right away, before the new battery broadcast arrives. It is
        // skipped when the level or the scale is 0.
        if (BatteryCounter.batteryInfo.getLevel() != 0 && BatteryCounter.batteryInfo.getScale() != 0)
            updateBatteryLevel(BatteryCounter.batteryInfo.getLevel(), BatteryCounter.batteryInfo.getScale());
        // Only checks that some activity resolves the power-usage summary action, and shows a
        // toast when none does. Nothing here launches the intent.
        powerUsageIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        ResolveInfo resolveInfo = getPackageManager().resolveActivity(powerUsageIntent, 0);
        if (resolveInfo == null) {
            Toast.makeText(this, "Not Support!", Toast.LENGTH_LONG).show();
        }

        // onResume runs on every return to the foreground, but receivers are only unregistered in
        // onDestroy. Without this step each resume would leave another registration in place. A
        // failed unregister is only logged.
        try {
            if (batteryReceiver != null) {
                unregisterReceiver(batteryReceiver);
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        // Copies every extra into fields and into BatteryCounter.batteryInfo, then redraws. For
        // example, level 45 with scale 100 gives 45%.
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                batteryHealth = intent.getIntExtra("health", 0);
                batteryIconSmall = intent.getIntExtra("icon-small", 0);
                batteryPlugged = intent.getIntExtra("plugged", 0);
                batteryPresent = intent.getExtras().getBoolean("present");
                batteryTechnology = intent.getExtras().getString("technology");
                batteryTemperature = intent.getIntExtra("temperature", 0);
                batteryVoltage = intent.getIntExtra("voltage", 0);
                batteryLevel = intent.getIntExtra("level", 0);
                batteryStatus = intent.getIntExtra("status", 0);
                batteryScale = intent.getIntExtra("scale", 0);
                // Integer division, so a level of 67 on a scale of 200 gives 33.
                batteryPercent = (batteryLevel * 100) / batteryScale;

                BatteryCounter.batteryInfo.setHealth(batteryHealth);
                BatteryCounter.batteryInfo.setLevel(batteryLevel);
                BatteryCounter.batteryInfo.setPlugged(batteryPlugged);
                BatteryCounter.batteryInfo.setScale(batteryScale);
                BatteryCounter.batteryInfo.setStatus(batteryStatus);
                BatteryCounter.batteryInfo.setTechnology(batteryTechnology);
                BatteryCounter.batteryInfo.setTemperature(batteryTemperature);
                BatteryCounter.batteryInfo.setVoltage(batteryVoltage);
                // Draws the percent and battery icon first, then the rest of the screen, which
                // reads the values just stored in batteryInfo.
                updateBatteryLevel(BatteryCounter.batteryInfo.getLevel(), BatteryCounter.batteryInfo.getScale());
                refreshBatteryState();
            }
        };

        BatteryCounter.init(this);

        try {
            if (wifiReceiver != null) {
                unregisterReceiver(wifiReceiver);
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        try {
            if (bluetoothReceiver != null) {
                unregisterReceiver(bluetoothReceiver);
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        try {
            if (flightModeReceiver != null) {
                unregisterReceiver(flightModeReceiver);
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        try {
            if (gpsModeReceiver != null) {
                unregisterReceiver(gpsModeReceiver);
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state
        // at once. That delivery triggers the first full refresh. The other receivers get new
        // instances each time.
        registerReceiver(batteryReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        wifiReceiver = new BatteryWIFIReceiver();
        registerReceiver(wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        bluetoothReceiver = new BatteryBluetoothReceiver();
        registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        flightModeReceiver = new BatteryFlightModeReceiver();
        registerReceiver(flightModeReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));

        gpsModeReceiver = new BatteryGPSModeReceiver();
        registerReceiver(gpsModeReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    /**
     * Logs the new bluetooth state, then redraws everything. The redraw reads the adapter's state
     * itself, not the extra in the broadcast.
     */
    public class BatteryBluetoothReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                // Any state other than these four, including the ERROR default used when the extra
                // is missing, is not logged, but the redraw below still runs.
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.e("Bluetooth state: ", "STATE_OFF");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.e("Bluetooth state: ", "STATE_TURNING_OFF");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.e("Bluetooth state: ", "STATE_ON");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.e("Bluetooth state: ", "STATE_TURNING_ON");
                        break;
                }

            }

            updateBatteryLevel(BatteryCounter.batteryInfo.getLevel(), BatteryCounter.batteryInfo.getScale());
            refreshBatteryState();
        }
    }

    /**
     * Ignores the broadcast's extras. The redraw rereads the airplane setting itself.
     */
    public class BatteryFlightModeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("AirplaneMode", "Service state changed");

            updateBatteryLevel(BatteryCounter.batteryInfo.getLevel(), BatteryCounter.batteryInfo.getScale());
            refreshBatteryState();
        }
    }

    /**
     * Fires when location providers change. The redraw then rereads whether the GPS provider is
     * enabled.
     */
    public class BatteryGPSModeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("GPSMode", "GPSMode state changed");

            updateBatteryLevel(BatteryCounter.batteryInfo.getLevel(), BatteryCounter.batteryInfo.getScale());
            refreshBatteryState();
        }
    }

    /**
     * Public entry point used by the receivers; it only forwards to refreshStatusViews.
     */
    public void refreshBatteryState() {
        refreshStatusViews();
    }

    /**
     * Redraws every status view from current system state and reinstalls the click handlers.
     * Repeated calls do not stack handlers, because setOnClickListener keeps only one listener per
     * view.
     */
    @SuppressLint("NewApi")
    private void refreshStatusViews() {

        // Battery temperature arrives in tenths of a degree Celsius and is converted to
        // Fahrenheit, then truncated to a whole number. For example, 300 gives 30 × 1.8 + 32 = 86,
        // and 305 gives 86.9, which shows as 86℉.
        long temperatureValue = (long) (Float.parseFloat(String.valueOf(BatteryCounter.batteryInfo.getTemperature())) * 1.8F / 10.0F + 32.0F);
        String temperature = temperatureValue + "℉";

        mLbltemperature.setText(temperature);
        String strHealth;

        // A health code missing from healthMap makes the lookup return null.
        strHealth = BatteryCounter.healthMap.get("" + BatteryCounter.batteryInfo.getHealth());

        mLblhealth.setText(strHealth);

        // The estimates are drawn only when BatteryCounter.standbyTime is non-null. Each base
        // figure is parsed as whole hours and scaled by the raw level. For example, a standby
        // figure of "400" at level 50 shows 200 h. Integer arithmetic truncates, so 7 × 33 / 100
        // shows 2 h.
        if (BatteryCounter.standbyTime != null) {
            Log.e("ConstantData", "" + BatteryCounter.standbyTime);
            batteryLevelSnapshot = BatteryCounter.batteryInfo.getLevel();
            Log.e("intLevel", "" + batteryLevelSnapshot);
            mTxtstandby.setText(Integer.parseInt(BatteryCounter.standbyTime) * batteryLevelSnapshot / 100 + " h");
            mTxtphone.setText(Integer.parseInt(BatteryCounter.talkTime) * batteryLevelSnapshot / 100 + " h");
            mTxtNetwork.setText(Integer.parseInt(BatteryCounter.internetTime) * batteryLevelSnapshot / 100 + " h");
            mTxtMusic.setText(Integer.parseInt(BatteryCounter.musicTime) * batteryLevelSnapshot / 100 + " h");
            int intVideo = Integer.parseInt(BatteryCounter.videoTime) * batteryLevelSnapshot / 100;
            Log.e("Videodisplay", "" + BatteryCounter.videoTime);
            Log.e("intLevel", "" + batteryLevelSnapshot);
            mTxtVideo.setText(intVideo + " h");

        }
        // Only xlarge devices, category 4, get the large caption size. Other devices whose display
        // width is 480 px or less have their captions removed entirely. All remaining devices keep
        // the layout's sizes.
        if (BatteryCounter.deviceSize > 3) {
            mTxtwifioption.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
            mTxtbluetoothoption.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
            mTxtbrightnessoption.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
            mTxtgpsoption.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
            mTxtFlightmodeoption.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
            mTxtData.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
            mTxtSound.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
            mTxtTimeout.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));

        } else if (BatteryCounter.screenWidth <= 480) {
            mTxtwifioption.setVisibility(View.GONE);
            mTxtbluetoothoption.setVisibility(View.GONE);
            mTxtgpsoption.setVisibility(View.GONE);
            mTxtFlightmodeoption.setVisibility(View.GONE);
            mTxtbrightnessoption.setVisibility(View.GONE);
            mTxtData.setVisibility(View.GONE);
            mTxtSound.setVisibility(View.GONE);
            mTxtTimeout.setVisibility(View.GONE);

        }

        // Reads the timeout in milliseconds, with 0 as the default. A default of 0, or any value
        // that is not one of the six steps, such as 300000, shows the 15s icon.
        screenOffTimeout = Settings.System.getInt(getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, 0);
        Log.e("getTimeout", "" + screenOffTimeout);
        if (screenOffTimeout == 15000) {
            mImgbtnTimeout.setImageResource(R.drawable.timeout_15s36);
        } else if (screenOffTimeout == 30000) {
            mImgbtnTimeout.setImageResource(R.drawable.timeout_30s_36);
        } else if (screenOffTimeout == 60000) {
            mImgbtnTimeout.setImageResource(R.drawable.timeout_1m_36);
        } else if (screenOffTimeout == 120000) {
            mImgbtnTimeout.setImageResource(R.drawable.timeout_2m_36);
        } else if (screenOffTimeout == 600000) {
            mImgbtnTimeout.setImageResource(R.drawable.timeout_10m_36);
        } else if (screenOffTimeout == 1800000) {
            mImgbtnTimeout.setImageResource(R.drawable.timeout_30m_36);
        } else {
            mImgbtnTimeout.setImageResource(R.drawable.timeout_15s36);
        }

        // On large screens the icon follows the music volume: 0 is silent, 1 to 2 is low, 3 to 6
        // is medium and 7 or more is high. These bands match the volumes that the sound click
        // handler sets: 2, 4 and 7.
        if (screenSizeCategory >= 3) {

            volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volumeLevel <= 0) {
                mImgbtnSound.setImageResource(R.drawable.silent_32);
            } else if (volumeLevel <= 2) {
                mImgbtnSound.setImageResource(R.drawable.sound_1_32);

            } else if (volumeLevel >= 7) {
                mImgbtnSound.setImageResource(R.drawable.sound_3_32);
            } else {
                mImgbtnSound.setImageResource(R.drawable.sound_2_32);

            }

        } else {
            // On smaller screens the icon follows the ringer mode. A mode outside the three
            // checked leaves the icon as it was.
            volumeLevel = audioManager.getRingerMode();
            if (volumeLevel == AudioManager.RINGER_MODE_SILENT) {
                mImgbtnSound.setImageResource(R.drawable.silent_32);
            } else if (volumeLevel == AudioManager.RINGER_MODE_VIBRATE) {
                mImgbtnSound.setImageResource(R.drawable.vibrate_32);
            } else if (volumeLevel == AudioManager.RINGER_MODE_NORMAL) {
                mImgbtnSound.setImageResource(R.drawable.sound_3_32);

            }

        }


        // Captures the window parameters that the brightness handler changes later.
        window = getWindow();
        windowParams = window.getAttributes();
        // This overload has no default value and throws when the setting is missing. The catch
        // falls back to 25, which maps to step 1 below.
        try {
            screenBrightness = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);

            Log.e("curBrightnessValue", "" + screenBrightness);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            Log.e("Exception", e.toString());
            screenBrightness = 25;
            Toast.makeText(BatteryMainActivity.this,
                    getResources().getString(R.string.battery_setting_not_found),
                    Toast.LENGTH_SHORT).show();
        }
        // Maps 0 to 255 into steps: up to 25 is step 1, up to 63 is 2, up to 127 is 3, up to 191
        // is 4, and up to 255 is shown as step 5 with index 0. For example, 100 gives step 3. A
        // value of 0 leaves brightnessLevel and the icon as they were.
        if (screenBrightness != 0) {
            if (screenBrightness <= 25) {
                brightnessLevel = 1;
                mImgbtnbrightness.setImageResource(R.drawable.brightness_1_36);

            } else if (screenBrightness <= 63) {
                brightnessLevel = 2;
                mImgbtnbrightness.setImageResource(R.drawable.brightness_2_36);

            } else if (screenBrightness <= 127) {
                brightnessLevel = 3;
                mImgbtnbrightness.setImageResource(R.drawable.brightness_3_36);
            } else if (screenBrightness <= 191) {
                brightnessLevel = 4;
                mImgbtnbrightness.setImageResource(R.drawable.brightness_4_36);
            } else if (screenBrightness <= 255) {
                brightnessLevel = 0;
                mImgbtnbrightness.setImageResource(R.drawable.brightness_5_36);
            }
        }

        // A null adapter means the device has no bluetooth. While the adapter is turning on or
        // off, the icon is left unchanged.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(BatteryMainActivity.this,
                    R.string.battery_device_does_not_support_bluetooth,
                    Toast.LENGTH_SHORT).show();
        } else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {

            mImgbtnbluetooth.setImageResource(R.drawable.bluetooh_36);

        } else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {

            mImgbtnbluetooth.setImageResource(R.drawable.bluetooh36);

        }

        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        if (wifiManager.isWifiEnabled())
            mImgbtnwifi.setImageResource(R.drawable.wifi_36);

        else {
            mImgbtnwifi.setImageResource(R.drawable.wifi36);

        }
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Log.e("gps_enabled", "" + gpsEnabled);
        if (gpsEnabled) {
            mImgbtngps.setImageResource(R.drawable.gps_36);
        } else {
            mImgbtngps.setImageResource(R.drawable.gps36);
        }

        // From API 17 the airplane setting is read from Settings.Global; earlier versions read it
        // from Settings.System. In both cases a value of 1 means on.
        try {
            // Check if airplane mode is on or not
            if (Build.VERSION.SDK_INT < 17) {
                airplaneModeOn = android.provider.Settings.System.getInt(
                        getContentResolver(),
                        android.provider.Settings.System.AIRPLANE_MODE_ON, 0) == 1;
            } else {

                airplaneModeOn = android.provider.Settings.Global.getInt(
                        getContentResolver(),
                        android.provider.Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
            }

            if (airplaneModeOn)
                mImgbtnFlightmode.setImageResource(R.drawable.flight_36);
            else
                mImgbtnFlightmode.setImageResource(R.drawable.flight36);

            Log.e("flightmode_enable", "" + airplaneModeOn);
        } catch (Exception e) {
            Toast.makeText(BatteryMainActivity.this,
                    getResources().getString(R.string.battery_setting_not_found),
                    Toast.LENGTH_SHORT).show();
        }

        // Reads the state by reflection. Any failure there counts as disabled.
        mobileDataEnabled = isMobileDataEnabled();
        if (mobileDataEnabled) {
            mImgbtnData.setImageResource(R.drawable.data_36);
        } else {
            mImgbtnData.setImageResource(R.drawable.data36);
        }

        // Button lclick events start
        mLlData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the state again at click time rather than from the field, so changes made
                // elsewhere since the last refresh are taken into account.
                mobileDataEnabled = isMobileDataEnabled();
                if (mobileDataEnabled) {
                    setMobileDataEnabled(false, BatteryMainActivity.this);
                    mImgbtnData.setImageResource(R.drawable.data36);
                } else {
                    setMobileDataEnabled(true, BatteryMainActivity.this);
                    mImgbtnData.setImageResource(R.drawable.data_36);
                }
            }

        });

        // Moves one step forward in the cycle. For example, 60000 ms gives index 3, which
        // setScreenOffTimeout turns into 120000 ms. A value of 1800000 wraps to index 0, which is
        // 15000 ms, and so does any value that is not a step.
        mLlTimeout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                /**********************
                 * 0=15s, 1=30s, 2=1m, 3=2m, 4=10m, 5=30m
                 **********************/

                screenOffTimeout = Settings.System.getInt(getContentResolver(),
                        Settings.System.SCREEN_OFF_TIMEOUT, 0);

                Log.e("setTimeout", "" + screenOffTimeout);

                if (screenOffTimeout == 15000) {
                    screenOffTimeout = 1;
                    mImgbtnTimeout.setImageResource(R.drawable.timeout_30s_36);

                } else if (screenOffTimeout == 30000) {
                    screenOffTimeout = 2;
                    mImgbtnTimeout.setImageResource(R.drawable.timeout_1m_36);

                } else if (screenOffTimeout == 60000) {
                    screenOffTimeout = 3;
                    mImgbtnTimeout.setImageResource(R.drawable.timeout_2m_36);

                } else if (screenOffTimeout == 120000) {
                    screenOffTimeout = 4;
                    mImgbtnTimeout.setImageResource(R.drawable.timeout_10m_36);

                } else if (screenOffTimeout == 600000) {
                    screenOffTimeout = 5;
                    mImgbtnTimeout.setImageResource(R.drawable.timeout_30m_36);

                } else if (screenOffTimeout == 1800000) {
                    screenOffTimeout = 0;
                    mImgbtnTimeout.setImageResource(R.drawable.timeout_15s36);

                } else {
                    screenOffTimeout = 0;
                    mImgbtnTimeout.setImageResource(R.drawable.timeout_15s36);
                }

                setScreenOffTimeout(screenOffTimeout);
            }

        });

        mLlSound.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Large screens cycle the music volume: 7 or more goes to 0, 0 goes to 2, 1 to 2
                // goes to 4, and 3 to 6 goes to 7. The notification stream is set to the same
                // value each time, and the flag 0 shows no volume UI.
                if (screenSizeCategory >= 3) {
                    volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    Log.e("sound_mode", "" + volumeLevel);
                    if (volumeLevel >= 7) {
                        mImgbtnSound.setImageResource(R.drawable.silent_32);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
                    } else if (volumeLevel <= 0) {
                        mImgbtnSound.setImageResource(R.drawable.sound_1_32);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
                        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 2, 0);
                    } else if (volumeLevel <= 2) {
                        mImgbtnSound.setImageResource(R.drawable.sound_2_32);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
                        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 4, 0);
                    } else {
                        mImgbtnSound.setImageResource(R.drawable.sound_3_32);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
                        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 7, 0);
                    }

                } else {

                    // Smaller screens cycle the ringer mode: normal goes to silent, silent to
                    // vibrate, and vibrate back to normal. The sound_mode preference records 0, 1
                    // or 2 for the new mode.
                    volumeLevel = audioManager.getRingerMode();
                    if (volumeLevel == AudioManager.RINGER_MODE_NORMAL) {
                        try {
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        } catch (SecurityException e) {
                            // From API 24 silent needs do-not-disturb access; without it the user
                            // is sent to its grant screen and the ringer stays normal.
                            startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
                            return;
                        }
                        mImgbtnSound.setImageResource(R.drawable.silent_32);
                        preferencesEditor.putInt("sound_mode", 0);
                        preferencesEditor.commit();

                    } else if (volumeLevel == AudioManager.RINGER_MODE_SILENT) {
                        mImgbtnSound.setImageResource(R.drawable.vibrate_32);
                        preferencesEditor.putInt("sound_mode", 1);
                        preferencesEditor.commit();
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

                    } else if (volumeLevel == AudioManager.RINGER_MODE_VIBRATE) {
                        mImgbtnSound.setImageResource(R.drawable.sound_3_32);
                        preferencesEditor.putInt("sound_mode", 2);
                        preferencesEditor.commit();
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    }
                }

            }

        });

        mLlwifi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Switches wifi to the opposite of its current state and sets the icon to match
                // the requested state.
                if (wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);
                    mImgbtnwifi.setImageResource(R.drawable.wifi36);
                } else {
                    wifiManager.setWifiEnabled(true);
                    mImgbtnwifi.setImageResource(R.drawable.wifi_36);
                }

            }
        });

        mLlbluetooth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Turning off is treated like off, so bluetooth is enabled again. A press while it
                // is turning on does nothing. Any exception is ignored.
                try {
                    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                    if (bluetoothAdapter == null) {
                        Toast.makeText(BatteryMainActivity.this, getResources().getString(R.string.battery_device_does_not_support_bluetooth), Toast.LENGTH_SHORT).show();
                    } else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                        bluetoothAdapter.disable();
                        mImgbtnbluetooth.setImageResource(R.drawable.bluetooh36);
                    } else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                        bluetoothAdapter.enable();
                        mImgbtnbluetooth.setImageResource(R.drawable.bluetooh_36);

                    } else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
                        bluetoothAdapter.enable();
                        mImgbtnbluetooth.setImageResource(R.drawable.bluetooh_36);
                    }
                } catch (Exception e) {

                }
            }
        });

        // Opening the location settings to enable or disable the GPS
        mLlgps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both branches open the same location settings screen. Only the request code
                // differs: 0 when GPS is on and 1 when it is off.
                gpsEnabled = locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (gpsEnabled) {
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                } else {
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 1);
                }
            }
        });

        // Enabling and disabling AirPlane mode
        mLlFlightmode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Rereads the airplane setting at click time. As in refreshStatusViews, API 17 and
                // later read it from Settings.Global.
                if (Build.VERSION.SDK_INT < 17) {
                    airplaneModeOn = android.provider.Settings.System.getInt(
                            getContentResolver(),
                            android.provider.Settings.System.AIRPLANE_MODE_ON, 0) == 1;
                } else {

                    airplaneModeOn = android.provider.Settings.Global.getInt(
                            getContentResolver(),
                            android.provider.Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
                }
                if (airplaneModeOn) {
                    // Below API 17 the setting can be written directly, otherwise open the settings screen
                    if (Build.VERSION.SDK_INT < 17) {
                        // Since airplaneModeOn is true in this branch, the value written is 0. The
                        // broadcast's state extra carries the new state, false.
                        android.provider.Settings.System.putInt(getContentResolver(),
                                android.provider.Settings.System.AIRPLANE_MODE_ON,
                                airplaneModeOn ? 0 : 1);
                        mImgbtnFlightmode.setImageResource(R.drawable.flight36);

                        Intent intent = new Intent(
                                Intent.ACTION_AIRPLANE_MODE_CHANGED);
                        intent.putExtra("state", airplaneModeOn ? false : true);
                        sendBroadcast(intent);

                    } else {

                        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                        startActivityForResult(intent, 1);
                    }
                } else {
                    if (Build.VERSION.SDK_INT < 17) {
                        // Here the value written is 1 and the state extra is true. Both writes and
                        // broadcasts run only below API 17.
                        android.provider.Settings.System.putInt(getContentResolver(),
                                android.provider.Settings.System.AIRPLANE_MODE_ON,
                                airplaneModeOn ? 0 : 1);
                        mImgbtnFlightmode.setImageResource(R.drawable.flight_36);

                        Intent intent = new Intent(
                                Intent.ACTION_AIRPLANE_MODE_CHANGED);
                        intent.putExtra("state", airplaneModeOn ? false : true);
                        sendBroadcast(intent);

                    } else {

                        // First tries the airplane settings screen, then falls back to the general
                        // settings screen. If both fail, the error is ignored.
                        try {

                            Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                            startActivityForResult(intent, 1);

                        } catch (Exception e) {
                            try {

                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivityForResult(intent, 1);

                            } catch (Exception e1) {

                            }

                        }
                    }
                }
            }
        });

        // Cycling through the brightness levels
        mLlbrightness.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts at 0.1 because step 1 is the only branch that does not set this local
                // value itself.
                float brightness = 0.1f;
                // Advances one step. For example, a stored level of 3 becomes 4, which applies
                // 0.75. Step 5 applies 1.0 and resets the level to 0, so the next click lands on
                // step 1.
                brightnessLevel = brightnessLevel + 1;
                Log.e("brighnessvalue", "" + brightnessLevel);
                if (brightnessLevel == 1) {
                    mImgbtnbrightness.setImageResource(R.drawable.brightness_1_36);
                    windowParams.screenBrightness = 0.1f;
                } else if (brightnessLevel == 2) {
                    windowParams.screenBrightness = 0.25f;
                    mImgbtnbrightness.setImageResource(R.drawable.brightness_2_36);
                    brightness = 0.25f;
                } else if (brightnessLevel == 3) {
                    windowParams.screenBrightness = 0.5f;
                    mImgbtnbrightness.setImageResource(R.drawable.brightness_3_36);
                    brightness = 0.5f;
                } else if (brightnessLevel == 4) {
                    windowParams.screenBrightness = 0.75f;
                    mImgbtnbrightness.setImageResource(R.drawable.brightness_4_36);
                    brightness = 0.75f;
                } else if (brightnessLevel == 5) {
                    brightnessLevel = 0;
                    windowParams.screenBrightness = 1.0f;
                    mImgbtnbrightness.setImageResource(R.drawable.brightness_5_36);
                    brightness = 1.0f;
                }
                Log.e("brightness", "" + brightness);
                // Applies the new brightness to this window at once, whether or not the
                // system-wide write below succeeds.
                window.setAttributes(windowParams);
                // Scaling gives 0.1→25, 0.25→63, 0.5→127, 0.75→191 and 1.0→255. These are exactly
                // the upper bounds that refreshStatusViews uses, so a later refresh maps each
                // value back to the same step.
                int iBrightnessValue = (int) (brightness * 255F);
                Log.e("SysBackLightValue", "" + iBrightnessValue);
                try {

                    // Writes the system-wide brightness. If the write throws, the user is sent to
                    // this package's write-settings grant screen instead.
                    Settings.System.putInt(getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, iBrightnessValue);

                } catch (Exception e) {

                    Uri intentUri = Uri.parse("package:" + getPackageName());
                    Intent settingsIntent = new Intent(
                            "android.settings.action.MANAGE_WRITE_SETTINGS", intentUri);
                    startActivity(settingsIntent);
                }

            }

        });
    }

    /**
     * Turns a step index from 0 to 5 into milliseconds and writes it to the settings. Any other
     * index maps to -1, and then nothing is written.
     */
    private void setScreenOffTimeout(int setTimeout) {

        // ******************
        // 0=15s, 1=30s, 2=1m, 3=2m, 4=10m, 5=30m
        // ******************

        int timeOut = -1;
        switch (setTimeout) {
            case 0:
                timeOut = 15000;
                break;
            case 1:
                timeOut = 30000;
                break;
            case 2:
                timeOut = 60000;
                break;
            case 3:
                timeOut = 120000;
                break;
            case 4:
                timeOut = 600000;
                break;
            case 5:
                timeOut = 1800000;
                break;
            default:
                timeOut = -1;
        }
        if (timeOut != -1) {
            try {
                Settings.System.putInt(getContentResolver(),
                        Settings.System.SCREEN_OFF_TIMEOUT, timeOut);
            } catch (Exception e) {
                // As for brightness: without the write-settings grant the user is sent to this
                // app's grant screen and the timeout stays unchanged.
                startActivity(new Intent("android.settings.action.MANAGE_WRITE_SETTINGS",
                        Uri.parse("package:" + getPackageName())));
            }
        }

    }

    /**
     * Switches mobile data through hidden methods reached by reflection, and returns false if any
     * reflective step throws. API 8 calls enable or disable on the telephony service. Every other
     * version calls setMobileDataEnabled on the service object held in ConnectivityManager's
     * mService field.
     */
    static boolean setMobileDataEnabled(boolean enabled, Context ctx) {

        try {
            if (android.os.Build.VERSION.SDK_INT == 8) {

                TelephonyManager telephonyService = (TelephonyManager) ctx
                        .getSystemService(Context.TELEPHONY_SERVICE);
                Method getITelephonyMethod = Class.forName(
                        telephonyService.getClass().getName())
                        .getDeclaredMethod("getITelephony");
                getITelephonyMethod.setAccessible(true);
                Object ITelephonyStub = getITelephonyMethod
                        .invoke(telephonyService);
                Class<?> ITelephonyClass = Class.forName(ITelephonyStub
                        .getClass().getName());
                Method dataConnSwitchMethod;
                if (enabled) {
                    dataConnSwitchMethod = ITelephonyClass
                            .getDeclaredMethod("enableDataConnectivity");

                } else {
                    dataConnSwitchMethod = ITelephonyClass
                            .getDeclaredMethod("disableDataConnectivity");
                }
                dataConnSwitchMethod.setAccessible(true);
                dataConnSwitchMethod.invoke(ITelephonyStub);
            } else {
                // Reads the private mService field of the ConnectivityManager, then calls that
                // object's setMobileDataEnabled method with the requested value.
                final ConnectivityManager conman = (ConnectivityManager) ctx
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                Class<?> conmanClass = Class.forName(conman.getClass()
                        .getName());
                Field connectivityManagerField = conmanClass
                        .getDeclaredField("mService");
                connectivityManagerField.setAccessible(true);
                Object connectivityManager = connectivityManagerField
                        .get(conman);
                Class<?> connectivityManagerClass = Class
                        .forName(connectivityManager.getClass().getName());
                Method setMobileDataEnabledMethod = connectivityManagerClass
                        .getDeclaredMethod("setMobileDataEnabled",
                                Boolean.TYPE);
                setMobileDataEnabledMethod.setAccessible(true);

                setMobileDataEnabledMethod.invoke(connectivityManager, enabled);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Calls the hidden getMobileDataEnabled method by reflection, and returns false if the lookup
     * or the call fails.
     */
    public boolean isMobileDataEnabled() {
        boolean mobileDataEnabled = false; // Assume disabled
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        try {
            Class<?> cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            mobileDataEnabled = (Boolean) method.invoke(cm);
            Log.e("mobileDataEnabled", "" + mobileDataEnabled);
        } catch (Exception e) {
            // Some problem accessible private API
        }
        return mobileDataEnabled;
    }

    /**
     * Does nothing when the level or the scale is 0. Otherwise it shows the integer percent and
     * picks the icon band. For example, 45 out of 100 is 45%, which shows battery_60. A percent
     * above 100 changes only the text.
     */
    private void updateBatteryLevel(int iBatteryLevel, int iBatteryScale) {

        if (iBatteryLevel != 0 && iBatteryScale != 0) {

            batteryPercent = (iBatteryLevel * 100) / iBatteryScale;
            mProgressText.setText(batteryPercent + "%");

            if (batteryPercent <= 20)
                mIvBattery.setImageResource(R.drawable.battery_20);
            else if (batteryPercent <= 40) {
                mIvBattery.setImageResource(R.drawable.battery_40);

            } else if (batteryPercent <= 60) {
                mIvBattery.setImageResource(R.drawable.battery_60);

            } else if (batteryPercent <= 80) {
                mIvBattery.setImageResource(R.drawable.battery_80);

            } else if (batteryPercent <= 100) {
                mIvBattery.setImageResource(R.drawable.battery_100);

            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reverses the flags that initServicesAndCaches set: startflag becomes true and
        // connecting_plug becomes false.
        preferencesEditor.putBoolean("startflag", true);
        preferencesEditor.commit();
        preferencesEditor.putBoolean("connecting_plug", false);
        preferencesEditor.commit();

        // Each unregister has its own try block, so one failure does not stop the others, and
        // failures are ignored.
        try {
            if (batteryReceiver != null) {
                unregisterReceiver(batteryReceiver);
            }
        } catch (Exception e) {

        }
        try {
            if (wifiReceiver != null) {
                unregisterReceiver(wifiReceiver);
            }
        } catch (Exception e) {

        }

        try {
            if (bluetoothReceiver != null) {
                unregisterReceiver(bluetoothReceiver);
            }
        } catch (Exception e) {

        }

        try {
            if (flightModeReceiver != null) {
                unregisterReceiver(flightModeReceiver);
            }
        } catch (Exception e) {

        }
        try {
            if (gpsModeReceiver != null) {
                unregisterReceiver(gpsModeReceiver);
            }
        } catch (Exception e) {

        }

        // Asks for a garbage collection twice. Both calls only request one.
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Runs for every key, not only Back. It starts MainActivity and finishes this screen, then
     * still passes the event on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.startActivity(new Intent(this, MainActivity.class));
        this.finish();
        return super.onKeyDown(keyCode, event);
    }
}
