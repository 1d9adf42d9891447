/*
 * Confirmation screen that, on OK, applies super power saving settings in one pass: window and
 * system brightness at 25 %, vibrate ringer and mobile data off when the stored "devicesize_flag"
 * is below 3, airplane mode switched off on SDK levels below JELLY_BEAN_MR1 when it reads as on,
 * Wi-Fi and Bluetooth off, and a 30-second screen timeout. Steps are wrapped separately so one
 * failing step is logged or ignored without stopping the rest. Both buttons finish with RESULT_OK;
 * the intent flags are 1 after OK and 0 after cancel.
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

public class BT_Super_Power_Saving_Mode extends UnLockActivity {

	private TextView okButton,cancelButton;
	private Intent intent;
	protected BluetoothAdapter bluetoothAdapter;
	private WifiManager wifiManager;
	private LinearLayout mobileDataLayout,flightModeLayout,vibrateLayout,phoneOnLayout;
	/**
	 * previousBrightness holds the brightness read before lowering, or 0 if it could not be read;
	 * newTimeout and screenTimeout are in milliseconds.
	 */
	private int newTimeout,screenTimeout,previousBrightness;
	private Window window;
	private WindowManager.LayoutParams layoutParams;
	private AudioManager audioManager;
	private boolean airplaneModeOn;
	private int deviceSizeFlag;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.btry_super_saving_mode);
		
		((ImageView)findViewById(R.id.flight_img)).setColorFilter(0xff898989);
		((ImageView)findViewById(R.id.wifi_img)).setColorFilter(0xff898989); 
		((ImageView)findViewById(R.id.lblBluetooth_img)).setColorFilter(0xff898989);
		((ImageView)findViewById(R.id.data_img)).setColorFilter(0xff898989);
		((ImageView)findViewById(R.id.brighnesscontroll_img)).setColorFilter(0xff898989);
		prefs = PreferenceManager.getDefaultSharedPreferences(BT_Super_Power_Saving_Mode.this);
		editor = prefs.edit();
		// 0 when never stored; 3 or more hides rows and skips the ringer and mobile data steps.
		deviceSizeFlag = prefs.getInt("devicesize_flag", 0);
		intent=getIntent();
		window = getWindow();
		layoutParams = window.getAttributes();
		
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		okButton = (TextView) findViewById(R.id.btnsavingmodeok);
		cancelButton = (TextView) findViewById(R.id.btnsavingmodecancel);
		
		mobileDataLayout = (LinearLayout)findViewById(R.id.llmobile_data);
		flightModeLayout = (LinearLayout)findViewById(R.id.llflight_mode);	
		vibrateLayout = (LinearLayout)findViewById(R.id.llvibrate);
		phoneOnLayout = (LinearLayout)findViewById(R.id.llphone_on);
		
		// At 3 or more the vibrate, phone-on and mobile data rows are hidden; the flight mode row
		// is hidden from JELLY_BEAN_MR1 on either way, in step with the airplane step that only
		// runs below that level.
		if(deviceSizeFlag >= 3)
		{
			vibrateLayout.setVisibility(View.GONE);
			phoneOnLayout.setVisibility(View.GONE);
			mobileDataLayout.setVisibility(View.GONE);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				flightModeLayout.setVisibility(View.GONE);
			} 
		}
		else{
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				flightModeLayout.setVisibility(View.GONE);
			} 
		}
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					previousBrightness = Settings.System.getInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS);
					// The window attribute takes the 0–1 fraction directly, while the global
					// setting gets 0.25 of 255, truncated to 63.
					layoutParams.screenBrightness = 0.25f;
					window.setAttributes(layoutParams);
					int sysBackLightVal = (int) (0.25 * 255);
					Log.e("SysBackLightValue", sysBackLightVal+"");
					Settings.System.putInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS, sysBackLightVal);
				} 
				catch (Settings.SettingNotFoundException e) {
					e.printStackTrace();
					Log.e("Exception", e.toString());
					previousBrightness=0;
					Toast.makeText(BT_Super_Power_Saving_Mode.this, getResources().getString(R.string.battery_setting_not_found), Toast.LENGTH_SHORT).show();
				}

				// Below flag 3 the ringer goes to vibrate, with any failure swallowed, and mobile
				// data is switched off if it reads as on.
				if(deviceSizeFlag < 3)
				{
					try{
						audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
					}catch (Exception e) {
					}

					try {
						boolean	mobileDataEnabled = BatteryCounter.isMobileDataEnabled(BT_Super_Power_Saving_Mode.this);
						if(mobileDataEnabled)
						{
							BatteryMainActivity.setMobileDataEnabled(false, BT_Super_Power_Saving_Mode.this);
						}
					} catch (Exception e) {
						Log.e("mobiledata", e.toString());
					}

					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
						try{
							airplaneModeOn = Settings.System.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
							Log.e("flightmode_enable", airplaneModeOn+"");
							// Only an active airplane mode is changed: it is written as 0 and the
							// change is broadcast with state false, so this mode leaves airplane
							// mode off.
							if(airplaneModeOn)
							{
								Settings.System.putInt(getContentResolver(),
										Settings.Global.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);
								Intent in = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
								in.putExtra("state", !airplaneModeOn);
								sendBroadcast(in);
								Log.e("if", "if");
							}
						}catch (Exception e) {
							Log.e("flightmode_enable", e.toString());
						}
					}
				}
				else
				{
					// Same airplane step for flag 3 or more; only the ringer and mobile data steps
					// differ between the branches.
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
						try{
							airplaneModeOn = Settings.System.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
							Log.e("flightmode_enable", airplaneModeOn+"");
							if(airplaneModeOn)
							{
								Settings.System.putInt(getContentResolver(),
										Settings.Global.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);
								Intent in = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
								in.putExtra("state", !airplaneModeOn);
								sendBroadcast(in);
								Log.e("if", "if");
							}
						}catch (Exception e) {
							Log.e("flightmode_enable", e.toString());
						}
					}
				}


				//              WiFi function
				wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				// Wi-Fi is turned off only when it is currently on.
				if (wifiManager.isWifiEnabled()) {
					wifiManager.setWifiEnabled(false);
				} 
				//            bluetooth function.
				try{
					// A null adapter means no Bluetooth hardware and the step is skipped; errors
					// here are ignored.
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

				// 30000 ms is a 30-second timeout, twice the value the sleep mode screen writes.
				newTimeout = 30000;
				//               sleep time function.
				try {
					screenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
					Log.e("newTimeoutTime", newTimeout+"");
					Log.e("screenTimeoutMillis", screenTimeout+"");
					Settings.System.putInt(getContentResolver(),Settings.System.SCREEN_OFF_TIMEOUT, newTimeout);
					// Read back after the write so the log shows the value the system kept.
					screenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
					Log.e("screenTimeoutMillis", screenTimeout+"");
				} catch (Settings.SettingNotFoundException e) {
					e.printStackTrace();
					Log.e("Exception ", e.toString());
				}
				// The caller must look at the flags, 1 here and 0 on cancel, because both buttons
				// return RESULT_OK.
				intent.setFlags(1);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				intent.setFlags(0);
				setResult(RESULT_OK,intent);
				finish();

			}
		});
	}
}
