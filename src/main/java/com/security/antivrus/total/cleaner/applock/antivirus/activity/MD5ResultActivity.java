/*
 * Shows the per-engine results of a virus scan for one installed app or one file, received as the
 * "entity" intent extra, and lets the user remove that app or file. onCreate fills the icon and
 * name, then turns the response's scans map into ScanItem rows that ScanAdapter shows in the list.
 * When there are no rows, it shows the safe text and possibly a native ad instead. The uninstall
 * button either starts the system uninstall, whose outcome onActivityResult decides by checking
 * whether the package is still installed, or deletes the file directly. Either way, the caller
 * gets RESULT_OK or RESULT_CANCELED.
 */
package com.security.antivrus.total.cleaner.applock.antivirus.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.security.antivrus.total.cleaner.applock.antivirus.entity.MD5Entity;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.Scans;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.VirusResponse;
import com.security.antivrus.total.cleaner.applock.base.UnLockActivity;
import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;
import com.security.antivrus.total.cleaner.applock.util.EventTracker;
import com.security.antivrus.total.cleaner.applock.util.PackageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MD5ResultActivity extends UnLockActivity {
    @Bind(R.id.iv_icon)
    ImageView mIvIcon;
    @Bind(R.id.tv_name)
    TextView mTvName;
    @Bind(R.id.lv)
    ListView mLv;
    @Bind(R.id.bt_uninstall)
    Button mBtUninstall;
    @Bind(R.id.tv_safe)
    TextView mTvSafe;
    @Bind(R.id.native_layout)
    FrameLayout mNativeLayout;
    /**
     * Set once in onCreate and read later by the click listener and onActivityResult, so both
     * depend on onCreate having got past the entity check.
     */
    private MD5Entity entity = null;
    /**
     * Filled from the scans map in onCreate and handed by reference to ScanAdapter, so the adapter
     * shows exactly this list.
     */
    private List<ScanItem> items = new ArrayList<>();
    private ScanAdapter adapter;
    private HashMap<String, Scans> scans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md5_result);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // Every later step sits inside the else, so a missing intent finishes the screen without
        // touching the views.
        if (getIntent() == null)
            finish();
        else {
            entity = getIntent().getParcelableExtra("entity");
            // An entity with no response has nothing to list, so the caller is told the screen was
            // cancelled.
            if (entity == null || entity.getResponse() == null) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                // An installed app carries ApplicationInfo and gets its real icon and label. A
                // file has none, so the "type" extra picks a generic icon and the file path
                // becomes the name. Any other type leaves both as the layout sets them.
                if (entity.getApplicationInfo() != null) {
                    mIvIcon.setImageDrawable(entity.getApplicationInfo().loadIcon(getPackageManager()));
                    mTvName.setText(getPackageManager().getApplicationLabel(entity.getApplicationInfo()));
                } else {
                    switch (getIntent().getStringExtra("type")) {
                        case ".txt":
                            mIvIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_txt));
                            mTvName.setText(entity.getApkFile());
                            break;
                        case ".zip":
                            mIvIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_zip));
                            mTvName.setText(entity.getApkFile());
                            break;
                        case ".com":
                            mIvIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_file));
                            mTvName.setText(entity.getApkFile());
                            break;
                    }
                }
                VirusResponse response = entity.getResponse();
                // Any exception while reading the scans is swallowed, so rows added before the
                // failure stay and the screen still opens. Rows follow HashMap iteration order,
                // which is not fixed.
                try {
                    scans = response.getScans();
                    if (scans != null) {
                        for (String k : scans.keySet()) {
                            ScanItem scanItem = new ScanItem();
                            scanItem.engine = k;
                            scanItem.result = scans.get(k).getResult();
                            items.add(scanItem);
                        }
                    }
                } catch (Exception e) {
                }

                // An empty list, for example a response with no scans, hides the list and shows
                // the safe text.
                if (items == null || items.size()==0) {
                    mLv.setVisibility(View.GONE);
                    mTvSafe.setVisibility(View.VISIBLE);
                    // The ad is loaded and shown only when the application-wide animationSupported
                    // flag is set. A failure to get or add the native view is ignored, so the safe
                    // text still shows.
                    if (AntiVirusApplication.animationSupported) {
                        AdHelper.getInstance(getApplicationContext()).loadAd();
                        try {
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                            View nativeView = AdHelper.getInstance(getApplicationContext()).getNativeView();
                            mNativeLayout.addView(nativeView, layoutParams);
                        } catch (Exception e) {

                        }
                    }
                } else {
                    mLv.setVisibility(View.VISIBLE);
                    mTvSafe.setVisibility(View.GONE);
                    adapter = new ScanAdapter(this, items);
                    mLv.setAdapter(adapter);
                }

                mBtUninstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String file = entity.getApkFile();
                        // no file path means an installed app: ask the system to uninstall it
                        if (TextUtils.isEmpty(file)) {
                            EventTracker.getInstance(getApplicationContext()).logEvent("APK详细界面", "点击", "卸载");
                            Intent intent = new Intent();
                            // Request code 101 is the one onActivityResult checks to know the
                            // uninstall screen has closed.
                            Uri uri = Uri.parse("package:" + entity.getApplicationInfo().packageName);
                            intent.setAction(Intent.ACTION_DELETE);
                            intent.setData(uri);
                            startActivityForResult(intent, 101);
                        } else {
                            // A file entity is deleted directly and returned with RESULT_OK, with
                            // the entity attached to the result intent. A file still there after
                            // the delete leaves the result RESULT_CANCELED.
                            File f = new File(file);
                            f.delete();
                            if (!f.exists()) {
                                setResult(RESULT_OK, new Intent().putExtra("entity", entity));
                            }
                            // The screen closes whether or not the delete worked.
                            finish();
                        }
                    }
                });

                EventTracker.getInstance(getApplicationContext()).logEvent("屏幕浏览", "扫描APK结果界面");
            }
        }

    }

    /**
     * Only the toolbar's home/up item is handled, by closing the screen. Any other item returns
     * false here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            handled = true;
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("requestCode:" + requestCode);
        System.out.println("resultCode:" + resultCode);
        // Only the uninstall request is handled. The result code from the system screen is not
        // used; the installed check below decides the outcome instead.
        switch (requestCode) {
            case 101:
                // still installed means the uninstall did not happen
                if (PackageUtils.isInstalled(this, entity.getApplicationInfo().packageName)) {
                    System.out.println("删除失败------>");
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    System.out.println("删除成功------>");
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    /**
     * One row of the list: a scan engine's name, taken from the map key, and the result text that
     * engine reported.
     */
    class ScanItem {
        String engine;
        String result;
    }

    /**
     * List adapter over the shared ScanItem list. Positions index straight into it, and the item
     * id is simply the position.
     */
    public class ScanAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<ScanItem> items;

        public ScanAdapter(Context context, List<ScanItem> items) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return getEntry(position);
        }

        public ScanItem getEntry(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled row already carries its ViewHolder as its tag. A new row is inflated and
         * tagged once, so the view lookups are not repeated on each scroll.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_md5_result, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }

            ScanItem item = getEntry(position);

            ViewHolder holder = (ViewHolder) convertView.getTag();
            bindView(item, holder);

            return convertView;
        }

        /**
         * Concatenating with an empty string turns a null engine or result into the text "null".
         * Only a result exactly equal to "safe" is shown in black; anything else is red. For
         * example, "Trojan" is red, and so is a null result, because "safe".equals(null) is false.
         */
        private void bindView(ScanItem item, ViewHolder holder) {
            holder.nameView.setText(item.engine + "");
            holder.resultView.setText(item.result + "");
            if ("safe".equals(item.result)) {
                holder.resultView.setTextColor(getResources().getColor(R.color.text_black));
            } else {
                holder.resultView.setTextColor(getResources().getColor(R.color.red));
            }
        }

        /**
         * Holds the two text views of an item_md5_result row, looked up once when the row is
         * inflated.
         */
        protected class ViewHolder {
            private TextView nameView;
            private TextView resultView;

            public ViewHolder(View view) {
                nameView = (TextView) view.findViewById(R.id.tv_name);
                resultView = (TextView) view.findViewById(R.id.tv_result);
            }
        }

    }
}
