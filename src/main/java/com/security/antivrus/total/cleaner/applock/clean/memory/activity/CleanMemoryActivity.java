/*
 * Shows how much RAM is in use, lists running apps by memory size, and kills the ones the user
 * leaves checked. onCreate binds views and sets up the toolbar, list and wave, then either
 * forwards straight to ScanResultActivity when a stored finished flag is set or starts a scan. The
 * scan reads processes on a worker thread, sorts them and hands them to the UI thread, which fills
 * the list through ProcessAdapter, whose check boxes write into the same ProcessInfo objects that
 * updateCleanButton sums. Pressing clean stores the flag, kills the checked packages into static
 * fields, runs exit animations and opens the result screen when the number animation ends.
 */
package com.security.antivrus.total.cleaner.applock.clean.memory.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welvelio.adsplugin.ads.AdHelper;
import com.security.antivrus.total.cleaner.applock.MainActivity;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.activity.ScanResultActivity;
import com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.service.DisplayNoticeService;
import com.security.antivrus.total.cleaner.applock.base.UnLockActivity;
import com.security.antivrus.total.cleaner.applock.clean.memory.ProcessScanner;
import com.security.antivrus.total.cleaner.applock.clean.memory.model.ProcessInfo;
import com.security.antivrus.total.cleaner.applock.view.cleanview.ProgressBarCircularIndeterminate;
import com.security.antivrus.total.cleaner.applock.clean.memory.view.RiseNumberTextView;
import com.security.antivrus.total.cleaner.applock.clean.memory.view.WaveAnimationController;
import com.security.antivrus.total.cleaner.applock.clean.memory.view.WaveView;
import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;
import com.security.antivrus.total.cleaner.applock.util.EventTracker;
import com.security.antivrus.total.cleaner.applock.util.PackageUtils;
import com.security.antivrus.total.cleaner.applock.util.SettingsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CleanMemoryActivity extends UnLockActivity implements View.OnClickListener {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @Bind(R.id.wv)
    WaveView mWv;
    @Bind(R.id.tv_memory)
    RiseNumberTextView mTvMemory;
    @Bind(R.id.tv_memory_message)
    TextView mTvMemoryMessage;
    @Bind(R.id.ll_clean)
    LinearLayout mLlClean;
    @Bind(R.id.lv_process)
    ListView mLvProcess;
    @Bind(R.id.process_pb_loading)
    ProgressBarCircularIndeterminate mProcessPbLoading;
    @Bind(R.id.rl_process_loading)
    RelativeLayout mRlProcessLoading;
    @Bind(R.id.fl_item_content)
    FrameLayout mFlItemContent;
    @Bind(R.id.tv_clean_up)
    TextView mTvCleanUp;
    @Bind(R.id.rl_clean)
    RelativeLayout mRlClean;
    @Bind(R.id.tv_ad_success)
    TextView mTvAdSuccess;
    @Bind(R.id.ll_second_in_rocket)
    LinearLayout mLlSecondInRocket;
    @Bind(R.id.rl_ad_top)
    RelativeLayout mRlAdTop;
    @Bind(R.id.ad_view_1)
    FrameLayout mAdView1;
    @Bind(R.id.tv_flash_install)
    TextView mTvFlashInstall;
    @Bind(R.id.ll_flash_ad)
    LinearLayout mLlFlashAd;
    @Bind(R.id.ll_ad)
    LinearLayout mLlAd;
    @Bind(R.id.sv_ad)
    RelativeLayout mSvAd;


    /**
     * Rebuilt on each clean from the checked entries; static, so it outlives this activity
     * instance.
     */
    public static List<ProcessInfo> killedProcesses;
    /**
     * Sum of getMemSize over killedProcesses; only reset when processList is non-null, otherwise
     * it keeps the value from the previous clean.
     */
    public static long freedMemory;
    /**
     * Evaluated once when the class loads; picks which ProcessScanner method the scan thread
     * calls.
     */
    private static boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    private ProcessAdapter processAdapter;
    /**
     * Written by the scan thread and read on the UI thread only after runOnUiThread, so the
     * adapter and updateCleanButton see the sorted list; null until the scan finishes.
     */
    private List<ProcessInfo> processList;
    private long totalMemory;
    /**
     * Byte total of the checked entries, recomputed from zero on every updateCleanButton call.
     */
    private long selectedSize;
    private long availableMemory;
    private long usedMemory;
    /**
     * Whole percent of RAM in use, computed once per scan and reused by the wave and the final
     * number animation.
     */
    private int usedPercent;
    private boolean processesKilled = false;
    private boolean flashInstalled = false;


    private WaveAnimationController waveAnimator;


    /**
     * Order matters: views must be bound before initViews uses them, and initViews must create
     * waveAnimator before checkAlreadyCleaned can start a scan whose UI callback animates the
     * wave.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_memory);
        ButterKnife.bind(this);
        initViews();
        checkAlreadyCleaned();
        AdHelper.getInstance(getApplicationContext()).preload();
        EventTracker.getInstance(getApplicationContext()).logEvent("屏幕浏览", "清理内存界面");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    protected void onResume() {
        super.onResume();
        AdHelper.getInstance(getApplicationContext()).onResume();
    }

    @Override
    protected void onPause() {
        AdHelper.getInstance(getApplicationContext()).onPause();
        super.onPause();
    }


    public void trackNotificationClick() {
        // The default of 1 means an intent without this extra is never logged; only the value 11
        // counts as a notification click.
        int rawType = getIntent().getIntExtra("long_dispaly_notication_cl", 1);
        if (rawType == 11) {
            EventTracker.getInstance(AntiVirusApplication.appContext).logEvent("常驻通知栏", "点击清理内存");

        }
    }

    @Override
    protected void onStart() {
        trackNotificationClick();//统计点击常驻通知栏 进入
        super.onStart();
        // Checked on every start, so coming back to this screen refreshes both the label and the
        // flashInstalled flag that onClick reads.
        if (PackageUtils.isInstalled(this, "com.apptool.flashlight27")) {
            mTvFlashInstall.setText("Open");
            flashInstalled = true;
        } else {
            mTvFlashInstall.setText("Install");
            flashInstalled = false;
        }
    }


    private void checkAlreadyCleaned() {
        // performClean writes this flag true, so once a clean has finished this screen forwards to
        // the result screen with clean_scan 21 and closes instead of scanning; while it reads
        // false a new scan runs.
        if (SettingsStore.getInstance(this).getBoolean("clean_memory_finish", false)) {
            Intent intent = new Intent(this, ScanResultActivity.class);
            intent.putExtra("clean_scan", 21);
            startActivity(intent);
            finish();
        } else {
            scanMemory();
        }
    }

    private void scanMemory() {
        availableMemory = PackageUtils.getAvailableMemory(this);
        totalMemory = PackageUtils.getTotalMemory(this);
        usedMemory = totalMemory - availableMemory;
        // Integer percent of used RAM, truncated: total 4,000,000,000 and available 1,000,000,000
        // give used 3,000,000,000 and 100 * 3e9 / 4e9 = 75. Multiplying by 100 before the long
        // division keeps it from falling to 0, and totalMemory must be non-zero.
        usedPercent = (int) (100 * usedMemory / totalMemory);
        animateNumber(mTvMemory, usedPercent, 3500l);

        // The clean button stays off until the scan delivers a list on the UI thread.
        mTvCleanUp.setEnabled(false);

        mTvMemoryMessage.setText(Formatter.formatFileSize(this, usedMemory)
                + "/" + Formatter.formatFileSize(this, totalMemory));

        new Thread() {
            @Override
            public void run() {
                Locale old = Locale.getDefault();
                // The default locale is US only while the scanner runs and is put back right
                // after.
                Locale.setDefault(Locale.US);
                if (isLollipop) {
                    processList = ProcessScanner.getRunningAppsByLibrary(CleanMemoryActivity.this);
                } else {
                    processList = ProcessScanner.getRunningAppsByProcessInfo(CleanMemoryActivity.this);
                }
                Locale.setDefault(old);
                // sort processes by memory size in descending order
                Collections.sort(processList, new Comparator<ProcessInfo>() {
                    @Override
                    public int compare(ProcessInfo lhs, ProcessInfo rhs) {
                        return compareByMemory(lhs, rhs);
                    }

                    public int compareByMemory(ProcessInfo lhs, ProcessInfo rhs) {
                        int result = 0;
                        if (lhs.getMemSize() - rhs.getMemSize() > 0) {
                            result = -1;
                        } else if (lhs.getMemSize() - rhs.getMemSize() < 0) {
                            result = 1;
                        }
                        return result;
                    }
                });
                // Views may only be touched on the UI thread, so every result of the scan is
                // applied here, after the list is sorted.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Sums the checked entries first so the label already shows the selected
                        // megabytes when the button is enabled below.
                        updateCleanButton();
                        animateWave(usedPercent);
                        mRlProcessLoading.setVisibility(View.GONE);
                        mLvProcess.setEnabled(true);
                        mTvCleanUp.setEnabled(true);

                        // The adapter is built only now because getCount reads processList
                        // directly.
                        processAdapter = new ProcessAdapter();
                        mLvProcess.setAdapter(processAdapter);

                        // With nothing to clean, the result screen opens after 500 ms while the
                        // interstitial is requested at once; a null list skips this branch.
                        if (processList != null && processList.size() == 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(CleanMemoryActivity.this, ScanResultActivity.class);
                                    intent.putExtra("clean_scan", 21);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 500);

                            showInterstitialAd();
                        }

                    }
                });
            }
        }.start();
    }

    private void showInterstitialAd() {
        // The readiness check only decides which event is logged; showAd(1) is called either way.
        if (!AdHelper.getInstance(getApplicationContext()).isAdReady(1)) {
            EventTracker.getInstance(getApplicationContext())
                    .logEvent("广告", "广告没有准备好", "清理内存");
        } else {
            EventTracker.getInstance(getApplicationContext()).logEvent("广告", "广告准备好", "清理内存");
        }
        AdHelper.getInstance(getApplicationContext()).showAd(1);
    }


    private void animateWave(float percent) {
        // Starts from the level the previous call aimed at: after a scan at 75 the level ends at
        // 0.75, so the clean's call with 0 runs from 0.75 down to 0.
        float startWaterLevel = waveAnimator.getEndWaterLevel();
        waveAnimator.setStartWaterLevel(startWaterLevel);
        // percent 75 becomes level 0.75, and 0 drains the wave to empty.
        waveAnimator.setEndWaterLevel(0.01f * percent);
        waveAnimator.setDuration(1500);
        waveAnimator.startAnimation();
    }

    public void updateCleanButton() {
        // Reset before summing, so unchecking an entry lowers the total.
        selectedSize = 0;
        if (processList != null && processList.size() > 0) {
            for (ProcessInfo info : processList) {
                if (info.isChecked()) selectedSize += info.getMemSize();
            }
            // Bytes become whole megabytes by two integer divisions, so 157,286,400 bytes shows
            // 150M and anything under 1,048,576 bytes shows 0M.
            mTvCleanUp.setText(getResources().getString(R.string.clean_memory_release_button)
                    + " (" + selectedSize / 1024L / 1024L + "M)");
        } else {
            // For an empty or null list the label has no size suffix.
            mTvCleanUp.setText(getResources().getString(R.string.clean_memory_release_button));
        }
    }

    public void animateNumber(RiseNumberTextView number, int from, long duration) {
        number.setNumber(from);
        number.setDuration(duration);
        number.startRising();
    }

    private void initViews() {
        mToolbar.setTitle(R.string.clean_memory);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, hence the check; the up arrow enabled here arrives
        // in onOptionsItemSelected as android.R.id.home.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        mLlFlashAd.setOnClickListener(this);
        mTvFlashInstall.setOnClickListener(this);
        mTvCleanUp.setEnabled(false);
        // The enter animation is attached before any adapter exists; performClean later swaps in
        // the exit one.
        mLvProcess.setLayoutAnimation(createEnterAnimation());

        mTvCleanUp.setOnClickListener(this);

        // Both wave colors are white with low alpha, so the screen background shows through.
        mWv.setColors(Color.parseColor("#1affffff"), Color.parseColor("#0fffffff"));
        waveAnimator = new WaveAnimationController(mWv);

        mRlClean.setVisibility(View.VISIBLE);
        // The clean area starts visible and the ad area hidden.
        mSvAd.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts the clean first, then logs used and total memory as formatted sizes.
            case R.id.tv_clean_up:
                onCleanClick();
                if (AntiVirusApplication.animationSupported) {
                    // do nothing
                }
                EventTracker.getInstance(getApplicationContext()).logEvent("点击清理按钮",
                        "已经使用:"
                                + Formatter.formatFileSize(this, usedMemory)
                                + " 总的内存:"
                                + Formatter.formatFileSize(this, totalMemory));
                break;
            case R.id.ll_flash_ad:
            case R.id.tv_flash_install:
                // flashInstalled comes from the check in the last onStart.
                if (flashInstalled) {
                    PackageUtils.launchApp(this, "com.apptool.flashlight27");
                } else {
                    if (PackageUtils.isInstallable(this, "com.apptool.flashlight27", "AntiVirus")) {
                        // do nothing
                    } else {
                        PackageUtils.installFromMarket(this, "com.apptool.flashlight27", "AntiVirus");
                    }
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes to MainActivity explicitly rather than back through the stack,
        // and closes this screen.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return true;
        }
        // Other items return false, leaving them to default handling.
        return false;
    }

    public void onCleanClick() {
        performClean();
    }


    public void performClean() {
        // List and button are locked first so no check box or second tap changes the selection
        // while the clean runs.
        this.mLvProcess.setEnabled(false);
        this.mTvCleanUp.setEnabled(false);
        // Storing the flag before anything else makes the next onCreate forward to the result
        // screen even if this screen is left during the animation.
        SettingsStore.getInstance(this).putBoolean("clean_memory_finish", true, 10);
        animateNumberThenFinish(mTvMemory, ~usedPercent, 1500l);
        // Drains the wave from the scanned level to empty.
        animateWave(0);
        // The exit animation is attached before the adapter is invalidated, so it is the one in
        // place when the rows are refreshed.
        mLvProcess.setLayoutAnimation(createExitAnimation());
        if (processAdapter != null) {
            processAdapter.notifyDataSetInvalidated();
        }
        // Runs after the animations have started; killedProcesses and freedMemory hold the result.
        killSelectedProcesses();
        startService(new Intent(this, DisplayNoticeService.class));
    }


    public void killSelectedProcesses() {
        // Set even when processList is null.
        processesKilled = true;
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // A new list on each call, so a second clean keeps no entries from the first.
        killedProcesses = new ArrayList<>();
        if (processList != null) {
            for (ProcessInfo info : processList) {
                if (info.isChecked()) {
                    // Asks the system to end that package's background processes, which needs the
                    // KILL_BACKGROUND_PROCESSES permission.
                    am.killBackgroundProcesses(info.getPackName());
                    killedProcesses.add(info);
                }
            }

            // Killed entries of 100 MB and 50 MB give 150 MB.
            freedMemory = 0;
            for (ProcessInfo info : killedProcesses) {
                freedMemory += info.getMemSize();
            }
        }
    }



    public void animateNumberThenFinish(RiseNumberTextView number, int from, long duration) {
        number.setNumber(from);
        number.setDuration(duration);
        number.startRising();
        // When the rise ends, the result screen opens with clean_scan 21 and this screen closes.
        number.setOnEnd(new RiseNumberTextView.OnEndListener() {
            @Override
            public void onEnd() {
                Intent intent = new Intent(CleanMemoryActivity.this, ScanResultActivity.class);
                intent.putExtra("clean_scan", 21);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Row view cache kept as each row's tag so reused rows skip findViewById.
     */
    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
        CheckBox checkBox;
    }

    private class ProcessAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads processList directly, so the adapter must only be created once the list is
            // set.
            return processList.size();
        }

        @Override
        public Object getItem(int position) {
            return processList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ProcessInfo info = processList.get(position);
            ViewHolder holder;
            // A reused row already carries its holder in its tag; only new rows are inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(getApplicationContext(), R.layout.item_process_freeable, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_process_icon);
                holder.name = (TextView) convertView.findViewById(R.id.tv_item_process_name);
                holder.size = (TextView) convertView.findViewById(R.id.tv_item_process_size);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_process);
                convertView.setTag(holder);
            }
            holder.icon.setImageDrawable(info.getAppIcon());
            String appName = info.getAppName();
            // Names over 16 characters are cut: a 20-character name keeps its first 16.
            if (appName.length() > 16) {
                appName = info.getAppName().substring(0, 16);
            }
            holder.name.setText(appName);
            holder.size.setText("" + Formatter.formatFileSize(getApplicationContext(), info.getMemSize()));

            // The box is set from the model on every bind because rows are reused and would
            // otherwise show a previous entry's state.
            if (info.isChecked()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            final ViewHolder holder1 = holder;
            // A new listener per bind so it captures the current entry; it flips the model and the
            // box together and refreshes the button total.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (info.isChecked()) {
                        holder1.checkBox.setChecked(false);
                        info.setChecked(false);
                        updateCleanButton();
                    } else {
                        holder1.checkBox.setChecked(true);
                        info.setChecked(true);
                        updateCleanButton();
                    }
                }
            });

            return convertView;
        }

    }

    private LayoutAnimationController createEnterAnimation() {
        // true makes both children share the set's interpolator; rows fade in over 300 ms while
        // sliding in from one full width to the right over 500 ms.
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        set.addAnimation(animation);

        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(500);
        set.addAnimation(animation);

        // The delay is 0.5 of the set's duration, the longer child's 500 ms, so each row starts
        // 250 ms after the previous one.
        return new LayoutAnimationController(set, 0.5f);
    }

    private LayoutAnimationController createExitAnimation() {
        AnimationSet set = new AnimationSet(true);

        // Rows fade out over 700 ms while moving seven of their own widths to the left over 2000
        // ms.
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(700);
        set.addAnimation(animation);

        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -7.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(2000);
        set.addAnimation(animation);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The interstitial is requested when the set reports its end.
                showInterstitialAd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Each row starts 0.17 × 2000 = 340 ms after its neighbour, and ORDER_REVERSE makes the
        // last row leave first.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.17f);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
        return controller;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens MainActivity and finishes this screen before normal handling runs; other keys
        // (e.g. volume) only get the normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
