/*
 * Runs a full storage scan screen. A file walk reports each file, and each file ending in .apk,
 * .com, .txt or .zip is hashed with MD5, kept as a scan item and looked up by hash. All replies
 * come back through one Handler on the main thread, which uploads files that have no report,
 * queries again after five seconds on a partial report, and rebuilds the result view on each
 * complete report. The result view lists the items whose report has positives and opens a detail
 * screen on click; removeInfectedApps passes each bound row's item to deleteOrUninstall on its own
 * thread. A volatile cancelled flag, set by the cancel button, removeInfectedApps and onDestroy,
 * stops further queries, while scanItems itself is only changed on the main thread.
 */
package com.security.antivrus.total.cleaner.applock.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welvelio.adsplugin.ads.AdHelper;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.ads.AdDisplayHelper;
import com.security.antivrus.total.cleaner.applock.antivirus.AntiVirusManager;
import com.security.antivrus.total.cleaner.applock.antivirus.FileMd5Util;
import com.security.antivrus.total.cleaner.applock.antivirus.activity.MD5ResultActivity;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.MD5Entity;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.PostFileResponse;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.ScanState;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.VirusResponse;
import com.security.antivrus.total.cleaner.applock.base.UnLockActivity;
import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;
import com.security.antivrus.total.cleaner.applock.util.ActionBarStyler;
import com.security.antivrus.total.cleaner.applock.util.EventTracker;
import com.security.antivrus.total.cleaner.applock.util.FileScanner;
import com.security.antivrus.total.cleaner.applock.util.ListViewUtils;
import com.security.antivrus.total.cleaner.applock.util.ToolbarUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Items are matched across the asynchronous replies by their MD5 string. The result list is
 * addressed by position among the items whose response has positives above zero, not by index in
 * scanItems.
 */
public class NewFullScanActivity extends UnLockActivity {

