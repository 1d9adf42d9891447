/*
 * Walks device storage for files ending in .apk, .com, .txt or .zip, hashes each enabled type and
 * asks AntiVirusManager for a report on that hash, then lists files whose reports have positive
 * detections. The scanner callback builds a ScanItem per file and posts it to the main thread,
 * where it joins scanItems and its hash query starts. The handler takes replies, uploads files the
 * service has no report for, re-queries after uploads and partial results, and stores usable
 * reports on the items. refreshResults turns scanItems into the status text, ad and list; tapping
 * a listed file opens MD5ResultActivity, whose result can remove the item.
 */
package com.security.antivrus.total.cleaner.applock.antivirus.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welvelio.adsplugin.ads.AdHelper;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.antivirus.AntiVirusManager;
import com.security.antivrus.total.cleaner.applock.antivirus.FileMd5Util;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.MD5Entity;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.PostFileResponse;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.ScanState;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.VirusResponse;
import com.security.antivrus.total.cleaner.applock.base.UnLockActivity;
import com.security.antivrus.total.cleaner.applock.util.EventTracker;
import com.security.antivrus.total.cleaner.applock.util.FileScanner;

import java.io.File;
import java.util.ArrayList;

public class FullScanActivity extends UnLockActivity {

    @Bind(R.id.tv_dir)
    TextView tv_dir;
    @Bind(R.id.tv_file)
    TextView tv_file;
    @Bind(R.id.bt_cancel)
    Button mBtCancel;
    @Bind(R.id.lv)
    ListView mLv;
    @Bind(R.id.adView)
    FrameLayout mAdLayout;
    @Bind(R.id.tv_result)
    TextView mResult;
    /**
     * Bits tested against filterMask to enable each file type: apk 1, txt 2, com 4, zip 8. A type
     * is scanned only when its bit is set.
     */
    private int apkFilter = 0x01;
    private int txtFilter = 0x02;
    private int comFilter = 0x04;
    private int zipFilter = 0x08;
    /**
     * Set by the cancel button and in onDestroy. Every handler case checks it first, so late
     * replies start no further queries or uploads; the storage walk checks it too, so it hashes
     * and queries no further files.
     */
    private volatile boolean cancelled;
    /**
     * Starts with every low bit set, so all four types are on; onCreate replaces it with the
     * scan_type setting when that parses as an int. For example, "5" keeps apk (1) and com (4) and
     * skips txt and zip.
     */
    private int filterMask = 0xFFFFFF;
    /**
     * One entry per hashed file in walk order; several entries can share an md5 when files have
     * equal content.
     */
    private ArrayList<ScanItem> scanItems = new ArrayList<ScanItem>();
    /**
     * Elapsed-realtime mark taken just before the walk starts; refreshResults stops showing the
     * in-progress text 120 s after it.
     */
    private long startTime;
    /**
     * Set once the walk reports its end; until then refreshResults never shows the safe text or
     * hides the cancel button.
     */
    private boolean scanFinished;

