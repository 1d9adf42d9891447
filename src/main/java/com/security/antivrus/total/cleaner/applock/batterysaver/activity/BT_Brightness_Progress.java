/*
 * Lets the user pick a screen brightness percentage on a seek bar and reports it back to the
 * calling screen. On start the value comes from the stored "brightness" preference when
 * BatteryCounter.brightnessSaved is set, otherwise from the AdvanceModeSettings JSON under
 * "adMode_data", and is mapped to a bar position on a 0–255 scale. Dragging only updates the
 * label; releasing the bar sets an OK result whose intent flags carry the percent; going back
 * stores the percent and sets the shared flag so the next visit reads the stored value.
 */
package com.security.antivrus.total.cleaner.applock.batterysaver.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.base.UnLockActivity;
import com.security.antivrus.total.cleaner.applock.batterysaver.data.AdvanceModeSettings;
import com.security.antivrus.total.cleaner.applock.batterysaver.data.BatteryCounter;

public class BT_Brightness_Progress extends UnLockActivity {

	private SeekBar seekBar;
	/**
	 * The defaults 25 and 63 stay in use when "adMode_data" is empty; 63 is 25*255/100 in integer
	 * math.
	 */
	private int savedPercent=25;
	private Intent intent;
	private float brightness;
	private int progress=63,percent;
	private TextView percentText;
	private SharedPreferences.Editor editor;
	private SharedPreferences prefs;
	private String adMode;
	private AdvanceModeSettings modeData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.btry_brightness_progress);
		intent = getIntent();
		seekBar = (SeekBar) findViewById(R.id.brighnesscontroll);
		
		percentText = (TextView) findViewById(R.id.txtbrighnesscontroll);
		
		percentText.setText(savedPercent+" %");
		
		prefs = PreferenceManager.getDefaultSharedPreferences(BT_Brightness_Progress.this);
		editor = prefs.edit();
		adMode  = prefs.getString("adMode_data", "");
		Gson gson = new Gson();
		if(!adMode.equalsIgnoreCase("")){
			modeData = gson.fromJson(adMode, AdvanceModeSettings.class);
			if(BatteryCounter.brightnessSaved){
				savedPercent = prefs.getInt("brightness", 0);
				percentText.setText(savedPercent+" %");
				// Percent becomes a bar position on a 0–255 scale, e.g. 40 % gives 10200/100 =
				// 102.
				progress = (savedPercent*255)/100;
			}else{
		 savedPercent=modeData.getBrightness();
			percentText.setText(savedPercent+" %");
			progress = (savedPercent*255)/100;
			}
		}
		
		percent = savedPercent;
		seekBar.setProgress(progress);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onProgressChanged(SeekBar seekBar, int newProgress, boolean fromUser) {

				progress = newProgress;
				// low values are shown raised by 10
				int shownProgress = progress;
				if(shownProgress<=10)
				{
					shownProgress=shownProgress+10;
				}
				// Integer math on the raised value, e.g. bar at 5 is shown as 15, giving 1500/255
				// = 5 %, and bar at 128 gives 12800/255 = 50 %.
				percent=(shownProgress*100)/255;
				percentText.setText(percent+" %");
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				percent=(progress*100)/255;
				percentText.setText(percent+" %");
			}

			public void onStopTrackingTouch(SeekBar seekBar) {

				// A release below 11 snaps the bar to 10, so the lowest reported value is 1000/255
				// = 3 %.
				if(progress<=10)
				{
					progress = 10;
					seekBar.setProgress(progress);
				}

				brightness = (float) progress/100;
				Log.e("brighnessvalue", ""+brightness);
				percent=(progress*100)/255;
				percentText.setText(percent+" %");
				// The result is set only here, so leaving without ever releasing the bar gives the
				// caller no OK result; the percent travels in the intent flags rather than an
				// extra.
				intent.setFlags(percent);
				setResult(RESULT_OK, intent);
			}
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// An untouched bar keeps the percent that was shown.
		BatteryCounter.brightnessSaved = true;
		editor.putInt("brightness", percent);
		editor.commit();
	}
}
