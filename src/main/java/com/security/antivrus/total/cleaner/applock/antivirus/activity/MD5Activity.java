/*
 * Scans the device's installed user apps one at a time. A background task lists the non-system
 * apps, each APK is hashed on its own thread, and the hash is passed to AntiVirusManager for
 * lookup. Each step reports back as a message to a main-thread handler. The handler keeps the
 * shared position currentIndex, sets each entry's ScanState and collects infected apps that are
 * not whitelisted, and only then starts hashing the next entry, so one app is in flight at a time.
 * When the last entry is done, or the user cancels, it opens a result screen with the infected
 * list and finishes. ScanAdapter draws each app with a lazily loaded, cached icon and a state
 * marker.
 */
package com.security.antivrus.total.cleaner.applock.antivirus.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.security.antivrus.total.cleaner.applock.MainActivity;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.ads.PackageWhitelist;
import com.security.antivrus.total.cleaner.applock.activity.Main_Scan_Result;
import com.security.antivrus.total.cleaner.applock.activity.NewFullScanActivity;
import com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.activity.ScanResultActivity;
import com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.notification.PreferenceHelper;
import com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.service.DisplayNoticeService;
import com.security.antivrus.total.cleaner.applock.antivirus.AntiVirusManager;
import com.security.antivrus.total.cleaner.applock.antivirus.FileMd5Util;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.MD5Entity;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.ScanState;
import com.security.antivrus.total.cleaner.applock.antivirus.parser.UriPathResolver;
import com.security.antivrus.total.cleaner.applock.base.UnLockActivity;
import com.security.antivrus.total.cleaner.applock.view.cleanview.ProgressBarCircularIndeterminate;
import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;
import com.security.antivrus.total.cleaner.applock.util.ActionBarStyler;
import com.security.antivrus.total.cleaner.applock.util.CleanTimePrefs;
import com.security.antivrus.total.cleaner.applock.util.DateUtil;
import com.security.antivrus.total.cleaner.applock.util.EventTracker;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MD5Activity extends UnLockActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
  @Bind(R.id.iv_logo)
  ImageView mIvLogo;
  @Bind(R.id.lv)
  public ListView mLv;
  @Bind(R.id.bt_cancel)
  Button mBtCancel;
  @Bind(R.id.iv_scan_line)
  ImageView mIvScanLine;
  @Bind(R.id.rl_top)
  RelativeLayout mRlTop;
  @Bind(R.id.bt_out)
  Button mBtOut;
  @Bind(R.id.bt_full_scan)
  Button mBtFullScan;
  @Bind(R.id.ll_scan_result)
  LinearLayout mLlScanResult;
  @Bind(R.id.fl_bottom)
  FrameLayout mFlBottom;
  private ScanAdapter scanAdapter;
  /**
   * Index of the entry being looked up. It is set from arg1 of message 111 and advanced by one
   * after each recorded 100 or 200 result, reaching the list size once the last app is done.
   */
  private int currentIndex = 0;
  /**
   * Set by the cancel button and by onDestroy. The handler checks it so the scan ends after the
   * current entry instead of hashing the next one.
   */
  private boolean cancelled = false;
  /**
   * The entry last opened from the list. When its result screen returns RESULT_OK for request 222,
   * it is removed from the adapter.
   */
  private MD5Entity selectedEntity;
  private ObjectAnimator scanAnimator;
  private boolean hasThreat;//是否包含有毒app
  /**
   * Saved under JUDGESANRESULT on each successful result. It only ever changes to 112, which
   * happens when a clean app reports response code 0 or 1.
   */
  private int resultCode = 0;
  private int unusedCode = 0x7a;
  /**
   * Saved under ONKEYDOWN in onStart. onKeyDown writes 110 to the same key, so the key holds 0
   * after a start and 110 after a key press.
   */
  private  int	startFlag = 0;
  private LoadAppsTask loadTask;
  /**
   * Infected apps found so far, without whitelisted packages. openScanResult hands this list to
   * the next screen.
   */
  private List<MD5Entity> infectedEntities = new ArrayList<>();
  /**
   * Created on the main thread, so handleMessage runs there and can touch the list and views even
   * though hashing threads send the messages. Codes: 111 means entry arg1 has its hash, 100 means
   * a failure, 200 means a lookup result, and 300 means a cancelled scan.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // For 111, an index at the end or a cancelled scan only stops the animation. Otherwise the
      // row is redrawn to show its spinner, and the entity is sent for lookup with this handler as
      // the reply target.
      if (msg.what == 111) {
        currentIndex = msg.arg1;
        if ((scanAdapter!=null&&currentIndex == scanAdapter.getCount()) || cancelled) {
          stopScanAnimation();
        } else {
          if (scanAdapter != null) {
            scanAdapter.notifyDataSetChanged();
            AntiVirusManager.queryByMd5(MD5Activity.this, this, scanAdapter.getEntity(currentIndex));
            EventTracker.getInstance(getApplicationContext()).logEvent("APK扫描界面", "点击","请求扫描");
          }
        }
      } else if (msg.what == 100 || msg.what == 200) {
        // The entry must exist, and a 200 counts only once the entity holds a response. A 200
        // without a response is dropped here and currentIndex stays where it is.
        if ((scanAdapter != null && scanAdapter.getEntity(currentIndex) != null) &&
            (scanAdapter.getEntity(currentIndex).getResponse() != null || msg.what != 200)) {
          if (scanAdapter != null && msg.what == 100) {
            EventTracker.getInstance(getApplicationContext()).logEvent("APK扫描界面", "点击","扫描失败---网络问题");
            scanAdapter.getEntity(currentIndex).setScanState(ScanState.SCAN_FAIL);
          } else {
            // The previous resultCode is stored first; cases 0 and 1 below then overwrite it with
            // 112.
            PreferenceHelper.saveInt("JUDGESANRESULT",MD5Activity.this,resultCode);
            if (scanAdapter != null) {
              String str = "扫描成功";
              // Any positive sets hasThreat, even for a whitelisted package. Only non-whitelisted
              // packages go into the list that the result screen receives.
              if (scanAdapter.getEntity(currentIndex).getResponse().getPositives() > 0) {
                hasThreat = true;
                 str = "扫描成功--有毒";
                MD5Entity md5Entity = scanAdapter.getEntity(currentIndex);
                if (!PackageWhitelist.isWhitelistedPackage(md5Entity.getApplicationInfo().packageName)) {
                  infectedEntities.add(md5Entity);
                }
              } else {
                // With no positives, response codes 0 and 1 set resultCode to 112. Codes -1 and 3,
                // or any other code, only change the logged text.
                switch (scanAdapter.getEntity(currentIndex).getResponse().getResponse_code()) {
                  case 0:
                    str = "扫描成功--无毒-没有结果";
                    resultCode = 112;
                    PreferenceHelper.saveInt("JUDGESANRESULT",MD5Activity.this,resultCode);
                    break;
                  case 1:
                    str = "扫描成功--无毒-已完成";
                    resultCode = 112;
                    PreferenceHelper.saveInt("JUDGESANRESULT",MD5Activity.this,resultCode);
                    break;
                  case -1:
                    str = "扫描成功--无毒-出错";
                    break;
                  case 3:
                    str = "扫描成功--无毒-部分扫描";
                    break;
                }
              }

              EventTracker.getInstance(getApplicationContext()).logEvent("APK扫描界面", "点击", str);
              // A failure was already marked SCAN_FAIL above. Here the entry is marked done
              // whatever its verdict, and bindViewHolder picks the row's icon from the response.
              scanAdapter.getEntity(currentIndex).setScanState(ScanState.SCAN_SUCCESS);
            }
          }
          if (scanAdapter != null) {
            scanAdapter.notifyDataSetChanged();
            // Scrolls three rows past the current entry so the next ones stay in view, but never
            // past the end. With 10 entries, entry 5 scrolls to 8; entry 8 would give 11, which is
            // past the end, so it stays at 8.
            int step = 3;
            int index;
            if ((currentIndex + step) >= scanAdapter.getCount()) {
              index = currentIndex;
            } else {
              index = currentIndex + step;
            }
            mLv.smoothScrollToPosition(index);

            // Advancing here, after the result is recorded, keeps one app in flight. The next hash
            // starts only from this point, and the scan ends instead once the count is reached or
            // cancel was pressed.
            currentIndex++;
            if (currentIndex == scanAdapter.getCount() || cancelled) {
              stopScanAnimation();
              // A screen the user has left opens no result over the one they went to.
              if (!isFinishing()) {
                openScanResult();
              }
            } else {
              startMd5Calculation(currentIndex);
            }
          }
        }
      } else if (msg.what == 300) {
        // A 300 ends the scan as cancelled and opens the result screen with whatever was found so
        // far, without the isFinishing check used above.
        EventTracker.getInstance(getApplicationContext()).logEvent("APK扫描界面", "点击", "扫描取消");
        stopScanAnimation();
        openScanResult();
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_md5);
    ButterKnife.bind(this);
    // The shared OkHttp client gets 3-second timeouts so a slow lookup fails fast and the scan
    // moves on; onDestroy sets them back to 10 seconds. Because the client comes from a singleton,
    // other requests made while this screen lives use the short timeouts too.
    OkHttpUtils.getInstance().getOkHttpClient().setConnectTimeout(3, TimeUnit.SECONDS);
    OkHttpUtils.getInstance().getOkHttpClient().setReadTimeout(3, TimeUnit.SECONDS);
    OkHttpUtils.getInstance().getOkHttpClient().setWriteTimeout(3, TimeUnit.SECONDS);
    ActionBarStyler.applyBackground(this, getResources().getDrawable(R.drawable.actionbar_background));
    // Ad slot 0 is loaded only when it is not ready yet.
    if(!AdHelper.getInstance(AntiVirusApplication.instance).isAdReady(0))
      AdHelper.getInstance(AntiVirusApplication.instance).loadAd(0);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.app_name);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (null != actionBar) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
    }

    startService(new Intent(this, DisplayNoticeService.class));
    PreferenceHelper.saveInt("Move_One_Open",AntiVirusApplication.appContext,0);
    // The result area starts hidden and the list starts disabled while the scan runs.
    mLlScanResult.setVisibility(View.GONE);
    mLv.setEnabled(false);
    if (loadTask != null) {
      loadTask.cancel(true);
    }

    loadTask = new LoadAppsTask(this);
    // The pool executor lets the app list load alongside other AsyncTasks. If that call throws,
    // the task falls back to plain execute.
    try {
      loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }catch (Exception e){
      loadTask.execute();
      e.printStackTrace();
    }
    CleanTimePrefs.saveLastCleanTime(MD5Activity.this, DateUtil.formatDateTime(System.currentTimeMillis()));
    mBtCancel.setOnClickListener(this);
    mBtOut.setOnClickListener(this);
    mBtFullScan.setOnClickListener(this);
    findViewById(R.id.bt_manual_scan).setOnClickListener(this);

    mLv.setOnItemClickListener(this);
    // The scan start is stored both as formatted text and as milliseconds.
    CleanTimePrefs.saveLastCleanTime(this, DateUtil.formatDateTime(
         System.currentTimeMillis()));
    CleanTimePrefs.saveLastCleanTimeLong(this, System.currentTimeMillis());
    AdHelper.getInstance(getApplicationContext()).preload();
    EventTracker.getInstance(getApplicationContext()).logEvent("屏幕浏览", "扫描APK界面");
  }

  public void checkNoVirusNotice() {
    // The extra defaults to 1, so only a launch that carries 11 from the notice is logged.
    int noticeFlag = getIntent().getIntExtra("dispaly_notication",1);
    if(noticeFlag != 11){
      return;
    }else{
      EventTracker.getInstance(AntiVirusApplication.appContext).logEvent("两天没有杀毒的通知", "点击");
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up button opens the main screen and finishes this one. Any other item is left unhandled.
    if (item.getItemId() == android.R.id.home) {
      startActivity(new Intent(this, MainActivity.class));
      finish();
      return true;
    }
    return false;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 222 returns from one app's result screen. RESULT_OK drops that app from the list,
    // redraws it and opens ScanResultActivity.
    if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
      if (selectedEntity != null) {
        if (scanAdapter != null) {
          scanAdapter.entities.remove(selectedEntity);
          scanAdapter.notifyDataSetChanged();
          startActivity(new Intent(MD5Activity.this, ScanResultActivity.class));
        }
      }
    }
    // Request 333 is the file picker. On KitKat and later the content Uri is mapped to a file path
    // by UriPathResolver, while older versions use the Uri's own path. A path that can't be
    // resolved or doesn't exist is only logged.
    if (requestCode == 333 && resultCode == Activity.RESULT_OK && data != null) {
      Uri uri = data.getData();

      String path = null;
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
        path = UriPathResolver.resolvePath(this, uri);
      } else {
        path = uri.getPath();
      }
      if (path == null) {
        EventTracker.getInstance(getApplicationContext()).logEvent("APK扫描界面", "点击", "获取文件失败");
      } else {
        File file = new File(path);
        if (file == null || !file.exists()) {
          EventTracker.getInstance(getApplicationContext()).logEvent("APK扫描界面", "点击", "获取文件失败");
        } else {
          openManualScan(path);
          EventTracker.getInstance(getApplicationContext()).logEvent("APK扫描界面", "点击", "获取文件正确");
        }
      }
    }
  }

  /**
   * The chosen file's path goes to MnualActivity under the extra key path.
   */
  public void openManualScan(String path) {
    Intent intent = new Intent(MD5Activity.this, MnualActivity.class);
    intent.putExtra("path", path);
    startActivity(intent);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.bt_cancel:
        // Cancel only sets the flag and asks AntiVirusManager to drop this handler's pending
        // query. The scan ends when the handler next sees the flag or receives 300.
        cancelled = true;
        AntiVirusManager.cancelMd5Query(handler);
        EventTracker.getInstance(getApplicationContext()).logEvent("APK扫描界面", "点击", "取消");

        break;
      case R.id.bt_out:
        EventTracker.getInstance(getApplicationContext()).logEvent("APK扫描界面", "点击", "退出");
        startActivity(new Intent(MD5Activity.this, MainActivity.class));
        finish();
        break;
      case R.id.bt_full_scan:
        startActivity(new Intent(MD5Activity.this, NewFullScanActivity.class));
        EventTracker.getInstance(getApplicationContext()).logEvent("APK扫描界面", "点击", "全盘扫描");
        break;
      case R.id.bt_manual_scan:
        // The picked file comes back to onActivityResult as request 333.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
            .addCategory(Intent.CATEGORY_OPENABLE), 333);
        break;

    }

  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // A tap opens that app's result screen with the entity as an extra. The entity is kept in
    // selectedEntity so a RESULT_OK under 222 can remove it.
    if (scanAdapter != null) {
      if (scanAdapter.getCount() > 0) {
        selectedEntity = scanAdapter.getEntity(position);
        if (selectedEntity != null) {
          EventTracker.getInstance(getApplicationContext()).logEvent("APK扫描界面", "点击", "查看结果");
          Intent intent = new Intent(MD5Activity.this, MD5ResultActivity.class);
          intent.putExtra("entity", selectedEntity);
          startActivityForResult(intent, 222);
        }

      }
    }
  }

  /**
   * Keeps its own reference to the activity for the background work. As an inner class it also
   * calls startMd5Calculation on the enclosing activity.
   */
  public class LoadAppsTask extends AsyncTask<Void, Void, List<MD5Entity>> {
    private MD5Activity activity;

    public LoadAppsTask(MD5Activity activity) {
      this.activity = activity;
    }

    protected void onPreExecute() {
      super.onPreExecute();
    }

    // Builds an entity for each installed user app in a background thread
    protected List<MD5Entity> doInBackground(Void... params) {
      // Each user app becomes one entity with only its ApplicationInfo set; startMd5Calculation
      // fills in the hash later.
      List<ApplicationInfo> applicationInfos = activity.getInstalledUserApps(activity);
      List<MD5Entity> entities = new ArrayList<>();
      for (ApplicationInfo applicationInfo : applicationInfos) {
        try {
          MD5Entity entity = new MD5Entity();
          entity.setApplicationInfo(applicationInfo);
          entities.add(entity);

        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      return entities;

    }

    @Override
    protected void onPostExecute(List<MD5Entity> entities) {
      onAppsLoaded(entities);
    }

    // Construct the list adapter and start scanning from the first app.
    protected void onAppsLoaded(List<MD5Entity> entities) {

      // This runs on the main thread from onPostExecute, so the adapter can be set on the list.
      // With an empty list, startMd5Calculation(0) only stops the animation.
      activity.scanAdapter = new ScanAdapter(activity, entities);
      activity.mLv.setAdapter(activity.scanAdapter);
      startMd5Calculation(0);

    }

  }

  /**
   * Hashes the APK at the given index on a new thread and posts 111 with that index. If the hash
   * or anything before the post throws, 100 is posted instead, so the entry is marked failed.
   */
  public void startMd5Calculation(final int index) {
    // An index past the end stops the animation and posts nothing.
    if ((scanAdapter != null && scanAdapter.getCount() > index) || cancelled) {
      final MD5Entity entity = scanAdapter.getEntity(index);
      if (entity != null) {
        new Thread() {
          @Override
          public void run() {
            super.run();
            try {
              // sourceDir is the installed APK file. It is hashed in full before the state turns
              // to scanning, so the spinner appears only once the hash exists.
              File file = new File(entity.getApplicationInfo().sourceDir);
              String md5 = FileMd5Util.getLargeFileMd5(file);
              entity.setMD5(md5);
              entity.setScanState(ScanState.SCAN_ING);
              Message message = handler.obtainMessage();
              message.what = 111;
              message.arg1 = index;
              System.out.println("setMd5  packagename---------->" + entity.getApplicationInfo().packageName);
              System.out.println("setMd5  md5---------->" + entity.getMD5());
              handler.sendMessage(message);
            } catch (Exception e) {
              e.printStackTrace();
              // An APK that can't be read, e.g. uninstalled meanwhile, is marked failed and the
              // scan moves on.
              handler.sendEmptyMessage(100);
            }
          }
        }.start();
      }

    } else {
      stopScanAnimation();
      return;
    }
  }
  @Override
  protected void onStart() {
    // Each start restarts the scan-line animation that onStop stopped. The two notice checks read
    // extras from the launch intent.
    super.onStart();
    PreferenceHelper.saveInt("ONKEYDOWN",this,startFlag);
    checkNoVirusNotice();
    checkLongNotice();
    startScanAnimation();
  }

  private void checkLongNotice() {
    // Same pattern for the ongoing notification: the extra defaults to 1 and is logged only for
    // 11.
    int noticeFlag = getIntent().getIntExtra("long_dispaly_notication_md",1);
    if(noticeFlag == 11){
      EventTracker.getInstance(AntiVirusApplication.appContext).logEvent("常驻通知栏","点击掃描");
    }
  }

  public void startScanAnimation() {
    // A running animator is cancelled first, so repeated starts never stack two rotations.
    if (scanAnimator != null)
      scanAnimator.cancel();
    mIvScanLine.setVisibility(View.VISIBLE);
    // The line rotates around this pivot, taken from its dimensions. One turn takes 3000 ms and
    // repeats until stopScanAnimation cancels it.
    mIvScanLine.setPivotX(getResources().getDimension(R.dimen.md5_line_width));
    mIvScanLine.setPivotY(getResources().getDimension(R.dimen.md5_line_height));
    scanAnimator = ObjectAnimator.ofFloat(mIvScanLine, "rotation", 0, 360);
    scanAnimator.setDuration(3000);
    scanAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    scanAnimator.setRepeatMode(ObjectAnimator.RESTART);
    scanAnimator.start();
  }

  private String tag = "MD5Activity";

  /**
   * Adapter over the entity list that the handler also reads and marks through getEntity. After
   * each state change the handler calls notifyDataSetChanged to redraw the rows.
   */
  class ScanAdapter extends BaseAdapter {
    private List<MD5Entity> entities;
    private LayoutInflater inflater;
    private Context context;
    private LruCache<String, Drawable> iconCache;

    @Override
    public Object getItem(int i) {
      return getEntity(i);
    }


    public ScanAdapter(Context context, List<MD5Entity> entities) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      this.entities = entities;
      // LruCache counts each entry as 1 unless sizeOf is overridden, so this limit is a number of
      // icons. For example, a 256 MB heap gives 262144 KB, and 262144 / 4 = 65536.
      final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
      final int cacheSize = maxMemory / 4;
      iconCache = new LruCache<String, Drawable>(cacheSize);
    }

    @Override
    public int getCount() {
      return entities.size();
    }

    public MD5Entity getEntity(int position) {
      // An empty list or an out-of-range position returns null instead of throwing; bindViewHolder
      // then draws nothing.
      if (entities == null || entities.size() == 0 || entities.size() <= position) {
        return null;
      }
      return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
      View view = convertView;
      ViewHolder holder = null;

      // Rows are recycled: a new row gets a ViewHolder stored as its tag, and a reused row takes
      // its ViewHolder back from the tag.
      if (view == null) {
        view = inflater.inflate(R.layout.item_md5, null);
        holder = new ViewHolder(view);
        view.setTag(holder);
      } else {
        holder = (ViewHolder) view.getTag();
      }

      bindViewHolder(getEntity(position), holder);

      return view;
    }

    private void bindViewHolder(MD5Entity entity, ViewHolder viewHolder) {
      if (entity == null) {
        return;
      }
      final ApplicationInfo info = entity.getApplicationInfo();
      // Icons are cached by package name. A cache hit is shown at once and starts no task.
      Drawable icon = iconCache.get(info.packageName);

      final Resources res = viewHolder.icon.getResources();
      if(info != null && icon != null) {
        viewHolder.icon.setImageDrawable(icon);
      } else {
        // Show the default icon immediately to make sure that
        // we always put something on screen
        try {
          viewHolder.icon.setImageResource(R.mipmap.ic_launcher);
        } catch (OutOfMemoryError e) {
          e.printStackTrace();
        }

        // Cancel any existing task associated with this view
        AsyncTask<String, Void, Drawable> oldTask =
            (AsyncTask<String, Void, Drawable>) viewHolder.icon.getTag();
        if (oldTask != null) {
          oldTask.cancel(true);
        }

        // Load the icon in a background task
        AsyncTask<String, Void, Drawable> task = new AsyncTask<String, Void, Drawable>() {
          @Override
          protected Drawable doInBackground(String... params) {
            return loadIcon(params);
          }

          @Override
          protected void onPostExecute(Drawable drawable) {
            setIcon(drawable);
          }

          protected Drawable loadIcon(String... params) {
            if (params.length > 0) {
              String packageName = params[0];
              PackageManager pm = context.getPackageManager();
              try {
                Drawable drawable = pm.getApplicationIcon(packageName);
                if (drawable instanceof BitmapDrawable) {
                  BitmapDrawable bd = (BitmapDrawable) drawable;
                  Bitmap bitmap = bd.getBitmap();
                  // Bitmaps larger than 168 pixels on either side are scaled to 168x168; smaller
                  // bitmaps and non-bitmap drawables are kept as they are. A 192x192 icon becomes
                  // 168x168, while a 144x144 icon stays.
                  int size = 84 * 2;
                  if (bitmap.getWidth() > size || bitmap.getHeight() > size) {
                    Bitmap scaledIcon = Bitmap.createScaledBitmap(bitmap, size, size, true);
                    drawable = new BitmapDrawable(res, scaledIcon);
                  }
                }
                return drawable;
              } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
              } catch (OutOfMemoryError e) {
                e.printStackTrace();
              } catch (IllegalArgumentException e) {
                e.printStackTrace();
              }
            }
            return null;
          }

          protected void setIcon(Drawable drawable) {
            // Only a loaded icon is shown and cached; a null changes nothing.
            if (drawable != null) {
              viewHolder.icon.setImageDrawable(drawable);
              iconCache.put(info.packageName, drawable);
            }
          }
        };
        // The task is stored as the icon view's tag, so a recycled row can cancel the load started
        // for its previous app.
        viewHolder.icon.setTag(task);

        try {
          task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, info.packageName);
        }catch (Exception e){
          task.execute(info.packageName);
          e.printStackTrace();
        }

      }
      if (info != null) {
        PackageManager pm = this.context.getPackageManager();
        ScanState state = entity.getScanState();
        // The scan state picks the row's marker: a running spinner while scanning, or a fixed icon
        // for ready, success and failure.
        switch (state) {
          case SCAN_ING:
            viewHolder.stateIcon.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.VISIBLE);
            viewHolder.progress.setRun(true);
            break;
          case SCAN_READY:

            viewHolder.progress.setVisibility(View.GONE);
            viewHolder.progress.setRun(false);
            viewHolder.stateIcon.setVisibility(View.VISIBLE);
            viewHolder.stateIcon.setImageResource(R.drawable.ic_scan_ready);
            break;
          case SCAN_SUCCESS:
            viewHolder.progress.setVisibility(View.GONE);
            viewHolder.progress.setRun(false);
            viewHolder.stateIcon.setVisibility(View.VISIBLE);
            // A whitelisted package always gets the check mark, even with positives. Otherwise any
            // positive shows the virus icon. A success with no response shows the failure icon.
            if (entity.getResponse() != null) {
              if (PackageWhitelist.isWhitelistedPackage(entity.getApplicationInfo().packageName)) {
                viewHolder.stateIcon.setImageResource(R.drawable.cb_process_select);
              }  else {
                if (entity.getResponse().getPositives() > 0){
                  viewHolder.stateIcon.setImageResource(R.drawable.ic_antivirus);
                } else {
                  viewHolder.stateIcon.setImageResource(R.drawable.cb_process_select);
                }
              }
            } else {
              viewHolder.stateIcon.setImageResource(R.drawable.ic_scan_fail);
            }
            break;
          case SCAN_FAIL:
            viewHolder.stateIcon.setImageResource(R.drawable.ic_scan_fail);
            viewHolder.progress.setVisibility(View.GONE);
            viewHolder.progress.setRun(false);
            viewHolder.stateIcon.setVisibility(View.VISIBLE);
            break;
          default:
            break;
        }
        viewHolder.label.setText(pm.getApplicationLabel(info));
      }

    }

    protected class ViewHolder {
      private ImageView icon;
      private TextView label;
      private ImageView stateIcon;
      private ProgressBarCircularIndeterminate progress;

      public ViewHolder(View view) {
        this.icon = (ImageView) view.findViewById(R.id.iv_icon);
        this.label = (TextView) view.findViewById(R.id.tv_app_name);
        this.stateIcon = (ImageView) view.findViewById(R.id.iv_scan_state);
        this.progress = (ProgressBarCircularIndeterminate) view.findViewById(R.id.pb);

      }
    }
  }

  public static boolean isDeviceSecure(Context context) {
    // From Jelly Bean on, the keyguard service reports whether a secure lock is set; older
    // versions fall back to reflection.
    final int sdkInt = Build.VERSION.SDK_INT;
    return (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) ?
        ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure()
        : isSecureByLockPatternUtils(context);
  }

  public static boolean isSecureByLockPatternUtils(Context context) {
    boolean isSecure = false;
    // Reflects into the platform's internal LockPatternUtils. Any failure along the way, from a
    // missing class to a non-Boolean result, is swallowed and gives false.
    try {
      Class<?> lockPatternUtilsClass = Class.forName("com.android.internal.widget.LockPatternUtils");
      Object lockPatternUtils = lockPatternUtilsClass.getConstructor(Context.class).newInstance(context);
      Method method = lockPatternUtilsClass.getMethod("isSecure");
      isSecure = (Boolean) method.invoke(lockPatternUtils);
    } catch (Exception e) {
    }
    return isSecure;
  }

  //用来获取设备上所有的非系统应用程序
  public List<ApplicationInfo> getInstalledUserApps(Context context){
    List<ApplicationInfo> applicationInfoList = new ArrayList<ApplicationInfo>();
    try {

      PackageManager packageManager = context.getPackageManager();
      if (packageManager != null) {

        List<ApplicationInfo> applicationInfos = packageManager.getInstalledApplications(0);
        for(ApplicationInfo applicationInfo:applicationInfos){
          // Apps with FLAG_SYSTEM set are skipped, including updated system apps that still carry
          // the flag. If an exception occurs, the apps collected up to that point are returned.
          if((applicationInfo.flags& ApplicationInfo.FLAG_SYSTEM)==0){
            applicationInfoList.add(applicationInfo);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return applicationInfoList;
  }

  public void openScanResult() {
    // A scan without threats ends on the "safe" screen; threats are listed on the result screen.
    Intent intent = new Intent(MD5Activity.this, hasThreat ? Main_Scan_Result.class : ScanResultActivity.class);
    // MD5Entity is Parcelable, so the list goes as a parcelable list. This screen finishes after
    // handing the list over.
    intent.putParcelableArrayListExtra("MD5Entities", (ArrayList<MD5Entity>) infectedEntities);
    // finish follows the start, so back from the result screen does not return to this scan.
    startActivity(intent);
    finish();
  }

  public void stopScanAnimation() {
    if (scanAnimator != null) {
      scanAnimator.cancel();
    }
    // The line is hidden as well as stopped, so it disappears whether or not an animator was ever
    // created.
    mIvScanLine.setVisibility(View.GONE);

  }
  @Override
  protected void onStop() {
    super.onStop();
    stopScanAnimation();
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

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Restores the 10-second timeouts that onCreate shortened. Setting cancelled makes any message
    // still arriving end the scan rather than hash another app.
    OkHttpUtils.getInstance().getOkHttpClient().setConnectTimeout(10, TimeUnit.SECONDS);
    OkHttpUtils.getInstance().getOkHttpClient().setReadTimeout(10, TimeUnit.SECONDS);
    OkHttpUtils.getInstance().getOkHttpClient().setWriteTimeout(10, TimeUnit.SECONDS);
    cancelled = true;

    if (loadTask !=null){
      loadTask.cancel(true);
    }
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Any key, not only back, writes 110 to ONKEYDOWN, opens the main screen and finishes; the
    // event is still passed to the superclass.
    PreferenceHelper.saveInt("ONKEYDOWN", this, 110);
    startActivity(new Intent(this, MainActivity.class));
    finish();
    return super.onKeyDown(keyCode, event);
  }

}
