/*
 * Shows the BatteryCounter.standByTimes strings as a list and returns the tapped choice to the
 * caller. The item's position goes into the intent flags with RESULT_OK and the screen closes, so
 * the caller must map that index back into the same array.
 */
package com.security.antivrus.total.cleaner.applock.batterysaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.base.UnLockActivity;
import com.security.antivrus.total.cleaner.applock.batterysaver.data.BatteryCounter;

public class BT_Stand_By_Time  extends UnLockActivity{
	Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		setContentView(R.layout.btry_standby_time);
		intent=getIntent();
		
		ListView lstdata = (ListView) findViewById(R.id.lstdata);
		 lstdata.setAdapter(new ArrayAdapter<String>(this,
				 R.layout.online_user_list_item,R.id.online_user_list_item_textview,BatteryCounter.standByTimes));
		 
		 lstdata.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			 public void onItemClick(AdapterView<?> parent, View view, int position,
					 long id) {
				 	// Position 0 stands for the first string in standByTimes; there is no cancel
				 	// result other than leaving the screen.
				 	intent.setFlags(position);
				 	setResult(RESULT_OK,intent);
				 	finish();
				 
			 }
		 });
		
	}
}
