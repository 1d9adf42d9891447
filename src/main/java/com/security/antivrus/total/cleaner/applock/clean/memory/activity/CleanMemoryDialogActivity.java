/*
 * Shows a dialog-style screen telling the user how full memory is, taking the percentage from the
 * "memory_value" extra. The close icon just finishes the screen. OK opens MainActivity with
 * CleanMemoryActivity on top of it, marks the clean screen with "from_dialog", logs a click event
 * and finishes.
 */
package com.security.antivrus.total.cleaner.applock.clean.memory.activity;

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

public class CleanMemoryDialogActivity extends UnLockActivity{
    @Bind(R.id.tv_ok)
    TextView mTvOk;
    @Bind(R.id.iv_close)
    ImageView mIvClose;
    @Bind(R.id.tv_message)
    TextView mTvMessage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clean_memory);
        // Binding must come after setContentView, because the views are looked up in the layout
        // that call inflates.
        ButterKnife.bind(this);
        // When the extra is missing this falls back to 0, so the message shows "0%".
        int memoryValue = getIntent().getIntExtra("memory_value", 0);
        String usedPercent = memoryValue + "%";
        String message = String.format(getString(R.string.clean_memory_message), usedPercent);
        mTvMessage.setText(message);
        // A touch outside the window does not close it; only the close icon or OK leaves the
        // screen.
        setFinishOnTouchOutside(false);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main = new Intent(CleanMemoryDialogActivity.this,MainActivity.class);
                Intent cleanIntent = new Intent(CleanMemoryDialogActivity.this, CleanMemoryActivity.class);
                cleanIntent.putExtra("from_dialog",true);
                // Both screens are started as one stack, so pressing back on the clean screen
                // returns to the main screen rather than to whatever was shown before.
                startActivities(new Intent[]{main,cleanIntent});
                EventTracker.getInstance(getApplicationContext()).logEvent("解锁屏幕清理内存弹框","点击","OK");
                finish();
            }
        });
    }
}
