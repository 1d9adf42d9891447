package com.security.antivrus.total.cleaner.applock.photo.lock.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.common.BaseActivity;
import com.security.antivrus.total.cleaner.applock.photo.lock.adapter.ViewPagerAdapter;
import com.security.antivrus.total.cleaner.applock.photo.lock.fragment.HomeFragment;
import com.security.antivrus.total.cleaner.applock.photo.lock.fragment.RecentFragment;
import com.security.antivrus.total.cleaner.applock.util.EventTracker;
import com.security.antivrus.total.cleaner.applock.util.ToolbarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo vault: the hidden photos (HomeFragment) and last week's photos (RecentFragment) in
 * two tabs. Opened from the hub, and from the new-photo bubble with extra "from"="from_new_photo",
 * which shows the Recent tab where the new photo can be locked.
 */
public class PhotoVaultActivity extends BaseActivity {
    private HomeFragment homeFragment;
    private RecentFragment recentFragment;

    /**
     * Message 1: Recent hid photos, so the vault grid reloads. Message 2: the vault moved photos
     * out or added some, so Recent reloads.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // isAdded drops a message that arrives while the fragment is not attached, instead of
            // reloading a detached fragment.
            if (msg.what == 1 && homeFragment.isAdded()) {
                homeFragment.reloadImages();
            } else if (msg.what == 2 && recentFragment.isAdded()) {
                recentFragment.reloadRecent();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_vault);
        ToolbarUtils.setup(getString(R.string.main_photo_vault), (Toolbar) findViewById(R.id.toolbar), this);

        homeFragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("flag", 0);
        homeFragment.setArguments(args);
        recentFragment = new RecentFragment();
        // The fragment order must match titles: index 0 is the vault and index 1 is Recent.
        // setCurrentItem(1) below depends on it.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(homeFragment);
        fragments.add(recentFragment);
        String[] titles = {getString(R.string.imagelock_tab_vault), getString(R.string.imagelock_tab_recent)};

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), titles, fragments));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        // From the bubble the pager opens on Recent. Otherwise it opens on the vault.
        if ("from_new_photo".equals(getIntent().getStringExtra("from"))) {
            EventTracker.logEvent("photo_vault", "from_new_photo");
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
