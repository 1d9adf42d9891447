/*
 * Shows a dialog-style screen whose message says no scan has run. Closing it just finishes the
 * screen. OK opens MainActivity with MD5Activity on top, logs the click and finishes. The views
 * come from ButterKnife binding, so they are usable only after bind runs in onCreate.
 */
package com.security.antivrus.total.cleaner.applock.antivirus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.security.antivrus.total.cleaner.applock.MainActivity;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.base.UnLockActivity;
import com.security.antivrus.total.cleaner.applock.util.EventTracker;

public class NoScanDialogActivity extends UnLockActivity {
    @Bind(R.id.tv_ok)
    TextView mTvOk;
    @Bind(R.id.iv_close)
    ImageView mIvClose;
    @Bind(R.id.tv_message)
    TextView mTvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_scan_layout);
        // This must follow setContentView because binding looks the views up in the inflated
        // layout. Calling it earlier would leave nothing to find.
        ButterKnife.bind(this);
        mTvMessage.setText(R.string.no_scan_message);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(NoScanDialogActivity.this,MainActivity.class);
                Intent md5Intent = new Intent(NoScanDialogActivity.this, MD5Activity.class);
                // The flag lets MD5Activity tell that it was opened from this dialog.
                md5Intent.putExtra("from_dialog", true);
                // startActivities builds a back stack with the last intent on top. MD5Activity is
                // shown first, and pressing back from it returns to MainActivity rather than
                // leaving the app.
                NoScanDialogActivity.this.startActivities(new Intent[]{mainIntent,md5Intent});
                // The event is logged with the tracker's category, action and label strings after
                // the activities are launched.
                EventTracker.getInstance(getApplicationContext()).logEvent("长时间没杀毒弹窗", "点击", "OK");
                finish();
            }
        });
    }
}
