/*
 * Runs one junk scan-and-clean screen: a CacheScanner starts when the activity is created, its
 * progress shows as a wave level, a size text and a current-path line, and on completion the
 * screen either offers a clean button or, if nothing was found, goes straight to the finish
 * screen. Scanner callbacks never touch views directly; they post what codes 0, 1 and 2 to
 * uiHandler, which does all view work. Cleaning sums the selected bytes of the four item views and
 * deletes them on a separate thread while counter, wave and row animations play. The counter's end
 * starts a chain of animations that ends in a result panel with ads.
 */
package com.security.antivrus.total.cleaner.applock.activity;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvelio.adsplugin.ads.AdHelper;
import com.security.antivrus.total.cleaner.applock.AppConfig;
import com.security.antivrus.total.cleaner.applock.MainActivity;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.ads.AdDisplayHelper;
import com.security.antivrus.total.cleaner.applock.ads.AppStoreHelper;
import com.security.antivrus.total.cleaner.applock.bean.junk.CacheJunkItem;
import com.security.antivrus.total.cleaner.applock.bean.junk.ResidualJunkItem;
import com.security.antivrus.total.cleaner.applock.bean.junk.ThumbnailJunkItem;
import com.security.antivrus.total.cleaner.applock.batterysaver.data.PreferenceCache;
import com.security.antivrus.total.cleaner.applock.clean.memory.view.WaveAnimationController;
import com.security.antivrus.total.cleaner.applock.clean.memory.view.WaveView;
import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;
import com.security.antivrus.total.cleaner.applock.common.BaseActivity;
import com.security.antivrus.total.cleaner.applock.phone.lock.utils.DateUtils;
import com.security.antivrus.total.cleaner.applock.util.ConfigPrefs;
import com.security.antivrus.total.cleaner.applock.util.DensityUtils;
import com.security.antivrus.total.cleaner.applock.util.EventTracker;
import com.security.antivrus.total.cleaner.applock.cache.scan.CacheScanner;
import com.security.antivrus.total.cleaner.applock.cache.scan.FileUtils;
import com.security.antivrus.total.cleaner.applock.cache.scan.JunkApkView;
import com.security.antivrus.total.cleaner.applock.view.cleanview.BaseCleanView;
import com.security.antivrus.total.cleaner.applock.view.cleanview.CheckView;
import com.security.antivrus.total.cleaner.applock.view.cleanview.countview.CounterView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the four widgets registered in bindClickListeners; the
 * recommendation card is wired through the generated binder instead.
 */