    /**
     * The annotated fields are filled by the generated view binder during ButterKnife.bind in
     * onCreate. They must stay non-private so that binder can assign them.
     */
    @Bind(R.id.tv_dir)
    TextView tv_dir;
    @Bind(R.id.tv_file)
    TextView tv_file;
    @Bind(R.id.bt_cancel)
    Button mBtCancel;
    @Bind(R.id.lv)
    ListView mLv;
    @Bind(R.id.tv_result)
    TextView mResult;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.iv_logo)
    ImageView ivLogo;
    @Bind(R.id.iv_scan_line)
    ImageView ivScanLine;
    @Bind(R.id.fl_bottom)
    LinearLayout flBottom;
    @Bind(R.id.rl_afs_top)
    RelativeLayout rlAfsTop;
    @Bind(R.id.fl_google_mar10_2)
    FrameLayout flGoogleMar102;
    /**
     * Set in onCreate and used by the result adapter to inflate rows, so it is null until onCreate
     * has run.
     */
    LayoutInflater inflater;

    /**
     * Kept so a restart or a stop can cancel the running rotation. It is null until the first
     * startScanAnimation.
     */
    private ObjectAnimator scanLineAnimator;

    /**
     * One scanned file. file, md5, label and icon are set when the item is built. appInfo is
     * non-null only for .apk files, and response stays null until a reply with response code 1 or
     * 3 arrives for its hash.
     */
    private class ScanItem {
        public File file;
        public String md5;
        public String label;
        public Drawable icon;
        public ApplicationInfo appInfo;
        public VirusResponse response;
    }

    /**
     * Accepted files, in the order their UI-thread runnables ran. The handler, the adapter and the
     * click listener all search it linearly from the start.
     */
    private ArrayList<ScanItem> scanItems = new ArrayList<ScanItem>();
    /**
     * Rebuilt on each showScanResult call that finds positives, and kept so that
     * removeInfectedApps can notify it.
     */
    private BaseAdapter resultAdapter;
    // Also read by the storage walk's thread.
    private volatile boolean cancelled;
    /**
     * Created without a Looper argument, so it handles messages on the thread that constructs the
     * activity. Codes: 900 carries a VirusResponse from a hash query, 400 an MD5 string to upload,
     * 600 a PostFileResponse from an upload, and 700 ends a lookup.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 400: {
                    // no result for this hash yet: upload the file itself
                    if (!cancelled) {
                        // The first item with this hash supplies the file. Files with identical
                        // content share the hash, so only the first one's file is uploaded.
                        String md5 = (String) msg.obj;

                        File file = null;
                        for (int i = 0; i < scanItems.size(); i++) {
                            ScanItem item = scanItems.get(i);
                            if (item.md5.equals(md5)) {
                                file = item.file;
                                break;
                            }
                        }
                        // If no item has this hash, for example after it was removed on return
                        // from the detail screen, nothing is uploaded and this file's chain ends.
                        if (file != null) {
                            AntiVirusManager.uploadFile(handler, file, null);
                        }
                    }
                    break;
                }
                case 600: {
                    // file uploaded: query the report by its hash
                    if (!cancelled) {
                        // The upload reply is matched back by the hash it reports. The item only
                        // confirms that the entry still exists, because the follow-up query uses
                        // the same md5 string.
                        PostFileResponse response = (PostFileResponse) msg.obj;

                        ScanItem target = null;
                        for (int i = 0; i < scanItems.size(); i++) {
                            ScanItem item = scanItems.get(i);
                            if (item.md5.equals(response.getMd5())) {
                                target = item;
                                break;
                            }
                        }
                        if (target != null) {
                            AntiVirusManager.queryByHash(getApplicationContext(), handler,
                                    target.md5, null);
                        }
                    }
                    break;
                }
                // Terminal code, sent for a null or -1 reply. It does nothing, so the lookup chain
                // for that file stops here.
                case 700:
                    break;
                case 900: {
                    if (!cancelled) {
                        VirusResponse response = (VirusResponse) msg.obj;
                        // A null reply cannot be matched to any item, so it only ends the chain
                        // through 700.
                        if (response == null) {
                            this.sendEmptyMessage(700);
                            return;
                        }
                        // The resource field is the fallback when the reply has no md5. If both
                        // are null, no item matches, and a later 400 for this reply finds no file
                        // to upload.
                        String md5 = response.getMd5();
                        if (md5 == null) {
                            md5 = response.getResource();
                        }

                        // Lookup is by hash, and the first match wins. Two scanned files with the
                        // same content share one hash, so each of them receives the response.
                        ScanItem target = null;
                        for (int i = 0; i < scanItems.size(); i++) {
                            ScanItem item = scanItems.get(i);
                            if (item.md5.equals(md5)) {
                                target = item;
                                break;
                            }
                        }

                        if (target != null) {
                            // Only complete (1) or partial (3) reports are stored on items. Codes
                            // 0 and -1 leave any earlier response in place.
                            if (response.getResponse_code() == 1 || response.getResponse_code() == 3) {
                                for (int i = 0; i < scanItems.size(); i++) {
                                    if (scanItems.get(i).md5.equals(md5)) scanItems.get(i).response = response;
                                }
                            }
                        }

                        // This switch runs even when no item matched. 0 means no report yet, so
                        // the file is uploaded via 400; 1 rebuilds the results; 3 queries again
                        // after 5000 ms; -1 stops. Any other code does nothing further.
                        switch (response.getResponse_code()) {
                            case 0:
                                Message msg1 = handler.obtainMessage();
                                msg1.obj = md5;
                                msg1.what = 400;
                                // Going through message 400 makes the upload pass its own
                                // cancelled check and item lookup when that message is handled.
                                this.sendMessage(msg1);

                                EventTracker.getInstance(getApplicationContext())
                                        .logEvent("\u5168\u76d8\u626b\u63cf\u754c\u9762", "Handle",
                                                "\u6587\u4ef6\u83b7\u53d6\u7ed3\u679c\u6210\u529f---\u6ca1\u6709\u7ed3\u679c(post\u6587\u4ef6)");
                                break;
                            case 1:
                                // Runs once per complete report, so each one rebuilds the adapter
                                // and empties selectedItems again.
                                showScanResult();
                                EventTracker.getInstance(getApplicationContext())
                                        .logEvent("\u5168\u76d8\u626b\u63cf\u754c\u9762", "Handle",
                                                "\u6587\u4ef6\u83b7\u53d6\u7ed3\u679c\u6210\u529f---\u5df2\u5b8c\u6210");
                                break;
                            case 3:
                                // The re-query captures the matched item, and when no item matched
                                // t is null and nothing is requested. The delayed runnable is
                                // posted on this handler, so removeCallbacksAndMessages in
                                // onDestroy drops it if it has not run yet.
                                final ScanItem t = target;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (t != null && t.md5 != null) {
                                            AntiVirusManager.queryByHash(getApplicationContext(), handler,
                                                    t.md5, null);
                                        }
                                    }
                                }, 5000L);
                                EventTracker.getInstance(getApplicationContext())
                                        .logEvent("\u5168\u76d8\u626b\u63cf\u754c\u9762", "Handle",
                                                "\u6587\u4ef6\u83b7\u53d6\u7ed3\u679c\u6210\u529f---\u90e8\u5206\u5b8c\u6210");

                                break;
                            case -1:
                                this.sendEmptyMessage(700);
                                break;
                        }
                    }
                    break;
                }
            }
        }
    };
    private ArrayList<ScanItem> selectedItems = new ArrayList<ScanItem>();
    boolean hasInfected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must follow setContentView so the bound ids exist. It must also come
        // before the toolbar, the ad container and the cancel button are used below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_scan_new);
        ButterKnife.bind(this);
        ActionBarStyler.applyBackground(this, getResources().getDrawable(R.drawable.actionbar_background));
        ToolbarUtils.setup(getResources().getString(R.string.app_name), toolbar, this);
        EventTracker.getInstance(getApplicationContext()).logEvent("\u5c4f\u5e55\u6d4f\u89c8", "\u5168\u76d8\u626b\u63cf\u754c\u9762");

        AdDisplayHelper.showFullScreenAd("\u5f3a\u5236\u6740\u6bd2\u754c\u9762", 0);
        AdHelper.getInstance(AntiVirusApplication.instance).loadBanner(0);
        showAdBanner();

        // Assigned before the scan starts, and the adapter that uses it is only built later, from
        // a handler reply.
        inflater = LayoutInflater.from(this);

        AdHelper.getInstance(getApplicationContext()).preload();

        // The callbacks may arrive on the walk's thread, so every view change and every change to
        // scanItems is posted with runOnUiThread. Reading package data and hashing stay in the
        // callback, before anything is posted.
        FileScanner.startScan(new FileScanner.ScanCallback() {
            @Override
            public void onScanStart() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startScanAnimation();
                        tv_dir.setVisibility(View.VISIBLE);
                        tv_file.setVisibility(View.VISIBLE);
                        mResult.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onScanFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopScanAnimation();
                        tv_dir.setVisibility(View.GONE);
                        tv_file.setVisibility(View.GONE);
                        mResult.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onFileScanned(final File dir, final File file) {
                // Once cancelled, later files are neither shown nor hashed.
                if (cancelled) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            tv_dir.setText(dir.getAbsolutePath());
                            tv_file.setText(file.getName());
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The extension test lowercases the whole path, so a name ending in .APK matches
                // as well. The branches are tried in order, so a file gives at most one item, and
                // any other extension gives none.
                if (file.getAbsolutePath().toLowerCase().endsWith(".apk")) {
                    try {
                        final PackageManager pm = getPackageManager();
                        // getPackageArchiveInfo returns null for an archive it cannot parse. The
                        // NullPointerException that then follows on applicationInfo is swallowed
                        // by the empty catch below, so such a file adds no item.
                        final PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);

                        final ScanItem item = new ScanItem();
                        // The hash is computed here, before the item is posted, so the UI thread
                        // only filters, adds and queries.
                        final String md5 = FileMd5Util.getFileMd5(file);
                        item.file = file;
                        item.md5 = md5;
                        item.appInfo = packageInfo.applicationInfo;
                        item.icon = ContextCompat.getDrawable(NewFullScanActivity.this, R.drawable.apk);
                        item.label = packageInfo.applicationInfo.loadLabel(pm).toString();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the UI thread, because cancel can happen
                                // between the post and this run.
                                if (cancelled) return;
                                // These checks are substring matches on the package name. Any
                                // package containing one of them is never added or queried; the
                                // first, short one has to be a whole part of the name.
                                if (("." + item.appInfo.packageName + ".").contains(".elf.")) return;
                                if (item.appInfo.packageName.contains("com.tools.dbattery")) return;
                                if (item.appInfo.packageName.contains("com.security.antivirus.protection.power.remover")) return;
                                if (item.appInfo.packageName.contains("com.antivirus.battery.saver")) return;
                                if (item.appInfo.packageName.contains("com.antivirus.boost.clean")) return;
                                if (item.appInfo.packageName.contains("com.tools.dclean")) return;
                                // The item is added before its query, so the reply, handled later
                                // on this same thread, can find the item by hash.
                                scanItems.add(item);
                                AntiVirusManager.queryByHash(getApplicationContext(), handler,
                                        md5, null);
                            }
                        });
                    } catch (Exception ex) {
                    }
                } else if (file.getAbsolutePath().toLowerCase().endsWith(".com")) {
                    // .com, .txt and .zip items carry no appInfo. Their label is the lowercased
                    // full path, and only the icon differs between the three branches.
                    final ScanItem item = new ScanItem();
                    final String md5 = FileMd5Util.getFileMd5(file);
                    item.file = file;
                    item.md5 = md5;
                    item.appInfo = null;
                    item.icon = ContextCompat.getDrawable(NewFullScanActivity.this, R.drawable.icon_file);
                    item.label = file.getAbsolutePath().toLowerCase();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cancelled) return;
                            scanItems.add(item);
                            AntiVirusManager.queryByHash(getApplicationContext(), handler,
                                    md5, null);
                        }
                    });
                } else if (file.getAbsolutePath().toLowerCase().endsWith(".txt")) {
                    final ScanItem item = new ScanItem();
                    final String md5 = FileMd5Util.getFileMd5(file);
                    item.file = file;
                    item.md5 = md5;
                    item.appInfo = null;
                    item.icon = ContextCompat.getDrawable(NewFullScanActivity.this, R.drawable.icon_txt);
                    item.label = file.getAbsolutePath().toLowerCase();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cancelled) return;
                            scanItems.add(item);
                            AntiVirusManager.queryByHash(getApplicationContext(), handler,
                                    md5, null);
                        }
                    });
                } else if (file.getAbsolutePath().toLowerCase().endsWith(".zip")) {
                    final ScanItem item = new ScanItem();
                    final String md5 = FileMd5Util.getFileMd5(file);
                    item.file = file;
                    item.md5 = md5;
                    item.appInfo = null;
                    item.icon = ContextCompat.getDrawable(NewFullScanActivity.this, R.drawable.icon_zip);
                    item.label = file.getAbsolutePath().toLowerCase();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cancelled) return;
                            scanItems.add(item);
                            AntiVirusManager.queryByHash(getApplicationContext(), handler,
                                    md5, null);
                        }
                    });
                }
            }
        });
        setupCancelButton();
    }

    /**
     * Called from onCreate after ButterKnife.bind, so flGoogleMar102 is already assigned here.
     */
    private void showAdBanner() {
        AdDisplayHelper.shakeAndShowAd(flGoogleMar102, 0);
        flGoogleMar102.setVisibility(View.VISIBLE);
    }

    /**
     * This is the button's first role: stop the scan and close the screen. showScanResult later
     * replaces the listener.
     */
    private void setupCancelButton() {
        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelled = true;
                NewFullScanActivity.this.finish();
            }
        });
    }

    /**
     * Recomputes the view from scanItems alone, and the list is visible only when some item's
     * response has positives above 0. Example: responses with positives 0, 2 and one null response
     * give hasInfected true and one row. In that case the button becomes remove-all; otherwise it
     * just closes the screen.
     */
    private void showScanResult() {
        mLv.setVisibility(View.GONE);
        // Reset on every call so that a rebuild after removals can leave the infected state.
        hasInfected = false;
        for (int i = 0; i < scanItems.size(); i++) {
            if (scanItems.get(i).response != null) {
                if (scanItems.get(i).response.getPositives() <= 0) {
                    // this is safe
                } else {
                    mLv.setVisibility(View.VISIBLE);
                    hasInfected = true;
                }
            }
        }
        if (hasInfected) {
            mResult.setText(R.string.has_antivitus);
            mBtCancel.setText(R.string.remove_all);
            mBtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeInfectedApps();
                }
            });

            // Emptied before the new adapter binds any rows, because getView fills it again.
            selectedItems.clear();
            resultAdapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    // Counts items whose response has positives above 0. Items without a response
                    // are not counted.
                    int count = 0;
                    for (int i = 0; i < scanItems.size(); i++) {
                        if (scanItems.get(i).response != null) {
                            if (scanItems.get(i).response.getPositives() <= 0) {
                                // this is safe
                            } else {
                                count++;
                            }
                        }
                    }
                    return count;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = convertView;
                    if (view == null) {
                        view = inflater.inflate(R.layout.item_md5, parent, false);
                    }
                    // Finds the row's item by counting positive items in scanItems order, so
                    // position p is the (p+1)-th such item. Example: positives [null, 0, 3, 1] map
                    // position 0 to index 2 and position 1 to index 3.
                    ScanItem item = new ScanItem();
                    int count = 0;
                    for (int i = 0; i < scanItems.size(); i++) {
                        if (scanItems.get(i).response != null) {
                            if (scanItems.get(i).response.getPositives() <= 0) {
                                // this is safe
                            } else {
                                count++;
                            }
                        }
                        if (count == position + 1) {
                            item = scanItems.get(i);
                            // removeInfectedApps acts on this list. It is emptied when the adapter
                            // is rebuilt and holds each bound row's item once; setListViewHeight
                            // binds every row.
                            if (!selectedItems.contains(item)) selectedItems.add(item);
                            break;
                        }
                    }
                    if (item != null) {
                        ImageView ivScanState = (ImageView) view.findViewById(R.id.iv_scan_state);
                        ivScanState.setImageResource(R.drawable.ic_antivirus);

                        TextView tvAppName = (TextView) view.findViewById(R.id.tv_app_name);
                        tvAppName.setText(item.label);

                        ImageView ivAppIcon = (ImageView) view.findViewById(R.id.iv_icon);
                        ivAppIcon.setImageDrawable(item.icon);
                    }
                    return view;
                }
            };

            if (resultAdapter != null) {
                mLv.setAdapter(resultAdapter);
                ListViewUtils.setListViewHeight(mLv);
            }
            // The click listener maps positions to items with the same counting as getView.
            mLv.setOnItemClickListener(createItemClickListener());
        } else {
            // Items whose reply has not arrived count as clean here. A result shown before all
            // replies are in can therefore change on a later call.
            mResult.setText(R.string.safe);
            mBtCancel.setText(getResources().getString(R.string.cancel_antivirus));
            mBtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    /**
     * Sets cancelled first, so replies still in flight stop starting uploads or queries. Each
     * selected item is then handed to deleteOrUninstall on its own thread, and the view switches
     * to the finished state. scanItems is not changed here.
     */
    private void removeInfectedApps() {
        cancelled = true;
        for (int i = 0; i < selectedItems.size(); i++) {
            ScanItem item = selectedItems.get(i);
            // Built on the UI thread and held in a final local so the worker thread can capture
            // it.
            final MD5Entity entity = new MD5Entity();
            entity.setScanState(ScanState.SCAN_SUCCESS);
            entity.setMD5(item.md5);
            entity.setResponse(item.response);
            entity.setApkFile(item.file.getAbsolutePath());
            entity.setApplicationInfo(item.appInfo);
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    deleteOrUninstall(entity);
                }
            };
            thread.start();
            if (resultAdapter != null) {
                resultAdapter.notifyDataSetChanged();
            }
            // Hides the list after the last item. With an empty selection the loop body never runs
            // and the list stays as it was.
            if (i == selectedItems.size() - 1) {
                mLv.setVisibility(View.GONE);
            }
        }
        selectedItems.clear();

        tv_dir.setVisibility(View.GONE);
        tv_file.setVisibility(View.GONE);
        mResult.setText(getResources().getString(R.string.safe));
        mResult.setVisibility(View.VISIBLE);
        mBtCancel.setVisibility(View.GONE);
    }

    /**
     * Runs on a worker thread and uses only the application instance, so it holds no reference to
     * the activity. A non-empty path is deleted directly; an empty one opens the system uninstall
     * screen for the entity's package. FLAG_ACTIVITY_NEW_TASK is needed because that screen is
     * started from an application context.
     */
    private static void deleteOrUninstall(MD5Entity entity) {
        String apkFile = entity.getApkFile();
        if (!TextUtils.isEmpty(apkFile)) {
            File file = new File(apkFile);
            file.delete();
        } else {
            EventTracker.getInstance(AntiVirusApplication.instance).logEvent("\u5168\u76d8\u626b\u63cf\u754c\u9762",
                    "Handle", "\u5378\u8f7d");
            Intent intent = new Intent();
            Uri packageUri = Uri.parse("package:" + entity.getApplicationInfo().packageName);
            intent.setAction(Intent.ACTION_DELETE);
            intent.setData(packageUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AntiVirusApplication.instance.startActivity(intent);
        }
    }

    @NonNull
    private AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ScanItem item;
                ScanItem target = new ScanItem();
                int count = 0;
                for (int i = 0; i < scanItems.size(); i++) {
                    if (scanItems.get(i).response != null) {
                        if (scanItems.get(i).response.getPositives() <= 0) {
                            // this is safe
                        } else {
                            count++;
                        }
                    }
                    if (count == position + 1) {
                        target = scanItems.get(i);
                        break;
                    }
                }
                item = target;

                if (item != null) {
                    if (item.appInfo != null) {
                        MD5Entity entity = new MD5Entity();
                        entity.setScanState(ScanState.SCAN_SUCCESS);
                        entity.setMD5(item.md5);
                        entity.setResponse(item.response);
                        entity.setApkFile(item.file.getAbsolutePath());
                        entity.setApplicationInfo(item.appInfo);

                        Intent intent = new Intent(NewFullScanActivity.this, MD5ResultActivity.class);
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
                            Intent intent = new Intent(NewFullScanActivity.this, MD5ResultActivity.class);
                            intent.putExtra("type", ".com");
                            intent.putExtra("entity", entity);
                            startActivityForResult(intent, 10000);
                        } else if (item.file.getAbsolutePath().toLowerCase().endsWith(".txt")) {
                            Intent intent = new Intent(NewFullScanActivity.this, MD5ResultActivity.class);
                            intent.putExtra("type", ".txt");
                            intent.putExtra("entity", entity);
                            startActivityForResult(intent, 10000);
                        } else {
                            Intent intent = new Intent(NewFullScanActivity.this, MD5ResultActivity.class);
                            intent.putExtra("type", ".zip");
                            intent.putExtra("entity", entity);
                            startActivityForResult(intent, 10000);
                        }
                    }
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the detail screen that carries the entity removes an item.
        // The removal hits the entry of that file, and the result view is then rebuilt.
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            if (data != null) {
                MD5Entity entity = data.getParcelableExtra("entity");
                if (entity != null) {
                    // Items are matched by absolute path, the same value that went into the
                    // entity's apk file field when the detail screen was opened. Only the first
                    // match is removed.
                    for (int i = 0; i < scanItems.size(); i++) {
                        if (scanItems.get(i).file.getAbsolutePath().equals(entity.getApkFile())) {
                            scanItems.remove(i);
                            break;
                        }
                    }
                    // Rebuilds from the remaining items. If none of them has positives, the screen
                    // switches to the finished, no-threat state.
                    showScanResult();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops walk callbacks and any runnables already posted. removeCallbacksAndMessages(null)
        // then drops pending handler messages and the delayed five-second re-queries.
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
        stopScanAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Cancels any earlier animator before creating a new one, so repeated calls never leave two
     * rotations running. Both pivot coordinates come from the same dimension. One full turn takes
     * 3000 ms at constant speed and repeats until stopScanAnimation.
     */
    public void startScanAnimation() {
        if (scanLineAnimator != null) {
            scanLineAnimator.cancel();
        }
        ivScanLine.setVisibility(View.VISIBLE);
        ivScanLine.setPivotX(NewFullScanActivity.this.getResources().getDimension(R.dimen.md5_line_height_2));
        ivScanLine.setPivotY(NewFullScanActivity.this.getResources().getDimension(R.dimen.md5_line_height_2));
        scanLineAnimator = ObjectAnimator.ofFloat(ivScanLine, "rotation", 0.0f, 360.0f);
        scanLineAnimator.setDuration(3000);
        scanLineAnimator.setInterpolator(new LinearInterpolator());
        scanLineAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scanLineAnimator.setRepeatMode(ObjectAnimator.RESTART);
        scanLineAnimator.start();
    }

    /**
     * Also works before any start, because a null animator is skipped. The line is hidden in
     * either case.
     */
    public void stopScanAnimation() {
        if (scanLineAnimator != null) {
            scanLineAnimator.cancel();
        }
        ivScanLine.setVisibility(View.GONE);
    }
}
