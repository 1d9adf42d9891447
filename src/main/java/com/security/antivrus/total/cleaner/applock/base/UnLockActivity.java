/*
 * Base activity that, on each creation, logs an open event under the subclass's simple name and
 * requests the theme list. It treats the home button as back and passes pause and resume on to the
 * shared ad helper.
 */
package com.security.antivrus.total.cleaner.applock.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.welvelio.adsplugin.ads.AdHelper;
import com.security.antivrus.total.cleaner.applock.theme.ThemeListDownloader;
import com.security.antivrus.total.cleaner.applock.util.EventTracker;

public class UnLockActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventTracker.logEvent(getClass().getSimpleName(), "页面开启");

        ThemeListDownloader.downloadThemeList();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every item is reported as consumed, handled or not; only the home button closes the
        // activity.
        if(id == android.R.id.home){
            finish();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdHelper.getInstance(getApplicationContext()).onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdHelper.getInstance(getApplicationContext()).onResume();
    }
}
