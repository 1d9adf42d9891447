/*
 * Hosts two swipeable pages, app lock and private images, under a tab strip on a lock-protected
 * screen. onCreate binds views, installs the toolbar with an empty title and then builds the
 * pager, whose page changes are only logged. Leaving the screen may first show a full-screen ad,
 * driven by a one-shot preference flag.
 */
package com.security.antivrus.total.cleaner.applock.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.ads.AdDisplayHelper;
import com.security.antivrus.total.cleaner.applock.adapter.PrivatePagerAdapter;
import com.security.antivrus.total.cleaner.applock.base.LockActivity;
import com.security.antivrus.total.cleaner.applock.util.ActionBarStyler;
import com.security.antivrus.total.cleaner.applock.util.ConfigPrefs;
import com.security.antivrus.total.cleaner.applock.util.EventTracker;
import com.security.antivrus.total.cleaner.applock.util.ToolbarUtils;

import java.util.ArrayList;

public class PhoneAndImageLockActivity extends LockActivity {


    @Bind(R.id.tl_apail_title)
    TabLayout tlApailTitle;
    @Bind(R.id.vp_apail)
    ViewPager vpApail;
    @Bind(R.id.toobar)
    Toolbar toobar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_and_image_lock);
        ButterKnife.bind(this);
        ToolbarUtils.setup("",toobar,this);
        ActionBarStyler.applyBackground(this, getResources().getDrawable(R.drawable.actionbar_background));

        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns false for every item, so after finishing on the home item, further menu handling
        // still runs.
        return false;
    }

    private void initViews() {
        setupViewPager();
    }

    private void setupViewPager() {
        // Title order sets tab order: index 0 is app lock and index 1 is private image, matching
        // the cases in onPageSelected.
        ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.main_app_lock));
        list.add(getResources().getString(R.string.main_private_image));
        PrivatePagerAdapter adapter = new PrivatePagerAdapter(getSupportFragmentManager(), list);
        vpApail.setAdapter(adapter);
        // Called after setAdapter so the TabLayout can build its tabs from the adapter's pages.
        tlApailTitle.setupWithViewPager(vpApail);
        vpApail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int page) {
                switch (page) {
                    case 0:
                        EventTracker.logEvent("隐私页面切换到applock");

                        break;
                    case 1:
                        EventTracker.logEvent("隐私页面切换到privateImage");

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    @Override
    public void onBackPressed() {
        // islockAppUnlock is consumed here: when it is set, it is cleared before the ad shows, so
        // one flag yields at most one ad from this path. Either way the activity finishes.
        boolean islockAppUnlock = ConfigPrefs.getBoolean("islockAppUnlock", false);
        if (islockAppUnlock) {
            ConfigPrefs.putBoolean("islockAppUnlock", false);
            AdDisplayHelper.showFullScreenAd("解锁应用全屏", 1);
            finish();
        }else {
            finish();
        }
    }
}
