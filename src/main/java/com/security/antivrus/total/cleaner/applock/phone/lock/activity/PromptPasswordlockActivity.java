/*
 * Prompts the user to set up a password lock. The button logs the tap, opens StartUpWizardActivity
 * and closes this screen. Leaving through the Up arrow or any key press writes two fixed int
 * preferences, logs an event, starts StartupServiceReceiver with startService, and finishes. The
 * bound fields are only usable after ButterKnife.bind, so setupToolbar and setupListeners must run
 * after it.
 */
package com.security.antivrus.total.cleaner.applock.phone.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.notification.PreferenceHelper;
import com.security.antivrus.total.cleaner.applock.app.lock.activity.StartUpWizardActivity;
import com.security.antivrus.total.cleaner.applock.app.lock.receiver.StartupServiceReceiver;
import com.security.antivrus.total.cleaner.applock.util.EventTracker;

/**
 * 提示设置 密码锁 界面
 */
public class PromptPasswordlockActivity extends AppCompatActivity implements View.OnClickListener{

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.appBarLayout)
    AppBarLayout mAppBarLayout;
    @Bind(R.id.bt_bepair)
    Button mBtBepair;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede ButterKnife.bind, which looks the fields' views up in this layout.
        setContentView(R.layout.activity_prompt_passwordlock);
        //初始化 ButterKnife
        ButterKnife.bind(this);
        //初始化 Toolbar
        setupToolbar();
        //注册监听事件
        setupListeners();


    }

    /**
     * 设置 Toolbar 的部分属性
     */
    private void setupToolbar() {
        //设置 Toolabr 标题
        mToolbar.setTitle(R.string.app_name);
        //把 Toolbar 设置给 Activity
        setSupportActionBar(mToolbar);
        //获取并设置 actionbar
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the Up button is only enabled when one exists.
        if(actionBar != null) {
            //标题前添加左按钮
            actionBar.setDisplayHomeAsUpEnabled(true);
            //显示 Home 图标
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * 监听事件
     */
    private void setupListeners() {
        mBtBepair.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_bepair:
                EventTracker.getInstance(this).logEvent("提示设置密码锁界面", "点击", "进入设置密码锁界面");
                // Finished so that going back from the password wizard does not land here again.
                startActivity(new Intent(PromptPasswordlockActivity.this,StartUpWizardActivity.class));
                finish();

                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Saves the same values as onKeyDown; keep the two exits in step.
            PreferenceHelper.saveInt("SPAONKEYDOWN",PromptPasswordlockActivity.this,112);
            PreferenceHelper.saveInt("MDFIVEACTIVITY",PromptPasswordlockActivity.this ,  111);
            EventTracker.getInstance(PromptPasswordlockActivity.this).logEvent("锁屏界面", "应用滑动锁屏");
            startService(new Intent(PromptPasswordlockActivity.this,StartupServiceReceiver.class));
            finish();
            return true;
        }
        // Returning false leaves any other menu item unhandled here.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // This runs for every key code, not only Back, so any key press leaves the screen the same
        // way as the Up arrow.
        PreferenceHelper.saveInt("SPAONKEYDOWN",PromptPasswordlockActivity.this,112);
        PreferenceHelper.saveInt("MDFIVEACTIVITY",PromptPasswordlockActivity.this ,  111);
        EventTracker.getInstance(PromptPasswordlockActivity.this).logEvent("锁屏界面", "应用滑动锁屏");
        startService(new Intent(PromptPasswordlockActivity.this,StartupServiceReceiver.class));
        finish();

        // The default key handling still runs after finish() has been requested.
        return super.onKeyDown(keyCode, event);
    }
}
