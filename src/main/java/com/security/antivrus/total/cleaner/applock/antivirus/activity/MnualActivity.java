/*
 * Runs a file-scan screen: it hashes the file named by the "path" extra, looks that hash up
 * through AntiVirusManager, uploads the file when no report exists yet, and lists each scan
 * entry's name and result from the report. The scan steps are chained through one Handler: worker
 * threads and AntiVirusManager calls post numbered messages, and handleMessage updates the views
 * and picks the next step. The cancelled flag, retryCount, started and partial are shared across
 * these messages, and once cancelled is set the steps that start more work are skipped until
 * restartScan clears it. Three button layouts (cancel only, back with try again, back with delete)
 * mark the running, failed and finished states.
 */
package com.security.antivrus.total.cleaner.applock.antivirus.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.antivirus.AntiVirusManager;
import com.security.antivrus.total.cleaner.applock.antivirus.FileMd5Util;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.PostFileResponse;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.Scans;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.VirusResponse;
import com.security.antivrus.total.cleaner.applock.antivirus.parser.UriPathResolver;
import com.security.antivrus.total.cleaner.applock.base.UnLockActivity;
import com.security.antivrus.total.cleaner.applock.view.cleanview.ProgressBarCircularIndeterminate;
import com.security.antivrus.total.cleaner.applock.util.EventTracker;
import com.security.antivrus.total.cleaner.applock.view.NumberProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 手动上传样本扫描
 */
public class MnualActivity extends UnLockActivity implements View.OnClickListener {


    /**
     * 文件显示
     */
    @Bind(R.id.tv_file)
    TextView mTvFile;
    /**
     * 状态显示
     */
    @Bind(R.id.tv_state)
    TextView mTvState;
    /**
     * 提示条目
     */
    @Bind(R.id.tv_tip)
    TextView mTvTip;
    /**
     * 结果
     */
    @Bind(R.id.lv)
    ListView mLv;
    /**
     * 安全提示
     */
    @Bind(R.id.tv_safe)
    TextView mTvSafe;
    /**
     * Visible only while a query or upload is in progress; its click asks AntiVirusManager to
     * cancel the upload.
     */
    @Bind(R.id.bt_cancel)
    Button mBtCancel;
    @Bind(R.id.bt_delete)
    Button mBtDelete;
    @Bind(R.id.fl_bottom)
    LinearLayout mFlBottom;
    /**
     * Passed into the query and upload calls; the handler also sets it directly to 0, 1, 99 and
     * 100 to mark steps, and the failure views turn its bar and text red.
     */
    @Bind(R.id.npb)
    NumberProgressBar mNpb;

    /**
     * Back and try again both cancel the scan first; their clicks attach "finish" or "again" as
     * the action that the handler's cancel case reads from msg.obj.
     */
    @Bind(R.id.bt_back)
    Button mBtBack;
    @Bind(R.id.bt_try_again)
    Button mBtTryAgain;
    /**
     * Indeterminate spinner shown from initViews until showResults or showError hides it.
     */
    @Bind(R.id.pbci)
    ProgressBarCircularIndeterminate mPbci;

