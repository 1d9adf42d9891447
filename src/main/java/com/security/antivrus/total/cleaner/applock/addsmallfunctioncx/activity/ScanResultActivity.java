package com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.base.UnLockActivity;
import com.security.antivrus.total.cleaner.applock.clean.memory.activity.CleanMemoryActivity;
import com.security.antivrus.total.cleaner.applock.util.ToolbarUtils;

/**
 * The "done" screen after a clean scan, a removed threat or a memory clean (extra clean_scan = 21,
 * with what CleanMemoryActivity freed).
 */
public class ScanResultActivity extends UnLockActivity {
    /**
     * Value of the clean_scan extra that selects the memory texts. Any other value, including the
     * default 0, selects the safe text.
     */
    public static final int CLEAN_MEMORY = 21;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        boolean memory = getIntent().getIntExtra("clean_scan", 0) == CLEAN_MEMORY;
        // freedMemory is read as it stands now and divided by 1024 twice, rounding down: 5,500,000
        // gives 5.
        ToolbarUtils.setup(getString(memory ? R.string.scan_result_memory_title : R.string.scan_result_title),
                (Toolbar) findViewById(R.id.toolbar), this);
        ((TextView) findViewById(R.id.tv_scan_result)).setText(memory
                ? getString(R.string.scan_result_memory, CleanMemoryActivity.freedMemory / 1024L / 1024L)
                : getString(R.string.scan_result_safe));
    }
}
