package com.security.antivrus.total.cleaner.applock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.security.antivrus.total.cleaner.applock.activity.JunkCleanActivity;
import com.security.antivrus.total.cleaner.applock.antivirus.activity.MD5Activity;
import com.security.antivrus.total.cleaner.applock.batterysaver.activity.BatteryMainActivity;
import com.security.antivrus.total.cleaner.applock.clean.memory.activity.CleanMemoryActivity;
import com.security.antivrus.total.cleaner.applock.common.BaseActivity;

/**
 * The hub: one entry per feature.
 */
public class MainActivity extends BaseActivity {
    private LinearLayout mEntries;

    /**
     * Opens the hub and closes the calling screen.
     */
    public static void restartActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        mEntries = (LinearLayout) findViewById(R.id.main_entries);
        addEntry(R.string.antivirus_entry, MD5Activity.class);
        addEntry(R.string.junk_clean, JunkCleanActivity.class);
        addEntry(R.string.clean_memory, CleanMemoryActivity.class);
        addEntry(R.string.battery_activity_name, BatteryMainActivity.class);
    }

    private void addEntry(int title, final Class<?> target) {
        addEntry(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, target));
            }
        });
    }

    private void addEntry(int title, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(title);
        button.setOnClickListener(listener);
        mEntries.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