    /**
     * Created on the activity's thread, so its messages run on the main thread. scanItems is only
     * changed there, which is why onFileScanned adds items through runOnUiThread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies form a cycle per hash: a query reply (900) with code 0 leads to an upload
            // request (400), the upload reply (600) starts a new query, and a code-3 reply repeats
            // the query after 5 s, so a file can pass through several rounds before a code-1
            // reply.
            switch (msg.what) {
                case 900://获取文件分析结果
                    if (cancelled == true) {
                        break;
                    }
                    // A null reply object is routed to the 700 case.
                    VirusResponse response = (VirusResponse) msg.obj;
                    if (response == null) {
                        this.sendEmptyMessage(700);
                        break;
                    }
                    // The reply is matched by md5, falling back to the resource field when md5 is
                    // absent.
                    String md5 = response.getMd5();
                    if (md5 == null) {
                        md5 = response.getResource();
                    }
                    ScanItem item = null;
                    // This is a linear search for the first matching item. Files with the same
                    // content share the hash, and each of them receives the response below.
                    for (int i = 0; i < scanItems.size(); i++) {
                        ScanItem candidate = scanItems.get(i);
                        if (candidate.md5.equals(md5)) {
                            item = candidate;
                            break;
                        }
                    }
                    // Only code 1 and 3 replies are stored, on every item with that hash, so a
                    // partial code-3 report already counts as an answer in refreshResults; a
                    // code-0 reply leaves the items waiting.
                    if (item != null&&(response.getResponse_code()==1||response.getResponse_code()==3)) {
                        for (int i = 0; i < scanItems.size(); i++) {
                            if (scanItems.get(i).md5.equals(md5)) scanItems.get(i).response = response;
                        }
                    }
                    switch (response.getResponse_code()) {
                        case -1:
                            this.sendEmptyMessage(700);
                            break;
                        case 0://查询失败,没有结果，提交文件
                            // The md5 is forwarded so case 400 can find the file to upload.
                            Message m = handler.obtainMessage();
                            m.obj = md5;
                            m.what = 400;
                            this.sendMessage(m);
                            EventTracker.getInstance(getApplicationContext()).logEvent("全盘扫描界面", "Handle", "文件获取结果成功---没有结果(post文件)");
                            break;
                        case 1://已完成
                            // Each code-1 reply redraws the results, so the list and text update
                            // while the scan runs.
                            refreshResults();
                            EventTracker.getInstance(getApplicationContext()).logEvent("全盘扫描界面", "Handle", "文件获取结果成功---已完成");
                            break;
                        case 3://部分完成，稍等后继续
                            // The item is captured now; if no item matched, the delayed run does
                            // nothing. The delayed runnable is dropped by
                            // removeCallbacksAndMessages in onDestroy.
                            final ScanItem scanItem = item;
                            this.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (scanItem != null)
                                        AntiVirusManager.queryByHash(getApplicationContext(), handler, scanItem.md5, null);
                                }
                            }, 5000);
                            EventTracker.getInstance(getApplicationContext()).logEvent("全盘扫描界面", "Handle", "文件获取结果成功---部分完成");
                            break;
                        default:
                            break;
                    }
                    break;
                case 400://文件查询失败，尝试post文件后查询分析结果
                    if (cancelled == true) {
                        break;
                    }
                    // Looks up the first item with this hash and uploads its file; with no match
                    // nothing is sent.
                    String unknownMd5 = (String) msg.obj;
                    File file = null;
                    for (int i = 0; i < scanItems.size(); i++) {
                        ScanItem candidate = scanItems.get(i);
                        if (candidate.md5.equals(unknownMd5)) {
                            file = candidate.file;
                            break;
                        }
                    }
                    if (file != null)
                        AntiVirusManager.uploadFile(handler, file, null);
                    break;
                case 600://文件已提交，按md5查询分析结果
                    if (cancelled == true) {
                        break;
                    }
                    // The upload reply's md5 selects the item, and its hash is queried again
                    // through the same handler.
                    PostFileResponse pfResponse = (PostFileResponse) msg.obj;
                    ScanItem uploadedItem = null;
                    for (int i = 0; i < scanItems.size(); i++) {
                        ScanItem candidate = scanItems.get(i);
                        if (candidate.md5.equals(pfResponse.getMd5())) {
                            uploadedItem = candidate;
                            break;
                        }
                    }
                    if (uploadedItem != null) {
                        AntiVirusManager.queryByHash(getApplicationContext(), handler, uploadedItem.md5, null);
                    }
                    break;
                case 700:
                    if (cancelled == true) {
                        break;
                    }
                    break;

                default:
                    break;
            }
        }
    };
    LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_scan);
        // Binding runs right after setContentView, so the fields are set before the scan callbacks
        // and initViews use them.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        EventTracker.getInstance(getApplicationContext()).logEvent("屏幕浏览", "全盘扫描界面");
        inflater = LayoutInflater.from(this);
        // scan_type comes as a string, defaulting to the current mask in decimal; an unparsable
        // value leaves filterMask unchanged.
        String sFilter = AdHelper.getInstance(getApplicationContext()).getString("scan_type", filterMask + "");
        try {
            this.filterMask = Integer.parseInt(sFilter);
        } catch (Exception e) {
        }
        AdHelper.getInstance(getApplicationContext()).preload();
        startTime = SystemClock.elapsedRealtime();
        // onFileScanned hashes the file and reads package info directly, then posts the list change and
        // the query to the UI thread.
        FileScanner.startScan(new FileScanner.ScanCallback() {
            @Override
            public void onScanStart() {
            }

            @Override
            public void onScanFinish() {
                FullScanActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_dir.setVisibility(View.GONE);
                        tv_file.setVisibility(View.GONE);
                        // The final text appears in refreshResults, here when every reply has
                        // already arrived, else when a later code-1 reply arrives or an item is removed.
                        scanFinished=true;
                        refreshResults();
                    }
                });
            }

            @Override
            public void onFileScanned(final File dir, final File file) {
                // A cancelled scan skips the file without hashing it.
                if (cancelled) return;
                FullScanActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_dir.setText(dir.getAbsolutePath());
                        tv_file.setText(file.getAbsolutePath());
                    }
                });
                // Extensions are matched on the lowercased path in the order apk, com, txt, zip; a
                // file that matches none, or whose type bit is off, is only logged.
                if (file.getAbsolutePath().toLowerCase().endsWith(".apk") && (apkFilter & filterMask) > 0) {
                    //Apk文件
                    try {
                        // Any exception, including a null PackageInfo for an archive that cannot
                        // be parsed, drops the file with no item and no query.
                        PackageManager pm = getPackageManager();
                        PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                                0);
                        final ScanItem item = new ScanItem();
                        final String md5 = FileMd5Util.getFileMd5(file);
                        item.file = file;

                        item.md5 = md5;

                        item.appInfo = packageInfo.applicationInfo;
                        // Icon and label come from the archive's own application info, loaded
                        // through the package manager.
                        item.icon = packageInfo.applicationInfo.loadIcon(pm);
                        item.name = packageInfo.applicationInfo.loadLabel(pm).toString();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because cancellation can happen between posting
                                // and running; a skipped item never enters scanItems.
                                if (cancelled) return;
                                scanItems.add(item);
                                AntiVirusManager.queryByHash(getApplicationContext(), handler, md5, null);
                            }
                        });
                    } catch (Exception e) {
                    }
                } else if (file.getAbsolutePath().toLowerCase().endsWith(".com") && (comFilter & filterMask) > 0) {
                    //Com文件
                    final ScanItem item = new ScanItem();
                    final String md5 = FileMd5Util.getFileMd5(file);
                    item.file = file;

                    item.md5 = md5;

                    item.appInfo = null;
                    item.icon = ContextCompat.getDrawable(FullScanActivity.this, R.drawable.icon_file);
                    // Non-APK items are named by their lowercased absolute path and use a type
                    // icon in place of an app icon.
                    item.name = file.getAbsolutePath().toLowerCase();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cancelled) return;
                            scanItems.add(item);
                            AntiVirusManager.queryByHash(getApplicationContext(), handler, md5, null);
                        }
                    });
                } else if (file.getAbsolutePath().toLowerCase().endsWith(".txt") && (txtFilter & filterMask) > 0) {
                    //txt文件
                    final ScanItem item = new ScanItem();
                    final String md5 = FileMd5Util.getFileMd5(file);
                    item.file = file;

                    item.md5 = md5;

                    item.appInfo = null;
                    item.icon = ContextCompat.getDrawable(FullScanActivity.this, R.drawable.icon_txt);
                    item.name = file.getAbsolutePath().toLowerCase();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cancelled) return;
                            scanItems.add(item);
                            AntiVirusManager.queryByHash(getApplicationContext(), handler, md5, null);
                        }
                    });
                } else if (file.getAbsolutePath().toLowerCase().endsWith(".zip") && (zipFilter & filterMask) > 0) {
                    //zip文件
                    final ScanItem item = new ScanItem();
                    final String md5 = FileMd5Util.getFileMd5(file);
                    item.file = file;

                    item.md5 = md5;
                    item.appInfo = null;
                    item.icon = ContextCompat.getDrawable(FullScanActivity.this, R.drawable.icon_zip);
                    item.name = file.getAbsolutePath().toLowerCase();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cancelled) return;
                            scanItems.add(item);
                            AntiVirusManager.queryByHash(getApplicationContext(), handler, md5, null);
                        }
                    });
                }
                System.out.println(dir.getAbsolutePath()
                        + " - " + file.getAbsolutePath());
            }

        });
        initViews();
    }

    private void initViews() {
        // The list stays hidden until refreshResults finds an infected item.
        mLv.setVisibility(View.GONE);
        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before finish so handler replies and walk callbacks that arrive
                // before onDestroy already stop.
                cancelled = true;
                FullScanActivity.this.finish();
            }
        });
    }

    /**
     * One hashed file; appInfo is set only for APKs, and response stays null until a code-1 or
     * code-3 reply for its md5 arrives.
     */
    private class ScanItem {
        public File file;
        public ApplicationInfo appInfo;
        public String md5;
        public Drawable icon;
        public String name;
        public VirusResponse response;
    }