public class JunkCleanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rewritten from the default display on every onCreate; being public and static, the last
     * values stay readable by other classes after this activity is gone.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static float screenDensity;
    /**
     * Same view as toolbarLayout and rlTool, since all come from rl_tool: this reference receives
     * back clicks, while toolbarLayout gets the finish background.
     */
    private RelativeLayout toolLayout;
    /**
     * First child of the window's content frame, kept by setupStatusBar so showFinishPanel can
     * recolour the strip behind the translucent status bar; null if the frame had no child.
     */
    private View contentView;
    private RelativeLayout toolbarLayout;
    private RelativeLayout junkHeaderLayout;

    private WaveView waveView;
    /**
     * Same widget as tvCleanSize: it holds the size text during the scan and counts down during
     * cleaning.
     */
    private CounterView sizeCounter;
    private TextView sizeTypeText;
    private TextView scanDirText;
    private ScrollView cleanItemScroll;
    private LinearLayout cleanItemContainer;

    private Button cleanButton;
    private Button cleanCompButton;
    private Button scanStopButton;

    private RelativeLayout contentLayout;
    private LinearLayout finishLayout;

    private WaveAnimationController waveController;

    /**
     * Set by onSizeStalled to mute onSizeChanged and cleared again when the posted status message
     * reaches showScanningFile.
     */
    private boolean scanStopped = false;

    private CacheScanner junkScanner;
    /**
     * The four item views in the order they are stacked on screen; each was built with the one
     * junkScanner.
     */
    private List<BaseCleanView> junkItems;
    private DecimalFormat sizeFormat;
    /**
     * Sum of the items' selected sizes, added to in startClean; that runs at most once per screen
     * because it disables the clean button before summing.
     */
    private long totalSelectedBytes;


    /**
     * what codes for uiHandler: 0 refreshes the path line and size, 1 finishes the scan, 2 moves
     * the wave using arg1 as a percentage.
     */
    private final int msgScanning = 0;
    private final int msgScanDone = 1;
    private final int msgProgress = 2;
    /**
     * Byte threshold for the next wave step: it starts at 1 MB and triples each time the scanned
     * total passes it, giving steps at 1, 3, 9, 27 MB and so on.
     */
    private long nextStepBytes = ONE_MB;

    private static final long ONE_MB = (long) (Math.pow(1024, 2));

    /**
     * Built with the no-argument constructor while the activity is being constructed on the main
     * thread, so it uses the main looper and every view update it dispatches runs on the UI
     * thread.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgScanning:
                    showScanningFile();
                    break;
                case msgScanDone:
                    onScanComplete();
                    break;
                case msgProgress:
                    updateProgress(msg);
                    break;
            }
        }
    };
    private int extraCount = 0;
    int extraState = 0;
    /**
     * Filled by the generated binder during ButterKnife.bind. findViews looks up several of these
     * ids again into the private fields above, so both names refer to the same views.
     */
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_titile_main)
    TextView tvTitileMain;
    @Bind(R.id.rl_tool)
    RelativeLayout rlTool;
    @Bind(R.id.tv_clean_size)
    CounterView tvCleanSize;
    @Bind(R.id.tv_clean_size_type)
    TextView tvCleanSizeType;
    @Bind(R.id.flyt_cleanable_size)
    RelativeLayout flytCleanableSize;
    @Bind(R.id.tv_scan_dir)
    TextView tvScanDir;
    @Bind(R.id.rlyt_clean_junk_size_header)
    RelativeLayout rlytCleanJunkSizeHeader;
    @Bind(R.id.rlyt_clean_junk_header)
    RelativeLayout rlytCleanJunkHeader;
    @Bind(R.id.llyt_clean_item)
    LinearLayout llytCleanItem;
    @Bind(R.id.sv_clean_item)
    ScrollView svCleanItem;
    @Bind(R.id.fl_junk_content_part)
    FrameLayout flJunkContentPart;
    @Bind(R.id.ll_content)
    LinearLayout llContent;
    @Bind(R.id.btn_junk_clean)
    Button btnJunkClean;
    @Bind(R.id.btn_junk_clean_comp)
    Button btnJunkCleanComp;
    @Bind(R.id.btn_junk_scan_stop)
    Button btnJunkScanStop;
    @Bind(R.id.rlBtnBg)
    RelativeLayout rlBtnBg;
    @Bind(R.id.rl_content)
    RelativeLayout rlContent;
    @Bind(R.id.tv_clean_finish_size2)
    TextView tvCleanFinishSize2;
    @Bind(R.id.tv_clean_finish_size)
    TextView tvCleanFinishSize;
    @Bind(R.id.ll_custom_dialog)
    LinearLayout llCustomDialog;
    @Bind(R.id.iv_clean_finish_cir)
    ImageView ivCleanFinishCir;
    @Bind(R.id.iv_clean_finish_ok)
    ImageView ivCleanFinishOk;
    @Bind(R.id.check_view)
    CheckView checkView;
    @Bind(R.id.ll_clean_bootom_finish_new)
    LinearLayout llCleanBootomFinishNew;
    @Bind(R.id.fl_junk_finish)
    LinearLayout flJunkFinish;
    @Bind(R.id.fl_google_mar10)
    FrameLayout flGoogleMar10;
    @Bind(R.id.wv_clean)
    WaveView wvClean;
    @Bind(R.id.cv_recomment_superclean)
    CardView cvRecommentSuperclean;
    @Bind(R.id.ll_cf_topcolor)
    LinearLayout llCfTopcolor;

    /**
     * 设置Activity的Layout并且初始化Activity的组件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activty_junknew);
        ButterKnife.bind(this);

        AdHelper.getInstance(AntiVirusApplication.instance).showAd(0);

        setupStatusBar();

        initScreenMetrics();

        findViews();
        // initItems must run before addItemViews and initScanner, which use junkItems and
        // junkScanner. findViews must run before bindClickListeners, which sets listeners on the
        // views it found.
        initItems();

        bindClickListeners();

        addItemViews();

        initScanner();
    }

    /**
     * With a translucent status bar the window draws behind it. fitsSystemWindows on the layout
     * root pads the content back down, and the fixed background colour fills the strip behind the
     * bar. The root is stored in contentView for the later recolour.
     */
    private void setupStatusBar() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup androidContent = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
        contentView = androidContent.getChildAt(0);
        if (contentView != null) {
            contentView.setFitsSystemWindows(true);
            contentView.setBackgroundColor(Color.parseColor("#ff6f00"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * super is not called, so the default finish never runs here. Leaving always goes through
     * MainActivity.restartActivity, which the toolbar and the completed button also use.
     */
    @Override
    public void onBackPressed() {
        MainActivity.restartActivity(this);
    }

    @Override
    public void onClick(View v) {
        // Each action runs before its analytics event is logged; ids other than these four do
        // nothing.
        switch (v.getId()) {
            case R.id.rl_tool:
                onBackPressed();
                EventTracker.getInstance(this).logEvent("垃圾文件清理界面", "返回");
                break;
            case R.id.btn_junk_clean:
                startClean();
                EventTracker.getInstance(this).logEvent("垃圾文件清理界面", "清理");
                break;
            case R.id.btn_junk_clean_comp:
                onBackPressed();
                EventTracker.getInstance(this).logEvent("垃圾文件清理界面", "返回");
                break;
            case R.id.btn_junk_scan_stop:
                stopScan();
                EventTracker.getInstance(this).logEvent("垃圾文件清理界面", "停止扫描");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the scan that initScanner started, including when the screen is left in the middle
        // of a scan.
        super.onDestroy();
        junkScanner.stopScan();

        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    /**
     * Handles code 0. It shows the scanner's current path and running total and lets every item
     * refresh its partial results. It also clears scanStopped, so onSizeChanged is handled again
     * after a stall.
     */
    private void showScanningFile() {
        String path = junkScanner.getCurrentPath();
        scanDirText.setText(getResources().getString(R.string.scanning_file) + path);
        refreshItems();
        scanStopped = false;
        updateSizeText(junkScanner.getTotalSize());
    }

    /**
     * Handles code 1. Every item reloads its final data before the total is read. A zero total
     * skips the clean step: the finish screen plays at once and only the completed button remains,
     * which leads back. Otherwise the clean button appears.
     */
    private void onScanComplete() {
        scanStopButton.setVisibility(View.GONE);
        scanDirText.setText(R.string.junk_scan_comp);
        for (BaseCleanView view : junkItems) {
            view.reloadData();
        }
        updateSizeText(junkScanner.getTotalSize());
        if (junkScanner.getTotalSize() == 0) {
            if (DateUtils.getTodayDate() > PreferenceCache.getFirstInstallTime(getApplicationContext())) {
                if (AdHelper.getInstance(getApplicationContext()).isAdReady(0)) {
                    AdHelper.getInstance(getApplicationContext()).showAd(0);
                }
            }
            showCleanFinish();
            cleanButton.setVisibility(View.GONE);
            cleanCompButton.setVisibility(View.VISIBLE);
        } else {
            cleanButton.setVisibility(View.VISIBLE);
            cleanButton.setBackgroundResource(R.drawable.button_shape);
        }
    }

    /**
     * Shared end of both paths, the empty scan and the finished counter. It swaps the content for
     * the finish layout and starts the chain of scale-in, check drawing, move and result panel.
     */
    private void showCleanFinish() {
        contentLayout.setVisibility(View.GONE);
        finishLayout.setVisibility(View.VISIBLE);
        toolbarLayout.setBackgroundResource(R.drawable.actionbar_background);

        playFinishScaleAnimation();
    }

    /**
     * Grows the OK image and the cleaned text from 20% to full size around their centres and holds
     * them there. checkView starts drawing only when this ends, and the move step begins only when
     * the check ends, so each stage waits for the one before.
     */
    private void playFinishScaleAnimation() {
        ScaleAnimation animation = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(AppConfig.ANIMATION_DURATION);
        ivCleanFinishOk.startAnimation(animation);
        tvCleanFinishSize.startAnimation(animation);
        // The listener is attached after startAnimation; this still works because view animations
        // only begin on the next drawing pass.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                checkView.start();
                checkView.setEndListener(new CheckView.CheckEndListener() {
                    @Override
                    public void onCheckEnd() {
                        playFinishMoveAnimation();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Moves the check 110 dp left and 130 dp up while the balloonscale3 animation scales it,
     * shrinks the first cleaned text to nothing, and scales the second text in to 90%. All three
     * use AppConfig.ANIMATION_DURATION, so they run together, and the end of the second text's
     * scale opens the result panel.
     */
    private void playFinishMoveAnimation() {
        DensityUtils.dpToPx(AntiVirusApplication.instance, 100);
        int offsetX = DensityUtils.dpToPx(AntiVirusApplication.instance, 110);
        DensityUtils.dpToPx(AntiVirusApplication.instance, 120);
        int baseY = DensityUtils.dpToPx(AntiVirusApplication.instance, 130);
        DensityUtils.dpToPx(AntiVirusApplication.instance, 140);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, -offsetX, 0, -baseY);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(AppConfig.ANIMATION_DURATION);
        translateAnimation.setInterpolator(new LinearInterpolator());
        Animation scaleAnimation = AnimationUtils.loadAnimation(AntiVirusApplication.instance, R.anim.balloonscale3);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setDuration(AppConfig.ANIMATION_DURATION);
        // false gives each child its own interpolator (both are linear here); setDuration on the
        // set is applied to both children.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        set.setDuration(AppConfig.ANIMATION_DURATION);

        checkView.startAnimation(set);
        //展示文字
        ScaleAnimation textScaleAnimation = new ScaleAnimation(1f, 0, 1f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        textScaleAnimation.setFillAfter(true);
        textScaleAnimation.setDuration(AppConfig.ANIMATION_DURATION);
        tvCleanFinishSize.startAnimation(textScaleAnimation);

        // Hidden until now; it carries the same wording as the first text, because updateSizeText
        // sets both together.
        tvCleanFinishSize2.setVisibility(View.VISIBLE);
        Animation cleanFinishSizeAnimation = new ScaleAnimation(0.2f, 0.9f, 0.2f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        cleanFinishSizeAnimation.setFillAfter(true);
        cleanFinishSizeAnimation.setDuration(AppConfig.ANIMATION_DURATION);
        tvCleanFinishSize2.startAnimation(cleanFinishSizeAnimation);

        cleanFinishSizeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showFinishPanel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Stores the current time under junkclean_click_time, then slides the bottom panel from 620 dp
     * below its place up to 170 dp below it. When the slide ends, the top areas take the toolbar
     * background, both ad helpers are called, and the recommendation card follows the
     * isRecommend_superclean preference, which onViewClicked switches off.
     */
    private void showFinishPanel() {
        ConfigPrefs.putLong(this, "junkclean_click_time", System.currentTimeMillis());
        EventTracker.getInstance(getApplicationContext()).logEvent("清理界面", "扫描结束弹出结果页面");
        llCleanBootomFinishNew.setVisibility(View.VISIBLE);

        TranslateAnimation animation = new TranslateAnimation(0, 0, DensityUtils.dpToPx(AntiVirusApplication.instance, 620), DensityUtils.dpToPx(AntiVirusApplication.instance, 170));
        animation.setDuration(AppConfig.ANIMATION_DURATION);
        animation.setInterpolator(new LinearInterpolator());
        llCleanBootomFinishNew.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llCfTopcolor.setBackgroundResource(R.drawable.actionbar_background);
                contentView.setBackgroundResource(R.drawable.actionbar_background);

                AdDisplayHelper.shakeAndShowTaggedAd(flGoogleMar10, "JUNK_CLEAN", 0);
                AdDisplayHelper.showFullScreenAd("junkclean全屏", 0);
                AppStoreHelper.setVisibilityByPreference(cvRecommentSuperclean, "isRecommend_superclean");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Disabling the button first keeps a second tap from adding to totalSelectedBytes again.
     * Expanded items are closed and their arrows reset before the rows slide away.
     */
    private void startClean() {
        cleanButton.setEnabled(false);
        cleanButton.setBackgroundResource(R.mipmap.release_complete_bg);

        for (BaseCleanView view : junkItems) {
            if (view.expandLayout.isOpen()) {
                view.expandLayout.close();
                view.arrowView.setImageResource(R.mipmap.junk_details_open);
            }
        }

        for (BaseCleanView view : junkItems) {
            totalSelectedBytes += view.getSelectedSize();
        }
        // The counter and the cleaned texts show what is deleted, not the scanned total.
        updateSizeText(totalSelectedBytes);

        // Deletion runs off the main thread and nothing waits for it: the animations and the
        // finish screen keep their own timing, whether or not the files are gone yet.
        // currentThreadTimeMillis counts this thread's CPU time, so the logged figure leaves out
        // time spent blocked on the disk.
        new Thread() {
            public void run() {
                super.run();
                long start, end;
                start = SystemClock.currentThreadTimeMillis();
                Log.w("MyFotoLog", "开始删除文件");
                for (BaseCleanView view : junkItems) {
                    view.deleteSelected();
                }
                end = SystemClock.currentThreadTimeMillis();
                Log.w("MyFotoLog", "删除文件耗时" + (end - start));
            }
        }.start();
        startCleanAnimations();
    }

    /**
     * All three start together on the UI thread; only the counter's end leads on to the finish
     * screen.
     */
    private void startCleanAnimations() {
        startCounter();
        startWaveAnimation();
        animateCleanItems();
    }

    /**
     * The visible order comes from the delays that slideInChild computes; the loop direction only
     * decides the order of the start calls.
     */
    private void animateCleanItems() {
        for (int i = cleanItemContainer.getChildCount() - 1; i >= 0; i--) {
            slideInChild(cleanItemContainer.getChildAt(i), i);
        }
    }

    /**
     * Moves a row left by its own width. The delay is (childCount − index) × 250 ms: with four
     * rows, the last row starts at 250 ms and the first at 1000 ms, each taking 500 ms, so rows
     * leave from bottom to top.
     */
    private void slideInChild(View v, int index) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationX", 0, -v.getWidth());
        animator.setDuration(500);
        animator.setStartDelay((cleanItemContainer.getChildCount() - index) * 250);
        animator.start();
    }

    /**
     * Drains the wave from wherever the scan left it down to 0 over 1250 ms, then hides it.
     * Starting from getEndWaterLevel keeps the level from jumping.
     */
    private void startWaveAnimation() {
        float start = waveController.getEndWaterLevel();
        waveController.setStartWaterLevel(start);
        waveController.setEndWaterLevel(0);
        waveController.setDuration(1250);
        waveController.setListener(new WaveAnimationController.WaveAnimationListener() {
            @Override
            public void onAnimationFinished() {
                waveView.setShowWave(false);
            }
        });
        waveController.startAnimation();
    }

    /**
     * Counts the shown size down from the selected total to 0, stepping by total/27 (rounded to two
     * places) every 50 ms. That is about 27 ticks, or 1.35 s; for example, 13.5 steps by 0.5. On
     * finish the header cross-fades to the clean colour and the finish screen plays.
     */
    private void startCounter() {
        long total = totalSelectedBytes;
        sizeCounter.setAutoStart(false);
        sizeCounter.setOnTextFinishChange(new CounterView.CounterFinishListener() {
            @Override
            public void onFinish() {
                ColorDrawable finalColor = new ColorDrawable(
                        getResources().getColor(R.color.junk_clean_bg));
                transitionBackground(junkHeaderLayout, finalColor);
                if (DateUtils.getTodayDate() > PreferenceCache.getFirstInstallTime(getApplicationContext())) {
                    if (AdHelper.getInstance(getApplicationContext()).isAdReady(0)) {
                        AdHelper.getInstance(getApplicationContext()).showAd(0);
                    }
                }
                showCleanFinish();
            }
        });
        float totalValue = FileUtils.toUnitValue(total);
        sizeCounter.setStartValue(totalValue);
        sizeCounter.setEndValue(0);
        float step = new BigDecimal(totalValue / 27).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        sizeCounter.setIncrement(-step);
        sizeCounter.setTimeInterval(50);
        sizeCounter.startCounting();
    }

    /**
     * Cross-fades from the view's current background to finalDrawable over 500 ms. A view with no
     * background is left untouched, so finalDrawable is never applied in that case.
     */
    private void transitionBackground(View v, Drawable finalDrawable) {
        Drawable oldDrawable = v.getBackground();
        if (oldDrawable != null) {
            TransitionDrawable animation = new TransitionDrawable(
                    new Drawable[]{oldDrawable, finalDrawable});
            v.setBackgroundDrawable(animation);
            animation.startTransition(500);
        }
    }

    /**
     * Handles code 2: animates the wave from its current end level to arg1 / 100 over 1000 ms.
     * onSizeChanged sends arg1 from 10 to 70, so during the scan the level runs from 0.1 to 0.7.
     */
    private void updateProgress(Message msg) {
        float start = waveController.getEndWaterLevel();
        waveController.setStartWaterLevel(start);
        waveController.setEndWaterLevel(0.01f * msg.arg1);
        waveController.setDuration(1000);
        waveController.startAnimation();
    }

    /**
     * Called for every status message, so each item's refreshData runs many times during a scan.
     */
    private void refreshItems() {
        for (int i = 0; i < junkItems.size(); i++) {
            junkItems.get(i).refreshData();
        }
    }

    /**
     * Splits the formatted size (the scanned total, or the selected one once cleaning starts) into
     * its letters (the unit) and everything else (the number). If formatSize returns "12.34MB",
     * the unit is "MB" and the number is "12.34". Both finish texts get the same wording.
     */
    private void updateSizeText(long size) {
        String junkSizeStr = FileUtils.formatSize(size);
        char[] junkSizeCharArray = junkSizeStr.toCharArray();
        StringBuilder typeBuilder = new StringBuilder();
        for (char c : junkSizeCharArray) {
            if (('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z')) {
                typeBuilder.append(c);
            }
        }
        String unit = "";
        if (typeBuilder != null) {
            unit = typeBuilder.toString();
        }
        sizeTypeText.setText(unit);
        String sizeNumberStr = junkSizeStr.replaceAll("[a-zA-Z]", "");
        sizeCounter.setText(sizeNumberStr);
        tvCleanFinishSize.setText(getString(R.string.cleaned) + " " + sizeNumberStr + " " + unit + " " + getString(R.string.files));
        tvCleanFinishSize2.setText(getString(R.string.cleaned) + " " + sizeNumberStr + " " + unit + " " + getString(R.string.files));
    }

    private void initScanner() {
        cleanItemScroll.setVisibility(View.VISIBLE);

        junkScanner.startScan();
        waveController = new WaveAnimationController(waveView);
        junkScanner.setListener(new CacheScanner.ProgressListener() {
            @Override
            public void onSizeChanged() {
                // Posts at most one wave step at a time. A step is considered only while
                // waveController.animationEnded is true; this code clears the flag and restores it
                // if the total has not passed nextStepBytes. Trace: at 1.5 MB the total passes 1
                // MB, getSizeUnitIndex(1) is 1, arg1 is 10 and the threshold becomes 3 MB; at 30
                // MB against 27 MB the index is 3, giving 30. The index is capped at 7, so arg1
                // tops out at 70. Every call not muted by scanStopped also posts a status message.
                int MAX_INDEX = 7;
                if (!scanStopped) {
                    if (waveController.animationEnded) {
                        waveController.setAnimationEnded(false);

                        long totalSize = junkScanner.getTotalSize();

                        Message dataMsg = Message.obtain(uiHandler, msgProgress);
                        if (totalSize > nextStepBytes) {
                            int index = getSizeUnitIndex(nextStepBytes / 1024 / 1024);
                            dataMsg.arg1 = (index <= MAX_INDEX ? index : MAX_INDEX) * 10;
                            nextStepBytes *= 3;
                            dataMsg.sendToTarget();
                        } else {
                            waveController.setAnimationEnded(true);
                        }
                    }
                    Message statusMsg = Message.obtain(uiHandler, msgScanning);
                    statusMsg.sendToTarget();
                }
            }

            @Override
            public void onSizeStalled() {
                if (!scanStopped) {
                    scanStopped = true;

                    Message msg = Message.obtain(uiHandler, msgScanning);
                    msg.sendToTarget();
                }
            }

            @Override
            public void onScanComplete() {
                uiHandler.removeCallbacksAndMessages(null);
                Message m = Message.obtain(uiHandler, msgScanDone);
                m.sendToTarget();
            }

        });
    }

    /**
     * Adds each item's rootView in list order; animateCleanItems later slides these children out
     * of the container.
     */
    private void addItemViews() {
        for (int i = 0; i < junkItems.size(); i++) {
            cleanItemContainer.addView(junkItems.get(i).rootView);
        }
    }

    private void bindClickListeners() {
        cleanButton.setOnClickListener(this);
        cleanCompButton.setOnClickListener(this);
        scanStopButton.setOnClickListener(this);
        toolLayout.setOnClickListener(this);
    }

    /**
     * Each of the four items is built from the base context and the same junkScanner.
     */
    private void initItems() {
        junkScanner = new CacheScanner(this);

        junkItems = new ArrayList<BaseCleanView>();
        junkItems.add(new CacheJunkItem(getBaseContext(), junkScanner));
        junkItems.add(new ThumbnailJunkItem(getBaseContext(), junkScanner));
        junkItems.add(new ResidualJunkItem(getBaseContext(), junkScanner));
        junkItems.add(new JunkApkView(getBaseContext(), junkScanner));

        sizeFormat = new DecimalFormat();
        sizeFormat.applyPattern("0.00");
    }

    private void findViews() {
        toolLayout = (RelativeLayout) findViewById(R.id.rl_tool);
        junkHeaderLayout = (RelativeLayout) findViewById(R.id.rlyt_clean_junk_header);
        waveView = (WaveView) findViewById(R.id.wv_clean);
        sizeCounter = (CounterView) findViewById(R.id.tv_clean_size);
        sizeTypeText = (TextView) findViewById(R.id.tv_clean_size_type);
        scanDirText = (TextView) findViewById(R.id.tv_scan_dir);
        cleanItemScroll = (ScrollView) findViewById(R.id.sv_clean_item);
        cleanItemContainer = (LinearLayout) findViewById(R.id.llyt_clean_item);
        cleanButton = (Button) findViewById(R.id.btn_junk_clean);
        cleanCompButton = (Button) findViewById(R.id.btn_junk_clean_comp);
        scanStopButton = (Button) findViewById(R.id.btn_junk_scan_stop);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        finishLayout = (LinearLayout) findViewById(R.id.fl_junk_finish);
        toolbarLayout = (RelativeLayout) findViewById(R.id.rl_tool);
        finishLayout.setVisibility(View.GONE);
    }

    private void initScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.density;
    }

    /**
     * Counts divisions by 3 while the quotient stays above 1, then adds one: 1 and 3 give 1, 9
     * gives 2 (9→3), and 27 gives 3 (27→9→3). onSizeChanged passes whole megabytes at powers of 3,
     * so the result rises by one per tripling from 3 MB upward.
     */
    private int getSizeUnitIndex(long totalSize) {
        int index = 0;
        while (totalSize / 3 > 1) {
            totalSize /= 3;
            index++;
        }
        return index + 1;
    }

    private void stopScan() {
        junkScanner.stopScan();
    }

    /**
     * Reached through the binder's debounced listener on the card. Clearing isRecommend_superclean
     * changes the key that showFinishPanel passes to setVisibilityByPreference.
     */
    @OnClick(R.id.cv_recomment_superclean)
    public void onViewClicked() {
        AppStoreHelper.openApp(AppStoreHelper.getPackageForCode(1));
        ConfigPrefs.putBoolean("isRecommend_superclean", false);
    }
}
