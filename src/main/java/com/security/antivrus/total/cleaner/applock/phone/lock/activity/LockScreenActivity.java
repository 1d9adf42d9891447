/*
 * Shows a lock screen over the keyguard with the clock, a theme background and one password keypad
 * fragment, either gesture or number, in R.id.container. The fragment reports each entry through
 * validatePassword. A match broadcasts a pass event carrying the locked package name and closes
 * the screen. The keypad type is kept in the default preferences under "default_keypad_type_cx",
 * which onCreate reads and validatePassword and the menu swap write. The options menu title always
 * names the keypad the user would switch to, so it is rebuilt after each swap.
 */
package com.security.antivrus.total.cleaner.applock.phone.lock.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvelio.adsplugin.ads.AdHelper;
import com.security.antivrus.total.cleaner.applock.AppConfig;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.ads.AdDisplayHelper;
import com.security.antivrus.total.cleaner.applock.base.UnLockActivity;
import com.security.antivrus.total.cleaner.applock.bean.ScreenThemeEntity;
import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;
import com.security.antivrus.total.cleaner.applock.phone.lock.fragment.WrongPasswordListener;
import com.security.antivrus.total.cleaner.applock.phone.lock.listener.PasswordValidationListener;
import com.security.antivrus.total.cleaner.applock.app.lock.c.LockSettings;
import com.security.antivrus.total.cleaner.applock.phone.lock.fragment.LockFragment;
import com.security.antivrus.total.cleaner.applock.phone.lock.fragment.LockScreenGestureFragment;
import com.security.antivrus.total.cleaner.applock.phone.lock.fragment.LockScreenNumberFragment;
import com.security.antivrus.total.cleaner.applock.theme.LocalThemeFile;
import com.security.antivrus.total.cleaner.applock.util.ConfigPrefs;
import com.security.antivrus.total.cleaner.applock.util.DateUtil;
import com.security.antivrus.total.cleaner.applock.util.EventTracker;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * 锁屏界面
 */
public class LockScreenActivity extends UnLockActivity implements PasswordValidationListener {
    /**
     * Clock and date labels, each set once in onCreate from the current time.
     */
    private TextView tvTime;
    private TextView tvDate;
    private ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager
                .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        setContentView(R.layout.activity_lock_screen_photo_lock);
        tvTime = (TextView) findViewById(R.id.tv_time_lock_screen);
        tvDate = (TextView) findViewById(R.id.tv_data_lock_screen);
        tvTime.setText(DateUtil.formatTime(System.currentTimeMillis()));
        tvDate.setText(DateUtil.formatDateWithWeekday(AntiVirusApplication.appContext, System.currentTimeMillis(), true));


        // Must be assigned before showTheme, which loads the background into it.
        imageView = (ImageView) findViewById(R.id.imageView3);
        showTheme();

        LockSettings passwordStorage = LockSettings.getInstance(this);
        String storedPassword = passwordStorage.getGesturePassword();
        final SharedPreferences mSp = PreferenceManager.getDefaultSharedPreferences(this);
        Fragment pwdFragment ;
        LockFragment fragment;
        // 101 = 数字键盘，102 = 手势键盘
        if (mSp.contains("default_keypad_type_cx")) {
            // The 102 default never applies because contains() was checked first; any stored value
            // other than 102, not only 101, gives the number keypad.
            int type = mSp.getInt("default_keypad_type_cx", 102);
            if (type == 102) {
                pwdFragment = new LockScreenGestureFragment();
                fragment = ((LockFragment) pwdFragment);
            } else {
                pwdFragment = new LockScreenNumberFragment();
                fragment = ((LockFragment) pwdFragment);
            }
        } else {
            // With no saved choice the keypad follows what is set up: a null or empty gesture
            // password gives the number keypad, for example right after only a PIN was set, and
            // otherwise the gesture keypad is used.
            if (storedPassword == null || storedPassword.isEmpty()) {
                pwdFragment = new LockScreenNumberFragment();
                fragment = ((LockFragment) pwdFragment);
            } else {
                pwdFragment = new LockScreenGestureFragment();
                fragment = ((LockFragment) pwdFragment);
            }
        }