    /**
     * Rebuilds the result views from scanItems. Called on each code-1 reply, when the walk ends
     * and after an item is removed in onActivityResult.
     */
    private void refreshResults() {
        // The list starts hidden and the ad shown; any item whose stored report has positives
        // above zero reverses both below.
        mLv.setVisibility(View.GONE);
        mAdLayout.setVisibility(View.VISIBLE);
        mResult.setVisibility(View.VISIBLE);
        boolean hasVirus = false;
        for (int i = 0; i < scanItems.size(); i++) {
            if (scanItems.get(i).response != null && scanItems.get(i).response.getPositives() > 0) {
                mLv.setVisibility(View.VISIBLE);
                hasVirus = true;
            }
        }
        if (hasVirus) {
            mResult.setText(R.string.has_antivitus);
            mAdLayout.setVisibility(View.GONE);
            // A new adapter is set on each refresh, and it counts and picks infected items from
            // scanItems on every call, so additions and removals show up on the next redraw.
            mLv.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    int infectedCount = 0;
                    for (int i = 0; i < scanItems.size(); i++) {
                        if (scanItems.get(i).response != null && scanItems.get(i).response.getPositives() > 0) {
                            infectedCount++;
                        }
                    }
                    return infectedCount;
                }

                @Override
                public Object getItem(int i) {
                    return null;
                }

                @Override
                public long getItemId(int i) {
                    return 0;
                }

                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    if (view == null) {
                        view = inflater.inflate(R.layout.item_md5, viewGroup, false);
                    }
                    // Finds the item for row i as the (i+1)-th infected entry in scanItems. For
                    // example, with infected items at indexes 1 and 3, row 1 counts 1 at index 1
                    // and 2 at index 3, so index 3 is shown.
                    ScanItem item = new ScanItem();
                    int infectedCount = 0;
                    for (int ii = 0; ii < scanItems.size(); ii++) {
                        if (scanItems.get(ii).response != null && scanItems.get(ii).response.getPositives() > 0) {
                            infectedCount++;
                        }
                        if (infectedCount == i + 1) {
                            item = scanItems.get(ii);
                            break;
                        }
                    }
                    if (item != null) {
                        ((ImageView) view.findViewById(R.id.iv_scan_state)).setImageResource(R.drawable.ic_antivirus);
                        ((TextView) view.findViewById(R.id.tv_app_name)).setText(item.name);
                        ((ImageView) view.findViewById(R.id.iv_icon)).setImageDrawable(item.icon);
                    }
                    return view;
                }
            });
            mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Uses the same (i+1)-th infected lookup as getView, so the tapped row opens
                    // the item it displays.
                    ScanItem item = new ScanItem();
                    int infectedCount = 0;
                    for (int ii = 0; ii < scanItems.size(); ii++) {
                        if (scanItems.get(ii).response != null && scanItems.get(ii).response.getPositives() > 0) {
                            infectedCount++;
                        }
                        if (infectedCount == i + 1) {
                            item = scanItems.get(ii);
                            break;
                        }
                    }
                    if (item != null) {
                        // APK items open the result screen with the entity alone; other files also
                        // pass a type extra chosen from the extension, where any path not ending
                        // in .com or .txt gets ".zip".
                        if (item.appInfo != null) {
                            MD5Entity entity = new MD5Entity();
                            entity.setScanState(ScanState.SCAN_SUCCESS);
                            entity.setMD5(item.md5);
                            entity.setResponse(item.response);
                            entity.setApkFile(item.file.getAbsolutePath());
                            entity.setApplicationInfo(item.appInfo);
                            Intent intent = new Intent(FullScanActivity.this, MD5ResultActivity.class);
                            intent.putExtra("entity", entity);
                            startActivityForResult(intent, 10000);
                        } else {
                            MD5Entity entity = new MD5Entity();
                            entity.setScanState(ScanState.SCAN_SUCCESS);
                            entity.setMD5(item.md5);
                            entity.setResponse(item.response);
                            entity.setApkFile(item.file.getAbsolutePath());
                            entity.setApplicationInfo(item.appInfo);
                            if (item.file.getAbsolutePath().toLowerCase().endsWith(".com")) {
                                Intent intent = new Intent(FullScanActivity.this, MD5ResultActivity.class);
                                intent.putExtra("type", ".com");
                                intent.putExtra("entity", entity);
                                startActivityForResult(intent, 10000);
                            } else if (item.file.getAbsolutePath().toLowerCase().endsWith(".txt")) {
                                Intent intent = new Intent(FullScanActivity.this, MD5ResultActivity.class);
                                intent.putExtra("type", ".txt");
                                intent.putExtra("entity", entity);
                                startActivityForResult(intent, 10000);
                            } else {
                                Intent intent = new Intent(FullScanActivity.this, MD5ResultActivity.class);
                                intent.putExtra("type", ".zip");
                                intent.putExtra("entity", entity);
                                startActivityForResult(intent, 10000);
                            }
                        }
                    }
                }
            });
        }
        long cur = SystemClock.elapsedRealtime();
        // allDone is false while any item still has no stored report.
        boolean allDone = true;
        for (int i = 0; i < scanItems.size(); i++) {
            if (scanItems.get(i).response == null) {
                allDone = false;
            }
        }
        if (hasVirus) {
            mResult.setText(R.string.has_antivitus);
        }
        // While replies are missing and less than 120000 ms have passed, the in-progress text
        // overrides the virus text. Otherwise, once the walk has finished, the safe text shows
        // when nothing was infected and the cancel button is hidden. For example, 130 s in with
        // replies still pending and the walk done, the final text appears anyway.
        if (allDone == false && (cur - startTime < 120000)) {
            mResult.setText(R.string.main_cleaning);
        } else {
            if(scanFinished){
                if(!hasVirus){
                    mResult.setText(R.string.safe);
                }
                mBtCancel.setVisibility(View.GONE);
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 is the request code for every result screen. With RESULT_OK and an entity, the
        // item of that file is removed and the results are redrawn.
        if (requestCode == 10000) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    MD5Entity entity = data.getParcelableExtra("entity");
                    if (entity != null) {
                        // Only the first item whose path equals the entity's file is removed;
                        // other items with the same hash stay.
                        for (int i = 0; i < scanItems.size(); i++) {
                            if (scanItems.get(i).file.getAbsolutePath().equals(entity.getApkFile())) {
                                scanItems.remove(i);
                                break;
                            }
                        }
                        refreshResults();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued replies and delayed re-queries are dropped from the handler, and any that arrive
        // later stop at the cancelled check.
        this.cancelled = true;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the banner across the full width, centered, each time the screen resumes.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        AdHelper.getInstance(getApplicationContext()).showBanner(mAdLayout, params);
    }


}