    private ResultAdapter adapter;//适配器
    private VirusResponse virusResponse;//返回的响应内容
    private PostFileResponse postResponse;//上传文件的响应内容
    private File file;//传入的文件
    private String md5;//md5
    private String filePath;//文件路径
    private int retryCount = 0;//重试次数，如果重试次数达到2次，取消进度
    private List<ScanItem> scanItems = new ArrayList<ScanItem>();//视图内容
    private boolean cancelled = false;//取消放重复执行action
    /**
     * Created as a field of the activity on its main thread, so every message below is handled
     * there; the worker threads only sleep or hash and then post back to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case is one step of the scan; the cases that start more work check cancelled
            // first, so messages arriving after a cancel change nothing.
            switch (msg.what) {
                /*文件md5获得，文件查询*/
                case 0x7b://123
                    if (!cancelled) {
                        mTvState.setText(String.format(getString(R.string.file_state), getString(R.string.file_scan)));
                        mTvTip.setText(getString(R.string.upload_check_waiting));
                        // A running query shows only the cancel button and hides any list left
                        // from an earlier result.
                        showCancelOnly();
                        mLv.setVisibility(View.GONE);
                        //进行md5查询
                        AntiVirusManager.queryByHash(getApplicationContext(), handler, md5, mNpb);
                    }
                    break;
                //文件上传失败，重试上传
                case 400:
                    if (!cancelled) {
                        // retryCount already counts uploads made, since case 0x1c8 raises it
                        // before each one. After the first upload it is 1, so a failure schedules
                        // one more upload; after that it is 2 and a further failure shows the
                        // error.
                        if (retryCount < 2) {
                            // The one-second pause runs on a worker thread so the handler is not
                            // blocked before the re-upload message is posted.
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    SystemClock.sleep(1000);
                                    EventTracker.getInstance(getApplicationContext()).logEvent("文件扫描界面", "Handle", "文件上传失败---再尝试");
                                    handler.sendEmptyMessage(0x1c8);

                                }
                            }.start();
                        } else {
                            EventTracker.getInstance(getApplicationContext()).logEvent("文件扫描界面", "Handle", "文件上传失败---取消");
                            showError(R.string.upload_it_fail);
                        }

                    }
                    break;
                //文件不存在
                case 410:
                    EventTracker.getInstance(getApplicationContext()).logEvent("文件扫描界面", "Handle", "文件不存在");
                    cancelled = true;
                    showFileNotFound(R.string.file_no_find);
                    break;
                //上传文件
                case 0x1c8://456
                    if (!cancelled) {
                        // Counted before the upload starts, so both the 400 retry check and the
                        // code 0 check in case 900 see how many uploads were made.
                        retryCount++;
                        // Restarts the bar from 0 for the new upload; the same bar is handed to
                        // AntiVirusManager.uploadFile.
                        mNpb.setProgress(0);
                        AntiVirusManager.uploadFile(handler, file, mNpb);
                        mTvState.setText(String.format(getString(R.string.file_state), getString(R.string.file_upload)));
                        mTvTip.setText(getString(R.string.upload_check_waiting));
                        showCancelOnly();
                        mLv.setVisibility(View.GONE);
                    }
                    break;
                //取消
                case 500:
                // Both cancel codes share this path. The error view is shown first; msg.obj may
                // carry "finish" to close the screen or "again" to rescan, and any other value,
                // null included, leaves the error view with back and try again.
                case 0x320://800
                    showError(R.string.cancel_antivirus);
                    String action = (String) msg.obj;
                    // Set after showError so pending query, upload and result messages are
                    // dropped; restartScan clears it again.
                    cancelled = true;
                    EventTracker.getInstance(getApplicationContext()).logEvent("文件扫描界面", "Handle", "扫描取消");
                    if ("finish".equals(action)) {
                        finish();
                    } else if ("again".equals(action)) {
                        restartScan();
                    }
                    break;
                //文件上传成功，通过哈希获取扫描结果
                case 600:
                    if (!cancelled) {
                        EventTracker.getInstance(getApplicationContext()).logEvent("文件扫描界面", "Handle", "文件上传成功");
                        // 99 rather than 100 marks the upload as done while the report is still
                        // pending; only showResults sets 100.
                        mNpb.setProgress(99);
                        mTvState.setText(String.format(getString(R.string.file_state), getString(R.string.scan_file)));
                        postResponse = (PostFileResponse) msg.obj;
                        // Waits two seconds off the main thread, then posts 0x7b, which queries
                        // the hash again to fetch the report for the uploaded file.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                SystemClock.sleep(2000);
                                sendEmptyMessage(0x7b);
                            }
                        }.start();
                    }
                    break;
                //获取扫描结果失败
                case 700:
                    if (!cancelled) {
                        EventTracker.getInstance(getApplicationContext()).logEvent("文件扫描界面", "Handle", "文件获取结果失败---取消");
                        showError(R.string.scan_it_fail);
                    }
                    break;
                //得到的值的信息错误
                case 710:
                    // Like the missing-file case, this runs even when cancelled and stops any
                    // further steps by setting cancelled.
                    EventTracker.getInstance(getApplicationContext()).logEvent("文件扫描界面", "Handle", "值不正确");
                    cancelled = true;
                    showParseFailure(R.string.file_no_pars);
                    break;
                //获取扫描结果
                case 900:
                    if (!cancelled) {
                        // A null report is treated as a failed fetch and routed through 700.
                        virusResponse = (VirusResponse) msg.obj;
                        if (virusResponse == null) {
                            sendEmptyMessage(700);
                        } else {
                            // Code 0 means no report exists for this hash yet, so the file is
                            // uploaded, at most twice in all; a third code 0 takes the failure path
                            // through 700. Code 3 is a partial report and 1 a complete one; -1 takes
                            // the failure path through 700. Any other code leaves the screen
                            // unchanged and posts nothing more.
                            switch (virusResponse.getResponse_code()) {
                                case 0:
                                    if (retryCount >= 2) {
                                        sendEmptyMessage(700);
                                        break;
                                    }
                                    mNpb.setProgress(1);
                                    EventTracker.getInstance(getApplicationContext()).logEvent("文件扫描界面", "Handle", "文件获取结果成功---没有结果(post文件)");
                                    handler.sendEmptyMessage(0x1c8);
                                    break;
                                case 3:
                                    mNpb.setProgress(99);
                                    // partial is set before showResults, which uses it to choose
                                    // between the final list and another query.
                                    partial = true;
                                    showResults();
                                    EventTracker.getInstance(getApplicationContext()).logEvent("文件扫描界面", "Handle", "文件获取结果成功---部分完成");
                                    break;
                                case 1:
                                    mNpb.setProgress(99);
                                    partial = false;
                                    showResults();
                                    EventTracker.getInstance(getApplicationContext()).logEvent("文件扫描界面", "Handle", "文件获取结果成功---已完成");
                                    break;
                                case -1:
                                    sendEmptyMessage(700);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Used by the try again action after a cancel: it clears the flags and retry count, resets the
     * views from their error state, and hashes the file again on a worker thread, which starts the
     * same chain as onStart.
     */
    private void restartScan() {
        started = false;
        cancelled = false;
        retryCount = 0;
        initViews();
        if (!started) {
            started = true;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // Hashing runs on a worker thread; if it throws, nothing is posted and the
                        // screen stays in its initial state.
                        md5 = FileMd5Util.getLargeFileMd5(file);
                        handler.sendEmptyMessage(0x7b);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }.start();
        }
    }

    /**
     * Reads the file path from the "path" intent extra; file stays null when the extra is missing
     * or empty, and a path that does not exist also closes the screen with RESULT_CANCELED.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mnual);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        filePath = getIntent().getStringExtra("path");
        file = TextUtils.isEmpty(filePath) ? null : new File(filePath);
        if (TextUtils.isEmpty(filePath) || file == null || (!file.exists())) {// 当页面传入参数为空时关闭
            setResult(RESULT_CANCELED);
            finish();
        }

        initViews();
        EventTracker.getInstance(getApplicationContext()).logEvent("屏幕浏览", "手动杀毒界面");
    }

    /**
     * Final-result layout: back and delete, without cancel or try again.
     */
    private void showDeleteOnly() {
        mBtBack.setVisibility(View.VISIBLE);
        mBtTryAgain.setVisibility(View.GONE);
        mBtCancel.setVisibility(View.GONE);
        mBtDelete.setVisibility(View.VISIBLE);
    }

    /**
     * Failure layout: back and try again, hiding cancel and delete.
     */
    private void showRetryButtons() {
        mBtBack.setVisibility(View.VISIBLE);
        mBtTryAgain.setVisibility(View.VISIBLE);
        mBtCancel.setVisibility(View.GONE);
        mBtDelete.setVisibility(View.GONE);
    }

    /**
     * In-progress layout: cancel alone.
     */
    private void showCancelOnly() {
        mBtBack.setVisibility(View.GONE);
        mBtTryAgain.setVisibility(View.GONE);
        mBtCancel.setVisibility(View.VISIBLE);
        mBtDelete.setVisibility(View.GONE);
    }


    /**
     * Only the home arrow is handled, by closing the screen; other items return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onOptionsItemSelected = false;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            onOptionsItemSelected = true;
        }
        return onOptionsItemSelected;
    }

    /**
     * Puts the screen in its starting state. restartScan calls it again to undo an error view, so
     * it restores the progress colours that the failure views turned red and sets the four button
     * listeners again.
     */
    private void initViews() {

        mTvFile.setText(String.format(getString(R.string.file_name), filePath));
        mTvState.setText(String.format(getString(R.string.file_state), "uploading"));
        mTvTip.setText(getString(R.string.upload_check_waiting));
        mTvTip.setVisibility(View.VISIBLE);
        mPbci.setVisibility(View.VISIBLE);
        mNpb.setProgress(0);
        mNpb.setProgressTextColor(getResources().getColor(R.color.pro));
        mNpb.setReachedBarColor(getResources().getColor(R.color.pro));
        mBtCancel.setOnClickListener(this);
        mBtDelete.setOnClickListener(this);
        mBtBack.setOnClickListener(this);
        mBtTryAgain.setOnClickListener(this);

        showCancelOnly();
    }

    /**
     * Guards the scan start so onStart does not begin a second hashing thread; restartScan clears
     * it and sets it again.
     */
    boolean started = false;// 标识符，标记是否准备开始

    @Override
    protected void onStart() {
        super.onStart();
        // Only the first onStart hashes the file and starts the scan; a return from the
        // background finds the scan already running or done.
        if (!started) {// 获取MD5后开始扫毒
            started = true;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        md5 = FileMd5Util.getLargeFileMd5(file);
                        handler.sendEmptyMessage(0x7b);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }.start();
        }
    }

    /**
     * Shared by failures and cancels: hides the tip, list, spinner and safe text and turns the bar
     * red. showRetryButtons runs last, so the buttons left visible are back and try again.
     */
    private void showError(@StringRes int err) {
        mTvState.setText(String.format(getString(R.string.file_state), getString(err)));
        mTvTip.setVisibility(View.GONE);
        mLv.setVisibility(View.GONE);
        mPbci.setVisibility(View.GONE);
        mTvSafe.setVisibility(View.GONE);
        mNpb.setReachedBarColor(getResources().getColor(R.color.red));
        mNpb.setProgressTextColor(getResources().getColor(R.color.red));

        mBtDelete.setVisibility(View.VISIBLE);
        mBtCancel.setVisibility(View.GONE);
        showRetryButtons();
        Toast.makeText(this, getString(err), Toast.LENGTH_SHORT).show();
    }

    /**
     * Missing-file view: back and a delete button that is visible but disabled; the bar colour and
     * spinner are left as they were.
     */
    private void showFileNotFound(@StringRes int err) {
        mTvState.setText(String.format(getString(R.string.file_state), getString(err)));
        mTvTip.setVisibility(View.GONE);
        mLv.setVisibility(View.GONE);
        mTvSafe.setVisibility(View.GONE);

        mBtCancel.setVisibility(View.GONE);
        mBtDelete.setVisibility(View.VISIBLE);
        mBtDelete.setEnabled(false);
        showDeleteOnly();
        Toast.makeText(this, getString(err), Toast.LENGTH_SHORT).show();
    }

    /**
     * Like the missing-file view, but it does not disable delete, and it turns the bar red.
     */
    private void showParseFailure(@StringRes int err) {
        mTvState.setText(String.format(getString(R.string.file_state), getString(err)));
        mTvTip.setVisibility(View.GONE);
        mLv.setVisibility(View.GONE);
        mTvSafe.setVisibility(View.GONE);
        mBtCancel.setVisibility(View.GONE);
        mBtDelete.setVisibility(View.VISIBLE);
        showDeleteOnly();
        mNpb.setReachedBarColor(getResources().getColor(R.color.red));
        mNpb.setProgressTextColor(getResources().getColor(R.color.red));
        Toast.makeText(this, getString(err), Toast.LENGTH_SHORT).show();
    }

    /**
     * Called from case 900 for codes 1 and 3. It always rebuilds the row list from the report,
     * then either shows the final result or, for a partial report with no positives, schedules
     * another query.
     */
    private void showResults() {

        mBtCancel.setEnabled(true);
        HashMap<String, Scans> map = virusResponse.getScans();
        // The list is rebuilt on each report. Rows follow HashMap key order, which is not
        // guaranteed to be stable between reports. A report without scans lists no rows.
        scanItems.clear();
        if (map != null) {
            for (String item : map.keySet()) {
                ScanItem scan = new ScanItem();
                scan.name = item;
                scan.result = map.get(item).getResult();
                scanItems.add(scan);
            }
        }
        mLv.setVisibility(View.VISIBLE);
        mTvSafe.setVisibility(View.GONE);
        // Examples: a complete report (partial false) shows the result at 100; a partial report
        // with 2 positives also shows it, since the file is already flagged; a partial report with
        // 0 positives waits two seconds and posts 0x7b to query again.
        if (cancelled || (!partial || virusResponse.getPositives() > 0)) {//已取消、已全部完成或已有阳性结果时显示结果，否则稍后重新查询
            mNpb.setProgress(100);
            mTvState.setText(String.format(getResources().getString(R.string.file_state), getString(R.string.scan_end)));
            mTvTip.setVisibility(View.VISIBLE);
            mBtCancel.setVisibility(View.GONE);
            mBtDelete.setVisibility(View.VISIBLE);
            // A new adapter is made each time the final result is shown, over the scanItems list
            // just filled.
            adapter = new ResultAdapter(MnualActivity.this, scanItems);
            mLv.setAdapter(adapter);
            mPbci.setVisibility(View.GONE);
            showDeleteOnly();
        } else {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    partial = false;
                    SystemClock.sleep(2000);
                    handler.sendEmptyMessage(0x7b);
                }
            }.start();

        }
    }

    /**
     * One row of the result list: a scan entry's key from the report and its result string.
     */
    class ScanItem {
        String name;
        String result;
    }

    /**
     * Reads rows straight from the list it is given, without copying it, and inflates
     * item_md5_result for each row.
     */
    public class ResultAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private List<MnualActivity.ScanItem> results;

        @Override
        public Object getItem(int position) {
            return getResult(position);
        }

        public ResultAdapter(Context context, List<MnualActivity.ScanItem> result) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.results = result;
        }

        @Override
        public int getCount() {
            return results.size();
        }

        /**
         * Positions come from the ListView and must be below getCount; List.get throws otherwise.
         */
        public MnualActivity.ScanItem getResult(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row when one is passed in; the ViewHolder stored in its tag at
         * inflation saves looking up the two text views again.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.item_md5_result, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            MnualActivity.ScanItem result = getResult(position);
            ViewHolder holder = (MnualActivity.ResultAdapter.ViewHolder) convertView
                    .getTag();
            bindView(result, holder);
            return convertView;
        }

        /**
         * String concatenation shows a null name or result as "null". Only an exact,
         * case-sensitive "safe" result is drawn black; every other result, null included, is drawn
         * red.
         */
        private void bindView(MnualActivity.ScanItem result,
                              MnualActivity.ResultAdapter.ViewHolder holder) {
            holder.nameView.setText(result.name + "");
            holder.resultView.setText(result.result + "");
            if ("safe".equals(result.result)) {
                holder.resultView.setTextColor(getResources().getColor(
                        R.color.text_black));
            } else {
                holder.resultView.setTextColor(getResources().getColor(
                        R.color.red));
            }
        }

        protected class ViewHolder {
            private TextView nameView;
            private TextView resultView;

            public ViewHolder(View convertView) {
                this.nameView = (TextView) convertView
                        .findViewById(R.id.tv_name);
                this.resultView = (TextView) convertView
                        .findViewById(R.id.tv_result);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        partial = false;
    }

    /**
     * Set by case 900 from the response code: true for code 3, false for code 1; showResults reads
     * it to decide whether to query again.
     */
    private boolean partial = false;// 是否，部分完成

    /**
     * Cancel, back and try again only ask AntiVirusManager to cancel; the screen changes when the
     * handler's cancel case runs. Delete closes the screen only when UriPathResolver.delete
     * reports success, and otherwise stays open with a failure toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                AntiVirusManager.cancelUpload(handler);
                break;
            case R.id.bt_back:
                AntiVirusManager.cancelUploadWithMessage(handler, "finish");
                break;
            case R.id.bt_try_again:
                AntiVirusManager.cancelUploadWithMessage(handler, "again");
                break;
            case R.id.bt_delete:
                if (UriPathResolver.delete(file)) {
                    Toast.makeText(this, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(this, getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }
}
