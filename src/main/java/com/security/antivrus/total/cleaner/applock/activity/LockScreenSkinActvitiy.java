/*
 * Shows a toggle for the home screen lock and a two-column grid of lock screen themes. onCreate
 * binds the views, and each onResume then syncs the switch with the stored "isHomeScreenLock"
 * flag. It also fills the grid from a JSON file cached on disk, starts a network fetch of the
 * theme list and hooks pull-to-refresh to that same fetch. The fetch runs on OkHttp's background
 * thread and writes a non-empty parsed response over the cache file. It then moves back to the UI
 * thread to stop the refresh spinner and rebuild the grid. The cache file and the server response
 * share one format, a JSON array of ScreenThemeEntity.
 */
package com.security.antivrus.total.cleaner.applock.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welvelio.adsplugin.ads.AdHelper;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.security.antivrus.total.cleaner.applock.MainActivity;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.ads.AdDisplayHelper;
import com.security.antivrus.total.cleaner.applock.adapter.RvLockAdapter;
import com.security.antivrus.total.cleaner.applock.bean.ScreenThemeEntity;
import com.security.antivrus.total.cleaner.applock.theme.LocalThemeFile;
import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;
import com.security.antivrus.total.cleaner.applock.common.BaseActivity;
import com.security.antivrus.total.cleaner.applock.util.EventTracker;
import com.security.antivrus.total.cleaner.applock.util.ConfigPrefs;
import com.security.antivrus.total.cleaner.applock.util.ActionBarStyler;
import com.security.antivrus.total.cleaner.applock.util.ToastUtil;
import com.security.antivrus.total.cleaner.applock.util.ToolbarUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class LockScreenSkinActvitiy extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.sw_enable_lockscreen)
    SwitchCompat swEnableLockscreen;
    @Bind(R.id.tv_switch)
    TextView tvSwitch;
    @Bind(R.id.fl_google_mar10)
    FrameLayout flGoogleMar10;
    @Bind(R.id.rv_lock)
    RecyclerView rvLock;
    @Bind(R.id.srl)
    SwipeRefreshLayout srl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen_actvitiy);
        // ButterKnife.bind must follow setContentView, because the binder looks up required views
        // in the layout that was just set, and toolbar and flGoogleMar10 are used right after.
        ButterKnife.bind(this);
        ToolbarUtils.setup(getString(R.string.lock_screen), toolbar, this);
        ActionBarStyler.applyBackground(this, getResources().getDrawable(R.drawable.actionbar_background));
        //最开始,统计
        EventTracker.getInstance(this).logEvent("锁屏设置界面", "页面开启");
        //最开始先广告请求
        AdHelper.getInstance(AntiVirusApplication.instance).loadAd(0);
        //广告显示
        AdDisplayHelper.shakeAndShowTaggedAd(flGoogleMar10,"非充电锁屏主题选择页面",0);
    }


    /**
     * This runs on every resume, so the switch label, the grid and a fresh network request are all
     * redone each time the screen comes back.
     */
    private void initSwitchState() {
        boolean isHomeScreenLock = ConfigPrefs.getBoolean("isHomeScreenLock", false);
        swEnableLockscreen.setChecked(isHomeScreenLock);
        tvSwitch.setText(isHomeScreenLock ? R.string.on : R.string.off);
        // This is a click listener, not a checked-change listener, so the setChecked call above
        // does not trigger a write to the flag.
        swEnableLockscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored flag, not the switch's checked state, decides the new value, and the
                // listener inverts it: for example, a stored false becomes true and the label
                // shows on.
                boolean isOpen = ConfigPrefs.getBoolean("isHomeScreenLock", false);
                if (!isOpen) {
                    //锁屏打开触发
                    EventTracker.getInstance(AntiVirusApplication.instance).logEvent("主页锁屏被打开", "点击");
                    //状态记录成开
                    ConfigPrefs.putBoolean("isHomeScreenLock", true);
                    //文本开启
                    tvSwitch.setText(R.string.on);
                } else {
                    //锁屏关闭
                    ConfigPrefs.putBoolean("isHomeScreenLock", false);
                    //锁屏关闭触发
                    EventTracker.getInstance(AntiVirusApplication.instance).logEvent("主页锁屏被关闭", "点击");
                    tvSwitch.setText(R.string.off);
                }
            }
        });
        //从本地读数据
        loadCachedThemes();
        // This runs after the cache load, so cached themes appear at once and the network result
        // replaces them later.
        fetchThemeList();
        //下拉刷新
        initRefreshLayout();
    }

    //读取本地缓存的网络数据
    private void loadCachedThemes() {
        //第一次显示,要读取本地网络数据
        File file = LocalThemeFile.getLocalThemeFile();
        //有缓存文件就直接读,没有就提示网络不可用
        if (file.exists()) {
            Gson gson = new Gson();
            JsonReader jsonReader = null;
            try {
                // Gson reads the whole file as a JSON array into a list of themes, and the file
                // holds the raw text that fetchThemeList saved from the server.
                jsonReader = new JsonReader(new FileReader(file));
                Type type = new TypeToken<ArrayList<ScreenThemeEntity>>() {
                }.getType();
                ArrayList<ScreenThemeEntity> lockThemeEntities = gson.fromJson(jsonReader, type);
                //显示所有的应用主题,或者刷新
                showThemes(lockThemeEntities);
            } catch (FileNotFoundException e) {
            }
        } else {
            // With no cache file, no adapter is set here, and the grid stays empty until a fetch
            // responds.
            ToastUtil.showToast(getString(R.string.network_noavailable));
        }
    }

    /**
     * A new layout manager and adapter are built on every call instead of updating the existing
     * adapter; with two spans, five themes fill three rows, and the last row holds one.
     */
    private void showThemes(ArrayList<ScreenThemeEntity> themes) {
        //显示的列
        GridLayoutManager gridLayoutManager = new GridLayoutManager(AntiVirusApplication.instance, 2);
        rvLock.setLayoutManager(gridLayoutManager);
        RvLockAdapter rvLockAdapter = new RvLockAdapter(this, themes);
        rvLock.setAdapter(rvLockAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Doing this on resume means a flag changed while the screen was hidden is shown when the
        // user returns.
        initSwitchState();
    }

    private void initRefreshLayout() {
        srl.setOnRefreshListener(this);
        // The spinner cycles through these four colors while a fetch is running.
        srl.setColorSchemeColors(getResources().getColor(android.R.color.holo_green_dark),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));
    }

    //网络获取最新的数据
    public void fetchThemeList() {
        //先请求最新的数据.
        OkHttpClient okHttpClient = new OkHttpClient();
        //首先从网络拿数据
        Request request = new Request.Builder()
                .url(getString(R.string.server_base_url) + "theme_lock/theme_list.json")
                .build();
        // enqueue returns at once, and both callbacks run off the UI thread, so every view change
        // below is posted with runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a failed request only the spinner stops, and the grid and the cache
                        // keep whatever they held.
                        srl.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read fully into memory as a string whatever the status code, so an
                // error page also goes through parsing.
                String responseString = response.body().string();
                if (responseString != null) {
                    // A body that is not a theme array gives an empty list from parseThemeList,
                    // and the size check below then rejects it.
                    final ArrayList<ScreenThemeEntity> lockThemeEntities = parseThemeList(responseString);
                    //网络数据如果大于0,就去保存
                    if (lockThemeEntities != null && lockThemeEntities.size() > 0) {
                        //先拿到文件
                        File file = LocalThemeFile.getLocalThemeFile();
                        // The raw response text, not a re-serialized list, overwrites the cache
                        // file, so loadCachedThemes later reads exactly what the server sent.
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        fileOutputStream.write(responseString.getBytes());
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                    // Like the cache, a shown grid is replaced only by a non-empty parsed list, so
                    // an error page keeps the themes already shown.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //请求结束,停下刷新
                            srl.setRefreshing(false);
                            //拿到所有的主题
                            if (rvLock.getAdapter() == null || (lockThemeEntities != null && lockThemeEntities.size() > 0)) {
                                showThemes(lockThemeEntities);
                            }
                        }
                    });
                }
            }
        });

    }

    //网络的解析
    public ArrayList<ScreenThemeEntity> parseThemeList(String json) {
        // The list starts empty, so a parse exception returns an empty list instead of null, and
        // the caller treats that as no data.
        ArrayList<ScreenThemeEntity> lockThemeEntities = new ArrayList<ScreenThemeEntity>();
        Gson gson = new Gson();
        try {
            Type type = new TypeToken<ArrayList<ScreenThemeEntity>>() {
            }.getType();
            // The whole string must be a JSON array of objects that match ScreenThemeEntity's
            // fields.
            lockThemeEntities = gson.fromJson(json, type);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return lockThemeEntities;
    }

    @Override
    public void onRefresh() {
        //再次请求一次数据
        fetchThemeList();
    }

    @Override
    public void onBackPressed() {
        MainActivity.restartActivity(this);
    }
}
