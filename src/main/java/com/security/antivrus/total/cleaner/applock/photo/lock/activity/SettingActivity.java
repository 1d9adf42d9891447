package com.security.antivrus.total.cleaner.applock.photo.lock.activity;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.fragment.SettingFragment;
import com.security.antivrus.total.cleaner.applock.common.BaseActivity;
import com.security.antivrus.total.cleaner.applock.photo.lock.util.SettingsPrefs;
import com.security.antivrus.total.cleaner.applock.util.ToolbarUtils;

/**
 * The settings that HomeFragment's menu opens. Its switch writes show_gallery_dialog to the
 * default preferences (SettingsPrefs' file), which lets GalleryService offer new photos for the
 * vault. Below it, SettingFragment holds the lock-screen, charging-lock and notification settings.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_lock_setting);
        ToolbarUtils.setup(getString(R.string.imagelock_setting), (Toolbar) findViewById(R.id.toolbar), this);
        SwitchCompat galleryDialog = (SwitchCompat) findViewById(R.id.show_gallery_dialog);
        // The switch reads through SettingsPrefs and writes to the default preferences, so both
        // must be the same file for it to show what was saved. It starts off.
        galleryDialog.setChecked(SettingsPrefs.getInstance(this).getBoolean("show_gallery_dialog", false));
        galleryDialog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once, and there is no save step.
                PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).edit()
                        .putBoolean("show_gallery_dialog", isChecked).apply();
            }
        });
        // The fragment is added only on first creation. After recreation the framework restores
        // it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.setting_container, new SettingFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so no menu item reaches the superclass.
        return true;
    }
}
