/*
 * Confirmation screen that, on OK, applies a set of power-saving changes in one pass: silent
 * ringer, window and system brightness at 10 %, mobile data off when the stored "devicesize_flag"
 * is below 3, airplane mode on for SDK levels below JELLY_BEAN_MR1, Wi-Fi and Bluetooth off, and a
 * 15-second screen timeout. Each step is guarded on its own, so a failure in one is logged or
 * ignored and the rest still run. Both buttons return RESULT_OK, with intent flags 1 after OK and
 * 0 after cancel.
 */
package com.security.antivrus.total.cleaner.applock.batterysaver.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.base.UnLockActivity;
import com.security.antivrus.total.cleaner.applock.batterysaver.data.BatteryCounter;

public class BT_Sleep_Mode extends UnLockActivity {
	private TextView okButton,cancelButton;
	private Intent intent;
	protected BluetoothAdapter bluetoothAdapter;
	protected WifiManager wifiManager;
	private LinearLayout mobileDataLayout,flightModeLayout,vibrateLayout,phoneOnLayout;
	/**
	 * Brightness setting read before it is lowered; set to 0 when the setting cannot be read.
	 */
	private int previousBrightness;
	private Window window;
	private WindowManager.LayoutParams layoutParams;
	private boolean airplaneModeOn;
	private AudioManager audioManager;
	private int deviceSizeFlag;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.btry_sleep_mode);

		((ImageView)findViewById(R.id.flight_img)).setColorFilter(0xff898989);
		((ImageView)findViewById(R.id.silent_img)).setColorFilter(0xff898989);
		((ImageView)findViewById(R.id.wifi_img)).setColorFilter(0xff898989); 
		((ImageView)findViewById(R.id.bluetooh_img)).setColorFilter(0xff898989); 
		((ImageView)findViewById(R.id.data_img)).setColorFilter(0xff898989);
		((ImageView)findViewById(R.id.brightness_img)).setColorFilter(0xff898989);
		intent = getIntent();
		prefs = PreferenceManager.getDefaultSharedPreferences(BT_Sleep_Mode.this);
		editor = prefs.edit();
		// Read from shared preferences, 0 when never stored; it decides which rows are shown and
		// whether mobile data is touched.
		deviceSizeFlag = prefs.getInt("devicesize_flag", 0);
		okButton = (TextView)findViewById(R.id.btnsleepmodeok);
		cancelButton = (TextView)findViewById(R.id.btnsleepmodecancel);
		mobileDataLayout = (LinearLayout)findViewById(R.id.llmobile_data);
		flightModeLayout = (LinearLayout)findViewById(R.id.llflight_mode);	
		vibrateLayout = (LinearLayout)findViewById(R.id.llvibrate);
		phoneOnLayout = (LinearLayout)findViewById(R.id.llphone_on);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		window = getWindow();
		layoutParams = window.getAttributes();
		
		// At 3 or more the mobile data, vibrate and phone-on rows are hidden; the flight mode row
		// is hidden from JELLY_BEAN_MR1 on in either case, matching the airplane step below, which
		// only runs on older releases.
		if(deviceSizeFlag >= 3)
		{
			mobileDataLayout.setVisibility(View.GONE);
			vibrateLayout.setVisibility(View.GONE);
			phoneOnLayout.setVisibility(View.GONE);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				flightModeLayout.setVisibility(View.GONE);
			} 
		}else{
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				flightModeLayout.setVisibility(View.GONE);
			} 
		}
		okButton.setOnClickListener(new View.OnClickListener() {

			private int newTimeout,screenTimeout;
			@Override
			public void onClick(View v) {
				// silence the ringer; as in super power saving, a failure (no do-not-disturb
				// access) is swallowed and the remaining steps continue
				try {
					audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				} catch (Exception e) {
				}
				try {
					previousBrightness = Settings.System.getInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS);
					// The window attribute dims this screen at once on a 0–1 scale, while the
					// system setting changes the global value; 0.1 of 255 truncates to 25.
					layoutParams.screenBrightness = 0.1f;
					window.setAttributes(layoutParams);
					int sysBackLightVal = (int) (0.1 * 255);
					Log.e("SysBackLightValue", sysBackLightVal+"");
					Settings.System.putInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS, sysBackLightVal);
				} 
				catch (Settings.SettingNotFoundException e) {
					e.printStackTrace();
					Log.e("Exception", e.toString());
					previousBrightness=0;
					Toast.makeText(BT_Sleep_Mode.this, getResources().getString(R.string.battery_setting_not_found), Toast.LENGTH_SHORT).show();
				}

				// Only below flag 3 is mobile data switched off, and only when it reads as on; any
				// failure is logged and skipped.
				if(deviceSizeFlag < 3)
				{
					try {
						boolean	mobileDataEnabled = BatteryCounter.isMobileDataEnabled(BT_Sleep_Mode.this);
						if(mobileDataEnabled)
						{
							BatteryMainActivity.setMobileDataEnabled(false, BT_Sleep_Mode.this);
						}
					} catch (Exception e) {
						Log.e("mobiledata", e.toString());
					}


					// Both branches run this same airplane step; it turns airplane mode on only
					// when it reads as off, writing 1 and broadcasting the change with state true.
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
						try{
							airplaneModeOn = Settings.System.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
							Log.e("flightmode_enable", airplaneModeOn+"");
							if(!airplaneModeOn)
							{
								if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
									Settings.System.putInt(getContentResolver(),
											Settings.Global.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);
									Intent in = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
									in.putExtra("state", !airplaneModeOn);
									sendBroadcast(in);
								}
							}
						}catch (Exception e) {
							Log.e("flightmode_enable", e.toString());
						}
					}
				}
				else
				{
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
						try{
							airplaneModeOn = Settings.System.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
							Log.e("flightmode_enable", airplaneModeOn+"");
							if(!airplaneModeOn)
							{
								if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
									Settings.System.putInt(getContentResolver(),
											Settings.Global.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);
									Intent in = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
									in.putExtra("state", !airplaneModeOn);
									sendBroadcast(in);
								}
							}
						}catch (Exception e) {
							Log.e("flightmode_enable", e.toString());
						}
					}
				}



				//              WiFi function
				wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

				// Wi-Fi is switched off only when it is currently on.
				if (wifiManager.isWifiEnabled()) {
					wifiManager.setWifiEnabled(false);
				} 
				//            bluetooth function.
				try{

					// getDefaultAdapter returns null on devices without Bluetooth, in which case
					// this step does nothing; exceptions here are ignored.
					bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					if (bluetoothAdapter != null) {
						// 12 means bluetooth is on, so turn it off
						if(bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON){
							bluetoothAdapter.disable(); 
						}
						else{
							// 10 means bluetooth is already off
							if(bluetoothAdapter.getState() != BluetoothAdapter.STATE_OFF){
								bluetoothAdapter.getState();
							}
						}
					}
				}catch (Exception e) {
				}

				//               sleep time function.
				newTimeout = 15000;
				// The timeout is in milliseconds, so 15000 is 15 seconds; the setting is read
				// again after the write so the log shows the value actually stored.
				try {
					screenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
					Log.e("newTimeoutTime", newTimeout+"");
					Log.e("screenTimeoutMillis", screenTimeout+"");
					Settings.System.putInt(getContentResolver(),Settings.System.SCREEN_OFF_TIMEOUT, newTimeout);
					screenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
					Log.e("screenTimeoutMillis", screenTimeout+"");
				} catch (Settings.SettingNotFoundException e) {
					e.printStackTrace();
					Log.e("Exception ", e.toString());
				}
				// Flags 1 tell the caller the mode was applied, since the result code alone does
				// not distinguish OK from cancel.
				intent.setFlags(1);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Cancel changes nothing and reports flags 0.
				intent.setFlags(0);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