        // Same arguments as the swap in onOptionsItemSelected; keep the two in step.
        Bundle args = new Bundle();
        args.putBoolean("white_theme", true);
        fragment.setArguments(args);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, pwdFragment);
        // The replace leaves exactly one keypad in R.id.container, which validatePassword, the
        // menu and onBackPressed look up by that id.
        ft.commitAllowingStateLoss();


    }
    /**
     * The skin chosen on the skins screen (SELECTED_THEME_ID, empty for the default) behind the
     * keypad; with "Random wallpaper" on, a theme of the cached list drawn anew each hour.
     */
    private void showTheme() {
        String themeId = ConfigPrefs.getString("SELECTED_THEME_ID", "");
        boolean random = ConfigPrefs.getBoolean("sp_random_lock", AppConfig.randomWallpaperDefault);
        ArrayList<ScreenThemeEntity> themes = null;
        // Try-with-resources closes the reader; the catch covers a missing file (IOException) and
        // malformed JSON, which Gson reports as a RuntimeException.
        try (FileReader reader = new FileReader(LocalThemeFile.getLocalThemeFile())) {
            themes = new Gson().fromJson(reader, new TypeToken<ArrayList<ScreenThemeEntity>>() {
            }.getType());
        } catch (IOException | RuntimeException e) {
            // no cached list yet: the default background stays
        }
        if (themes == null || themes.isEmpty()) {
            return;
        }
        // Seeding with the hour count makes the pick stable within an hour: at 10:05 and 10:55 the
        // value currentTimeMillis()/3600000 is the same, so nextInt(size) returns the same index
        // and the same theme shows on each lock.
        ScreenThemeEntity theme = random ? themes.get(new Random(System.currentTimeMillis() / 3600000L).nextInt(themes.size())) : null;
        // In the fixed mode the last entry whose id equals themeId wins; if none match, theme
        // stays null and the default background is kept.
        for (ScreenThemeEntity entity : themes) {
            if (!random && entity.getThemeId().equals(themeId)) {
                theme = entity;
            }
        }
        if (theme != null) {
            // DiskCacheStrategy.ALL keeps the downloaded image on disk so later locks can reuse
            // it.
            Glide.with(this).load(theme.getImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }
    }

    @Override
    public void validatePassword(String password) {
        // The keypad currently in the container decides which stored password the entry is
        // compared with.
        final FragmentManager fm = getSupportFragmentManager();
        final Fragment fragment = fm.findFragmentById(R.id.container);
        final SharedPreferences mSp = PreferenceManager.getDefaultSharedPreferences(this);
        String defaultPassword;
        final SharedPreferences.Editor editor = mSp.edit();
        if (fragment instanceof LockScreenGestureFragment) {
            defaultPassword = LockSettings.getInstance(this).getGesturePassword();
            // The keypad type is saved on every attempt, right or wrong, so the next lock opens
            // with the same keypad.
            editor.putInt("default_keypad_type_cx", 102);
        } else {
            defaultPassword = LockSettings.getInstance(this).getNumberPassword();
            editor.putInt("default_keypad_type_cx", 101);
        }
        editor.apply();
        // A null or empty stored password only matches an equal entry; password itself must not be
        // null here.
        if (password.equals(defaultPassword)) {
            //launch a broadcast
            Intent intent = new Intent().setAction("com.androapplite.applock.applicationpassedtest")
                    .putExtra("com.androapplite.applock.extra.package.name",
                            getIntent().getStringExtra("locked package name"));
            // Sent both system-wide and through LocalBroadcastManager, so receivers registered
            // either way see the pass.
            sendBroadcast(intent);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
            // This still runs after finish(), which only schedules the close.
            EventTracker.getInstance(getApplicationContext()).logEvent("屏幕浏览", "密码锁屏界面");
        } else {
            // On a mismatch, only a fragment implementing WrongPasswordListener is told; otherwise
            // nothing happens.
            if (fragment instanceof WrongPasswordListener) {
                ((WrongPasswordListener) fragment).onWrongPassword();
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lock_screen_activity, menu);
        MenuItem item = menu.findItem(R.id.action_change);
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof LockScreenGestureFragment) {
            // The title names the other keypad, the one this item switches to.
            item.setTitle(R.string.applock_numeric_keypad);
        } else {
            item.setTitle(R.string.applock_gesture_keypad);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_change) {
            // Swaps the keypad for the other one and keeps the choice for the next lock.
            boolean gesture = getSupportFragmentManager().findFragmentById(R.id.container) instanceof LockScreenGestureFragment;
            LockFragment next = gesture ? new LockScreenNumberFragment() : new LockScreenGestureFragment();
            Bundle args = new Bundle();
            args.putBoolean("white_theme", true);
            next.setArguments(args);
            // Committed synchronously so the new fragment is already in the container when
            // supportInvalidateOptionsMenu rebuilds the menu and retitles the item.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, next).commitNowAllowingStateLoss();
            // Stores the type of the new keypad: 101 when leaving the gesture keypad, 102 when
            // leaving the number keypad.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("default_keypad_type_cx", gesture ? 101 : 102).apply();
            supportInvalidateOptionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_STAR:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_SYM:
                // Returning true consumes these key codes so the activity's default handling does
                // not run.
                return true; // suppress system key
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof LockScreenGestureFragment) {
        }
        // Leaving sends the user to the home screen without the pass broadcast, so the locked app
        // is not released.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows a tagged ad in the lock screen's ad frame and starts loading the next ad on each
        // resume.
        AdDisplayHelper.shakeAndShowTaggedAd((FrameLayout) findViewById(R.id.adView_lock_screen), "锁屏", 2);
        AdHelper.getInstance(getApplicationContext()).loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
