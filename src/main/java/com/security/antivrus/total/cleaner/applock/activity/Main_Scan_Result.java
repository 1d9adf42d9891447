/*
 * Shows the outcome of a home-screen scan. Flagged apps arrive through the launching Intent and
 * are listed, and the user can open one for details, uninstall all of them, or jump to a full
 * scan. onCreate binds views, starts ad loading, copies the extras into entities and builds the
 * RecyclerView adapter over that same list. Each removal path drops entries whose package is gone,
 * notifies the adapter, and switches the header to the safe state once the list is empty. These
 * paths are the detail screen (request 222), the system uninstaller (request 9001) and handler
 * message 1101. selectedEntity is shared by these paths and holds the entry most recently chosen
 * or iterated.
 */
package com.security.antivrus.total.cleaner.applock.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvelio.adsplugin.ads.AdHelper;
import com.security.antivrus.total.cleaner.applock.MainActivity;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.ads.AdDisplayHelper;
import com.security.antivrus.total.cleaner.applock.ads.AppStoreHelper;
import com.security.antivrus.total.cleaner.applock.adapter.MainScanResultAdapter;
import com.security.antivrus.total.cleaner.applock.antivirus.activity.MD5ResultActivity;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.MD5Entity;
import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;
import com.security.antivrus.total.cleaner.applock.common.BaseActivity;
import com.security.antivrus.total.cleaner.applock.util.ActionBarStyler;
import com.security.antivrus.total.cleaner.applock.util.ConfigPrefs;
import com.security.antivrus.total.cleaner.applock.util.DensityUtils;
import com.security.antivrus.total.cleaner.applock.util.EventTracker;
import com.security.antivrus.total.cleaner.applock.util.PackageUtils;
import com.security.antivrus.total.cleaner.applock.view.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Main_Scan_Result extends BaseActivity {
    /**
     * Written by the item click listener, removeAll and the 1101 handler. onActivityResult reads
     * it for request 222 to learn which package the detail screen dealt with.
     */
    private MD5Entity selectedEntity;
    private MainScanResultAdapter scanResultAdapter;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_titile_main)
    TextView tvTitileMain;
    @Bind(R.id.iv_fullscan)
    ImageView ivFullscan;
    @Bind(R.id.rl_tool)
    RelativeLayout rlTool;
    @Bind(R.id.iv_flag)
    ImageView ivFlag;
    @Bind(R.id.tv_flag)
    TextView tvFlag;
    @Bind(R.id.rv)
    RecyclerView rv;
    @Bind(R.id.bt_removeall)
    Button btRemoveall;
    @Bind(R.id.ad_daily_view)
    FrameLayout adDailyView;
    @Bind(R.id.cd_daily_showadv)
    CardView cdDailyShowadv;
    @Bind(R.id.cv_recomment_superclean)
    CardView cvRecommentSuperclean;
    @Bind(R.id.ll_sr_bottom)
    LinearLayout llSrBottom;
    @Bind(R.id.view_sr_bottom)
    View viewSrBottom;
    private List<MD5Entity> entities;
    private List<com.lorlebex.sdk.appinfo.ApkRecord> virusInfos;
    /**
     * This is the list that copyEntities fills. After onCreate, entities refers to this same
     * object, which is also the list handed to the adapter, so removals under either name change
     * the rows shown.
     */
    private List<MD5Entity> resultEntities = new ArrayList<>();
    @Bind(R.id.cd_viruslist)
    CardView cdViruslist;

    /**
     * Only message 1101 is handled; any other what value is ignored. For 1101, entries whose
     * package PackageUtils reports as no longer installed are removed from entities, and the list
     * is refreshed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1101:
                    // Iterating backwards means a removal never shifts an element that has not
                    // been visited yet.
                    for (int i = entities.size() - 1; i >= 0; i--) {
                        selectedEntity = entities.get(i);
                        if (!PackageUtils.isInstalled(Main_Scan_Result.this, selectedEntity.getApplicationInfo().packageName)) {
                            entities.remove(selectedEntity);
                        }
                    }
                    scanResultAdapter.notifyDataSetChanged();
                    // Once every entry is gone, the header shows the safe icon and text and the
                    // list card is hidden.
                    if (scanResultAdapter.getItemCount() == 0) {
                        tvFlag.setText(R.string.all_safe);
                        ivFlag.setImageResource(R.mipmap.safe);
                        cdViruslist.setVisibility(View.GONE);
                    }
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_result);
        // This must run before any @Bind field is read; until then those fields are null.
        ButterKnife.bind(this);
        ActionBarStyler.applyBackground(this, getResources().getDrawable(R.drawable.actionbar_background));
        AdHelper.getInstance(AntiVirusApplication.instance).loadAd(0);
        loadNativeAd();
        setListeners();
        initRecommendCard();
        // Measured once the views have been laid out.
        llSrBottom.post(new Runnable() {
            @Override
            public void run() {
                adjustBottomHeight();
            }
        });
        Intent intent = getIntent();
        // The list arrives as a parcelable list extra under "MD5Entities". Without that extra,
        // entities and scanResultAdapter stay null.
        if (intent != null && intent.hasExtra("MD5Entities")) {
            entities = intent.getParcelableArrayListExtra("MD5Entities");
            // copyEntities appends into resultEntities and returns it, so entities is never null
            // past this point. With an empty extra it is an empty list and the else branch hides
            // the card. Example: an extra of 3 entities leaves entities pointing at
            // resultEntities, which holds those 3.
            entities = copyEntities(entities);
            if (entities != null && entities.size() > 0) {
                ivFlag.setImageResource(R.drawable.ic_antivirus);
                tvFlag.setText(R.string.at_risk);
                cdViruslist.setVisibility(View.VISIBLE);
                scanResultAdapter = new MainScanResultAdapter(entities, this);
                rv.setLayoutManager(new FullyLinearLayoutManager(this));
                rv.setAdapter(scanResultAdapter);
                scanResultAdapter.setOnItemClickListener(new MainScanResultAdapter.ResultClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (scanResultAdapter != null && scanResultAdapter.getItemCount() > 0) {
                            // The position indexes entities directly, which matches the adapter's
                            // rows because the adapter was built over this same list.
                            selectedEntity = entities.get(position);
                            if (selectedEntity != null) {
                                EventTracker.getInstance(getApplicationContext())
                                        .logEvent("首页扫描", "点击", "查看结果");
                                Intent resultIntent = new Intent(Main_Scan_Result.this, MD5ResultActivity.class);
                                resultIntent.putExtra("entity", selectedEntity);
                                // Request code 222 routes the detail screen's return to the first
                                // branch of onActivityResult.
                                startActivityForResult(resultIntent, 222);
                            }
                        }
                    }
                });
            } else {
                cdViruslist.setVisibility(View.GONE);
            }
        }
        if (intent != null && intent.hasExtra("virusInfos")) {
            // The cast is unchecked; the extra is expected to be a serializable List of ApkRecord.
            virusInfos = (List<com.lorlebex.sdk.appinfo.ApkRecord>) intent.getSerializableExtra("virusInfos");
        }
    }

    private void adjustBottomHeight() {
        // Compares the bottom section's laid-out pixel height with 500 dp converted by
        // DensityUtils; a shorter section gets its spacer view set to 320 dp. getHeight returns 0
        // before layout, which is why onCreate posts this call instead of making it directly.
        if (llSrBottom.getHeight() < DensityUtils.dpToPx(this, 500.0F)) {
            // The cast requires viewSrBottom's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewSrBottom.getLayoutParams();
            layoutParams.height = DensityUtils.dpToPx(this, 320.0F);
            viewSrBottom.setLayoutParams(layoutParams);
        }
    }

    private List<MD5Entity> copyEntities(List<MD5Entity> entities) {
        // Null or empty input adds nothing and returns resultEntities unchanged. A second call
        // would append the same entries again.
        if (entities != null && entities.size() > 0) {
            for (MD5Entity en : entities) {
                if (resultEntities != null) {
                    resultEntities.add(en);
                }
            }
        }
        return resultEntities;
    }

    private void initRecommendCard() {
        String key = "isRecommend_superclean";
        // Visibility comes from the isRecommend_superclean preference, the same key that
        // onViewClicked sets to false after the card is tapped.
        AppStoreHelper.setVisibilityByPreference(cvRecommentSuperclean, key);
    }

    private void setListeners() {
        btRemoveall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeAll();
            }
        });
        ivFullscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Main_Scan_Result.this, NewFullScanActivity.class));
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key launches MainActivity instead of
        // running the default back handling.
        startActivity(new Intent(this, MainActivity.class));
    }

    private void loadNativeAd() {
        AdDisplayHelper.shakeAndShowTaggedAd(adDailyView, "扫描界面native", 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.scan_result_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item; ids other than full_scan get only the superclass handling.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.full_scan:
                startActivity(new Intent(this, NewFullScanActivity.class));
                break;
        }
        return true;
    }

    /**
     * 删除按钮
     */
    public void removeAll() {
        EventTracker.getInstance(getApplication()).logEvent("MainScan", "清理开始");
        // The loop runs on a worker thread and issues one ACTION_DELETE request per entity.
        // EXTRA_RETURN_RESULT asks the uninstaller to report back, so each request later arrives
        // in onActivityResult under code 9001. Example: three entities start three uninstall
        // prompts, and selectedEntity ends on the last one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MD5Entity> md5EntityList = entities;
                for (int i = 0; i < entities.size(); i++) {
                    selectedEntity = md5EntityList.get(i);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DELETE);
                    intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                    intent.setData(Uri.parse("package:" + md5EntityList.get(i).getApplicationInfo().packageName));
                    startActivityForResult(intent, 9001);
                }
            }
        }).start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 222) {
            // The detail screen's result code is not consulted. Success is judged only by whether
            // selectedEntity's package is still installed, and setResult passes that outcome on to
            // this activity's own caller.
            if (PackageUtils.isInstalled(Main_Scan_Result.this, selectedEntity.getApplicationInfo().packageName)) {
                System.out.println("删除失败------>");
                setResult(RESULT_CANCELED);
            } else {
                System.out.println("删除成功------>");
                entities.remove(selectedEntity);
                scanResultAdapter.notifyDataSetChanged();
                if (scanResultAdapter.getItemCount() == 0) {
                    tvFlag.setText("All Safe");
                    ivFlag.setImageResource(R.mipmap.safe);
                    cdViruslist.setVisibility(View.GONE);
                }
                setResult(RESULT_OK);
            }
        }
        if (requestCode == 9001) {
            if (resultCode == RESULT_OK) {
                synchronized (String.class) {
                    System.out.println("删除成功------>");
                    // Each uninstall result removes at most one entry, the first whose package is
                    // no longer installed, because of the break. So three completed uninstalls
                    // need three RESULT_OK returns to clear three entries. A cancelled uninstall
                    // only prints a message.
                    Iterator<MD5Entity> it = entities.iterator();
                    while (it.hasNext()) {
                        MD5Entity info = it.next();
                        if (!PackageUtils.isInstalled(this, info.getApplicationInfo().packageName)) {
                            it.remove();
                            break;
                        }
                    }
                    scanResultAdapter.notifyDataSetChanged();
                    if (scanResultAdapter.getItemCount() == 0) {
                        tvFlag.setText("All Safe");
                        ivFlag.setImageResource(R.mipmap.safe);
                        cdViruslist.setVisibility(View.GONE);
                    }
                }
            } else {
                System.out.println("删除失败------>");
            }
        }
    }

    @OnClick(R.id.cv_recomment_superclean)
    public void onViewClicked() {
        // Opens the app that AppStoreHelper maps to code 1, then sets to false the preference that
        // initRecommendCard passes to setVisibilityByPreference.
        AppStoreHelper.openApp(AppStoreHelper.getPackageForCode(1));
        ConfigPrefs.putBoolean("isRecommend_superclean", false);

    }

}
