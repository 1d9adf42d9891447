/*
 * Shows the device's launcher apps in a searchable list where tapping a row toggles whether that
 * app is locked, and each toggle writes the whole locked package set back through LockSettings.
 * onStart runs LoadAppInfoTask in the background when a password exists and a refresh is pending.
 * The task's result becomes both the activity's full list and the adapter's displayed list, with
 * locked apps sorted first. A local broadcast only sets needRefresh, so the reload happens at the
 * next onStart. The adapter loads icons asynchronously into an LruCache, and on Lollipop and later
 * it checks usage-access permission before a toggle, offering a dialog that opens the system
 * usage-access settings and may lay a hint overlay over them.
 */
package com.security.antivrus.total.cleaner.applock.app.lock.activity;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LruCache;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelio.adsplugin.ads.AdHelper;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.ads.AdDisplayHelper;
import com.security.antivrus.total.cleaner.applock.app.lock.c.LockSettings;
import com.security.antivrus.total.cleaner.applock.app.lock.view.DividerItemDecoration;
import com.security.antivrus.total.cleaner.applock.base.LockActivity;
import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;
import com.security.antivrus.total.cleaner.applock.util.EventTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class AppListActivity extends LockActivity {
    private RecyclerView recyclerView;
    /**
     * Full, unfiltered list from the last load, locked apps first. It is null until
     * LoadAppInfoTask finishes. Search hands the adapter subsets holding the same AppInfo objects,
     * so toggling a filtered row also updates this list.
     */
    private List<AppInfo> appList;
    private ProgressDialog progressDialog;
    /**
     * True on creation and after the refresh broadcast. onStart clears it once it queues a load,
     * so returning to the screen reloads only after another broadcast.
     */
    private boolean needRefresh;
    private BroadcastReceiver refreshReceiver;
    /**
     * Set by LoadAppInfoTask from onPreExecute until onPostExecute, both on the main thread, so
     * onStart never queues a second load while one is running.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.applock_main_title_apps);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        AdHelper.getInstance(AntiVirusApplication.instance).loadAd(0);

        // Makes the first onStart after creation load the list, provided a password is set.
        needRefresh = true;
        recyclerView = (RecyclerView) findViewById(R.id.app_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter starts with no apps, so getItemCount returns 0 until the first load
        // completes.
        AppListAdapter adapter = new AppListAdapter(this);
        recyclerView.setAdapter(adapter);

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.dividerline);
        recyclerView.addItemDecoration(itemDecoration);
        // The action is "AppListActivity.need_refresh". A local broadcast with this action marks
        // the list stale; the receiver only flips the flag and never reloads by itself.
        final String localBroadcastAction = AppListActivity.class.getSimpleName() + ".need_refresh";
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(localBroadcastAction)) {
                    needRefresh = true;
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(localBroadcastAction);
        // Registered here and unregistered in onDestroy, so the flag is still updated while the
        // activity is stopped and is read at the next onStart.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Rebuilds the locked set from the full appList rather than the adapter's possibly filtered
     * list, so locked apps hidden by a search are kept. The whole stored list is overwritten after
     * every toggle.
     */
    private void saveSelection() {
        List<String> selectedApps = new ArrayList<String>();
        for (AppInfo appInfo : appList) {
            if (appInfo.selected) {
                selectedApps.add(appInfo.packageName);
            }
        }
        LockSettings.getInstance(this).setApplicationList(selectedApps.toArray(new String[0]));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Without a password nothing loads and the list stays empty. The loading check keeps a
        // restart during a running load from starting an overlapping task.
        if (LockSettings.getInstance(this).hasPassword()
                && needRefresh && !loading) {
            // This dialog is closed either by onStop or by the task's onPostExecute, whichever
            // comes first.
            progressDialog = ProgressDialog.show(this,
                    getResources().getString(R.string.applock_progress_dlg_title),
                    getResources().getString(R.string.applock_progress_dlg_content));
            LoadAppInfoTask task = new LoadAppInfoTask(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            needRefresh = false;
        }
    }

    @Override
    protected void onStop() {
        // If the activity stops mid-load, the dialog is dismissed and nulled here, and
        // onPostExecute then finds it null. needRefresh is already false, so the next onStart does
        // not show a new dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        AdHelper.getInstance(getApplicationContext()).onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FrameLayout layout = (FrameLayout) findViewById(R.id.adView);
        // Fills the adView frame with the ad tagged for this screen, each time the activity
        // resumes.
        AdDisplayHelper.shakeAndShowTaggedAd(layout, "appListActivity", 0);
        AdHelper.getInstance(getApplicationContext()).onResume();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_lock_activtiy_main, menu);

        MenuItem item = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behaviour;
                // filtering already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Before the first load finishes, appList is null and typed queries are ignored,
                // though the change is still reported as handled.
                if (null != appList) {
                    // Matching ignores case and surrounding spaces: the query " Map " becomes
                    // "map" and matches the label "Photo Map". A query that is empty after
                    // trimming restores the full list.
                    String text = newText.trim().toLowerCase();
                    AppListAdapter appListAdapter = (AppListAdapter) recyclerView.getAdapter();
                    if (text.isEmpty()) {
                        appListAdapter.setApps(appList);
                    } else {
                        ArrayList<AppInfo> appInfoList = new ArrayList<>();
                        for (AppInfo appInfo : appList) {
                            String appLabel = appInfo.label.toLowerCase();
                            if (appLabel.contains(text)) {
                                appInfoList.add(appInfo);
                            }
                        }
                        appListAdapter.setApps(appInfoList);
                    }
                    // setApps only swaps the reference, so this notify is what redraws the rows.
                    appListAdapter.notifyDataSetChanged();
                }
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item opens UserPreferenceActivity, and the toolbar's up arrow finishes this
        // screen.
        if (id == R.id.action_setting) {
            Intent intent = new Intent(this, UserPreferenceActivity.class);
            startActivity(intent);
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }

        // Returning false for unknown items lets other menu handlers process them.
        return false;
    }

    /**
     * One launcher entry, where selected means the app is locked. Ordering uses case-sensitive
     * String.compareTo on labels, so "Zebra" sorts before "apple". The raw Comparable cast throws
     * ClassCastException if it is compared with anything that is not an AppInfo.
     */
    public static class AppInfo implements Comparable {
        public String packageName;
        public String className;
        public String label;

        public boolean selected;

        @Override
        public int compareTo(Object another) {
            return compareLabel((AppInfo) another);
        }

        public int compareLabel(AppInfo o) {
            return label.compareTo(o.label);
        }
    }

    /**
     * Binds AppInfo rows and serves as the click listener for every row. It keeps whatever list
     * reference setApps gives it without copying it.
     */
    public static class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppItemViewHolder> implements View.OnClickListener {
        private AppListActivity activity;
        private List<AppInfo> apps;

        private LruCache<String, Drawable> iconCache;

        public AppListAdapter(AppListActivity activity) {
            this.activity = activity;

            // LruCache is given no sizeOf override, so each entry counts as one and the limit is a
            // number of icons. For a 256 MB heap: 262144 KB divided by 4 allows 65536 icons.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

            final int cacheSize = maxMemory / 4;

            iconCache = new LruCache<>(cacheSize);
        }

        /**
         * The list is not copied, and callers must call notifyDataSetChanged afterwards, as both
         * callers here do.
         */
        public void setApps(List<AppInfo> apps) {
            this.apps = apps;
        }

        @Override
        public AppItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public AppItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View itemView = inflater.inflate(R.layout.app_item_layout, parent, false);

            return new AppItemViewHolder(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(AppItemViewHolder viewHolder, int position) {
            bindItem(viewHolder, position);
        }

        public void bindItem(AppItemViewHolder appItemViewHolder, int position) {
            final AppInfo appInfo = apps.get(position);
            Drawable iconDrawable = iconCache.get(appInfo.packageName);
            final Resources resources = appItemViewHolder.icon.getResources();
            // A row's pending icon load is kept in the icon view's tag. Cancelling it whenever the
            // row is rebound, cached icon or not, stops onPostExecute from running, so an earlier
            // app's icon cannot land on a reused row.
            AsyncTask<String, Void, Drawable> asyncTask = (AsyncTask<String, Void, Drawable>) appItemViewHolder.icon.getTag();
            if (asyncTask != null) {
                asyncTask.cancel(true);
            }
            // A cache hit is shown at once and starts no task. The cancelled task object stays in
            // the tag, and the next rebind cancels it again harmlessly.
            if (iconDrawable != null) {
                appItemViewHolder.icon.setImageDrawable(iconDrawable);
            } else {
                try {
                    // The lock placeholder shows until the icon arrives. An OutOfMemoryError while
                    // decoding it is only printed, which leaves the recycled view's previous image
                    // in place.
                    appItemViewHolder.icon.setImageResource(R.drawable.lock_white);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }

                asyncTask = new AsyncTask<String, Void, Drawable>() {
                    protected Drawable doInBackground(String... params) {
                        if (params.length > 0) {
                            String packageName = params[0];
                            PackageManager packageManager = activity.getPackageManager();
                            try {
                                Drawable iconDrawable = packageManager.getApplicationIcon(packageName);
                                if (iconDrawable instanceof BitmapDrawable) {
                                    BitmapDrawable bitmapDrawable = (BitmapDrawable) iconDrawable;
                                    final Bitmap bitmap = bitmapDrawable.getBitmap();
                                    // Bitmaps wider or taller than 168 px are scaled to exactly
                                    // 168 by 168, ignoring aspect ratio: 192x192 becomes 168x168,
                                    // and 200x100 also becomes 168x168. Non-bitmap drawables are
                                    // returned unscaled.
                                    if (bitmap.getWidth() > 168
                                            || bitmap.getHeight() > 168) {
                                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                                                168, 168, true); // change target size as needed
                                        iconDrawable = new BitmapDrawable(resources, scaledBitmap);
                                    }
                                }
                                // A missing package, an out-of-memory error or an illegal argument
                                // all end in null. applyIcon then skips it, so the placeholder
                                // stays, nothing is cached, and the next bind retries.
                                return iconDrawable;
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


                    // Runs on the main thread, and only if the task was not cancelled by a later
                    // rebind of this row.
                    protected void onPostExecute(Drawable result) {
                        applyIcon(result);
                    }

                    // Caches under the package name, so rows for different launcher activities of
                    // one package share the same icon.
                    protected void applyIcon(Drawable result) {
                        if (result != null) {
                            if (appInfo.packageName.equals("cn.csdn.activity")) {
                                Log.d("", "");
                            }
                            appItemViewHolder.icon.setImageDrawable(result);
                            iconCache.put(appInfo.packageName, result);
                        }
                    }
                };
                // The tag is stored before execute so any rebind that happens while loading can
                // find the task and cancel it.
                appItemViewHolder.icon.setTag(asyncTask);
                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, appInfo.packageName);
            }

            // Label and lock state are set on every bind because view holders are reused across
            // apps.
            appItemViewHolder.label.setText(appInfo.label);
            appItemViewHolder.lockState.setImageResource(appInfo.selected ? R.drawable.ic_lock : R.drawable.ic_lock_open);
            // Below Lollipop the lock icon is tinted with a color filter: the accent color when
            // locked, gray otherwise.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Context context = appItemViewHolder.lockState.getContext();
                if (appInfo.selected) {
                    appItemViewHolder.lockState.setColorFilter(context.getResources().getColor(R.color.applock_colorAccent), PorterDuff.Mode.SRC_ATOP);
                } else {
                    appItemViewHolder.lockState.setColorFilter(context.getResources().getColor(R.color.applock_startupWizardUnselectGray), PorterDuff.Mode.SRC_ATOP);
                }
            }

            // The row's tag carries the AppInfo that onClick reads back.
            appItemViewHolder.itemView.setTag(appInfo);
            appItemViewHolder.itemView.setOnClickListener(this);
            appItemViewHolder.layout.setVisibility(View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            // Reports 0 before the first load, when apps is still null.
            return apps != null ? apps.size() : 0;
        }

        @Override
        public void onClick(View v) {
            EventTracker.getInstance(v.getContext()).logEvent("lockapp列表页面", "点击item");

            // This is the row's lock icon, which the toggle animates.
            final ImageView view = (ImageView) v.findViewById(R.id.app_lock_state);
            AppInfo appInfo = (AppInfo) v.getTag();
            boolean hasUsageAccess = hasUsageAccess();
            if (appInfo == null) {
                return;
            }

            // A toggle is blocked only on Lollipop and later, when usage access is not granted and
            // some activity handles the usage-access settings action. If no such activity exists,
            // the toggle goes ahead without the permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !hasUsageAccess
                    && isActivityAvailable(activity, Settings.ACTION_USAGE_ACCESS_SETTINGS)) {
                if (isActivityAvailable(activity, Settings.ACTION_USAGE_ACCESS_SETTINGS)) {
                    Dialog dialog = createLastStepDialog();
                    dialog.show();
                }
            } else {
                // Flips the shared AppInfo and saves the whole selection at once. No adapter
                // notify follows; the icon changes when the animation ends.
                appInfo.selected = !appInfo.selected;
                animateLockState(view, appInfo.selected);
                activity.saveSelection();
            }
        }

        /**
         * Spins the view 360 degrees about its centre over 200 ms, then swaps the drawable at the
         * end. Below Lollipop it also tints the icon with gestureColor2 when locked and gray
         * otherwise.
         */
        public void animateLockState(final View view, final boolean enabled) {
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, view.getWidth() / 2, view.getHeight() / 2);
            rotateAnimation.setDuration(200);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (view instanceof ImageView) {
                        ((ImageView) view).setImageResource(enabled ? R.drawable.ic_lock : R.drawable.ic_lock_open);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            if (enabled) {
                                ((ImageView) view).setColorFilter(view.getContext().getResources().getColor(R.color.applock_gestureColor2), PorterDuff.Mode.SRC_ATOP);
                            } else {
                                ((ImageView) view).setColorFilter(view.getContext().getResources().getColor(R.color.applock_startupWizardUnselectGray), PorterDuff.Mode.SRC_ATOP);
                            }
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(rotateAnimation);
        }

        /**
         * Below Lollipop this returns true, since the usage-stats app-op check it relies on exists
         * only from Lollipop on.
         */
        public boolean hasUsageAccess() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return true;
            }
            return hasUsageStatsPermission(activity);
        }

        /**
         * The dialog cannot be cancelled, so only its two buttons close it. OK closes it in every
         * branch after starting the matching settings flow.
         */
        private Dialog createLastStepDialog() {

            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_last_step);
            dialog.findViewById(R.id.dlg_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.findViewById(R.id.dlg_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Below Android M, or once overlay drawing is allowed, OK opens settings and
                    // adds the hint overlay. Otherwise it only opens settings, since the overlay
                    // window could not be added.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        showOverlayAfterSettings(v);

                    } else if (Settings.canDrawOverlays(v.getContext())) {
                        showOverlayAfterSettings(v);

                    } else {
                        openUsageAccessSettings();
                    }
                    dialog.dismiss();
                }
            });
            return dialog;
        }

        /**
         * The hint is added 500 ms after the settings activity is started, so it goes on screen
         * after settings begins opening.
         */
        private void showOverlayAfterSettings(View v) {
            openUsageAccessSettings();

            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showEnableOverlay();
                }
            }, 500);

        }

        /**
         * Only reached from a dialog that onClick showed after confirming that some activity
         * handles this action. Only a SecurityException is caught here.
         */
        private void openUsageAccessSettings() {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            try {
                activity.startActivity(intent);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        /**
         * Adds the usage-access hint as a full-screen, translucent, portrait system-alert window
         * that sits over other apps. It stays until the tap or cancel handlers remove it.
         */
        private void showEnableOverlay() {

            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.TRANSLUCENT);

            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            params.gravity = Gravity.CENTER;

            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View layout = layoutInflater.inflate(R.layout.dialog_enable_usage_access, null);
            final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(layout, params);

            layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(final View v) {
                    // Close handlers are attached with a delay so the hint stays visible briefly
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The clicked view is the overlay's root, so removing it
                                    // closes the whole hint window.
                                    windowManager.removeView(v);
                                }
                            });
                            v.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // Only a cancelled gesture removes the overlay here. Other
                                    // events return false, so ordinary taps still reach the click
                                    // handler.
                                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                        windowManager.removeView(v);
                                        return true;
                                    }
                                    return false;
                                }
                            });

                        }
                    }, 500);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
        }

        /**
         * Returns true when at least one activity resolves the action with MATCH_DEFAULT_ONLY,
         * which is what onClick needs before it offers the settings dialog.
         */
        public boolean isActivityAvailable(Context context, final String action) {

            final PackageManager packageManager = context.getPackageManager();
            final Intent intent = new Intent(action);
            List<ResolveInfo> resolveInfo =
                    packageManager.queryIntentActivities(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);

            return resolveInfo.size() > 0;
        }

        /**
         * Only MODE_ALLOWED counts as granted. Any other mode, including MODE_DEFAULT, returns
         * false.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public static boolean hasUsageStatsPermission(Context context) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        }

        /**
         * Holds the row's views, looked up once when the row is created and reused on every
         * rebind.
         */
        public static class AppItemViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout layout;
            public ImageView icon;
            public TextView label;
            public ImageView lockState;

            public AppListActivity activity;

            public AppItemViewHolder(View itemView) {
                super(itemView);
                activity = (AppListActivity) itemView.getContext();
                layout = (LinearLayout) itemView.findViewById(R.id.app_layout);
                icon = (ImageView) itemView.findViewById(R.id.app_icon);
                label = (TextView) itemView.findViewById(R.id.app_label);
                lockState = (ImageView) itemView.findViewById(R.id.app_lock_state);
            }
        }
    }

    /**
     * Builds the launcher app list off the main thread and hands it to the activity and adapter.
     * Because it keeps a direct activity reference, the activity's fields are written from
     * onPreExecute and onPostExecute.
     */
    public static class LoadAppInfoTask extends AsyncTask<Void, Void, List<AppInfo>> {
        private AppListActivity activity;

        public LoadAppInfoTask(AppListActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("LoadAppInfoTask.onPreExecute");

            // Set on the main thread before the task is queued, and cleared again in
            // onPostExecute. onStart reads it to avoid starting an overlapping load.
            activity.loading = true;
        }

        @Override
        protected List<AppInfo> doInBackground(Void... params) {
            System.out.println("LoadAppInfoTask.doInBackground");

            // Matches every launchable activity, so an app with two launcher activities yields two
            // rows. Both rows share one lock state because selection is keyed by package name.
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(intent, 0);

            String[] selectedPackageName = LockSettings.getInstance(activity).getApplicationList();
            // The stored list's length is read directly, so LockSettings must return an array
            // here, possibly empty.
            HashSet<String> selected = new HashSet<>(selectedPackageName.length);
            Collections.addAll(selected, selectedPackageName);

            String myPackageName = activity.getPackageName();

            List<AppInfo> selectedAppInfoList = new ArrayList<AppInfo>(selected.size());
            List<AppInfo> noneselectedAppInfoList;
            // Capacity hint only: 40 launcher entries with 3 locked packages gives 37. The result
            // is negative when more packages are stored than are resolved, for example packages
            // with no launcher entry, and the code then falls back to the default capacity.
            int noneSelectedSize = resolveInfos.size() - selected.size();
            if (noneSelectedSize >= 0) {
                noneselectedAppInfoList = new ArrayList<AppInfo>(noneSelectedSize);
            } else {
                noneselectedAppInfoList = new ArrayList<AppInfo>();
            }
            for (ResolveInfo resolveInfo : resolveInfos) {
                // This app's own entry is left out, so it can never appear in the list or be
                // locked from it.
                if (!myPackageName.equals(resolveInfo.activityInfo.packageName)) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.packageName = resolveInfo.activityInfo.packageName;
                    appInfo.className = resolveInfo.activityInfo.name;
                    appInfo.label = resolveInfo.activityInfo.loadLabel(activity.getPackageManager()).toString();

                    // Stored packages with no launcher entry simply never appear here. Because
                    // saveSelection rebuilds the stored set from this list, the next toggle drops
                    // them.
                    appInfo.selected = selected.contains(appInfo.packageName);
                    if (appInfo.selected) {
                        selectedAppInfoList.add(appInfo);
                    } else {
                        noneselectedAppInfoList.add(appInfo);
                    }
                }
            }
            // Each group is sorted by label on its own, then the locked group is placed first.
            Collections.sort(selectedAppInfoList);
            Collections.sort(noneselectedAppInfoList);

            List<AppInfo> appInfoList = new ArrayList<AppInfo>(resolveInfos.size());
            appInfoList.addAll(selectedAppInfoList);
            appInfoList.addAll(noneselectedAppInfoList);


            return appInfoList;
        }

        @Override
        protected void onPostExecute(final List<AppInfo> appInfoList) {
            System.out.println("LoadAppInfoTask.onPostExecute");
            // Cleared before the list is applied, so an onStart triggered by a later broadcast can
            // load again.
            activity.loading = false;
            super.onPostExecute(appInfoList);

            // Replaces both the full list and the displayed list. An active search filter stops
            // applying until the query text changes again.
            activity.appList = appInfoList;

            AppListAdapter appListAdapter = (AppListAdapter) activity.recyclerView.getAdapter();
            appListAdapter.setApps(appInfoList);
            appListAdapter.notifyDataSetChanged();

            // The dialog may already be null if onStop closed it. If dismiss throws
            // IllegalArgumentException, the exception is printed and the field stays set.
            if (activity.progressDialog != null) {
                if (activity.progressDialog.isShowing()) {
                    try {
                        activity.progressDialog.dismiss();
                        activity.progressDialog = null;
                        System.out.println("is End.....");
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }
}
