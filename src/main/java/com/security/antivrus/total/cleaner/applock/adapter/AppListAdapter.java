/*
 * Binds a list of SortableName apps to rows that show an icon, a label and a lock state, and flips
 * an app's lock when its row is tapped. Each row that misses the icon cache starts its own
 * AsyncTask to load the icon. The task is kept in the icon view's tag so the next bind of that
 * recycled row can cancel it, and finished icons go into an LruCache keyed by package name. A tap
 * first checks usage access on Lollipop and later; if it is missing, a guide dialog leads to the
 * system settings and, where overlays are allowed, a full-screen hint window. Otherwise the item's
 * locked flag flips, the icon spins, and every locked package name is written to LockSettings.
 */
package com.security.antivrus.total.cleaner.applock.adapter;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.app.lock.c.LockSettings;
import com.security.antivrus.total.cleaner.applock.bean.SortableName;
import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;
import com.security.antivrus.total.cleaner.applock.util.ConfigPrefs;
import com.security.antivrus.total.cleaner.applock.util.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Held by reference; onClick changes the items' locked flags in place, and saveLockedApps
     * reads the whole list back.
     */
    private List<SortableName> apps;
    private Context context;
    /**
     * Keyed by package name and filled only by icon tasks that finish with a non-null icon.
     */
    private LruCache<String, Drawable> iconCache;

    public static class AppItemViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public LinearLayout layout;
        public ImageView iconView;
        public TextView labelView;
        public ImageView lockView;

        public AppItemViewHolder(View view) {
            super(view);
            context = view.getContext();
            layout = (LinearLayout) view.findViewById(R.id.app_layout);
            iconView = (ImageView) view.findViewById(R.id.app_icon);
            labelView = (TextView) view.findViewById(R.id.app_label);
            lockView = (ImageView) view.findViewById(R.id.app_lock_state);
        }
    }

    /**
     * Swaps the list reference only; no change notification is sent to the RecyclerView here.
     */
    public void setApps(List<SortableName> apps){
        this.apps = apps;
    }

    public AppListAdapter(Context context) {
        super();
        this.context = context;

        // maxMemory is in bytes, so this is KB; for example, a 256 MB heap gives 262144 KB and a
        // cache capacity of 65536.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Capacity is a quarter of the maximum memory in KB, counted per entry.
        final int cacheSize = maxMemory / 4;

        iconCache = new LruCache<String, Drawable>(cacheSize);
    }

    public AppItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_item_layout, viewGroup, false);
        return new AppItemViewHolder(view);
    }

    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAppItem((AppItemViewHolder) holder, position);
    }

    /**
     * Shows the cached icon or a placeholder plus a background load, then sets the label, the lock
     * image and the click handling, using the item captured for this position.
     */
    public void bindAppItem(final AppItemViewHolder holder, int position) {
        final SortableName item = this.apps.get(position);
        Drawable drawable = this.iconCache.get(item.packageName);

        final Resources resources = holder.iconView.getResources();
        // Cancel a pending icon load still bound to this recycled view, whether or not the new
        // app's icon is cached.
        AsyncTask task = (AsyncTask) holder.iconView.getTag();
        if (task != null) {
            task.cancel(true);
        }
        // On a cache hit no task is started, and the tag keeps the already-cancelled old task,
        // which is harmless to cancel again.
        if (drawable != null) {
            holder.iconView.setImageDrawable(drawable);
        } else {
            // Placeholder shown while the real icon loads; an OutOfMemoryError here is only logged
            // so the rest of the row still binds.
            try {
                holder.iconView.setImageResource(R.drawable.lock_white);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            AsyncTask<String, Void, Drawable> newTask = new AsyncTask<String, Void, Drawable>() {
                protected Drawable doInBackground(String... params) {
                    return loadAppIcon(params);
                }

                // AsyncTask skips onPostExecute for a cancelled task, so a stale load never draws
                // into a row that was rebound.
                protected void onPostExecute(Drawable result) {
                    applyIcon(result);
                }

                // Returns null when no package name is passed, the package is not installed,
                // memory runs out, or the manager rejects the argument.
                protected Drawable loadAppIcon(String... params) {
                    if (params.length > 0) {
                        String packageName = params[0];
                        PackageManager pm = AppListAdapter.this.context.getPackageManager();
                        try {
                            Drawable icon = pm.getApplicationIcon(packageName);
                            if (icon instanceof BitmapDrawable) {
                                Bitmap appBitmap = ((BitmapDrawable) icon).getBitmap();
                                final int width = appBitmap.getWidth();
                                final int height = appBitmap.getHeight();
                                // Icons larger than 168x168 are scaled down.
                                if (width > 168 || height > 168) {
                                    // Scales to exactly 168x168 whatever the aspect ratio, so a
                                    // 192x144 icon becomes 168x168; icons that are not
                                    // BitmapDrawables are returned unscaled.
                                    appBitmap = Bitmap.createScaledBitmap(appBitmap, 168, 168, true);
                                    icon = new BitmapDrawable(resources, appBitmap);
                                }
                            }
                            return icon;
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

                // A null result leaves the placeholder and caches nothing, so the next bind of
                // this app tries again.
                protected void applyIcon(Drawable result) {
                    if (result != null) {
                        if (item.packageName.equals("cn.csdn.activity") ) {
                            Log.d("","");
                        }

                        holder.iconView.setImageDrawable(result);
                        AppListAdapter.this.iconCache.put(item.packageName, result);
                    }
                }
            };

            // The tag is what the next bind of this view reads to cancel this load.
            holder.iconView.setTag(newTask);
            // The thread pool runs the row loads in parallel instead of queuing them on
            // AsyncTask's default serial executor.
            newTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item.packageName);
        }
        holder.labelView.setText(item.label);
        holder.lockView.setImageResource(item.locked ? R.drawable.ic_lock : R.drawable.ic_lock_open);
        // Before Lollipop the lock image is tinted with a color filter chosen by lock state; on
        // later versions this method sets no filter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Context context = holder.lockView.getContext();
            if (item.locked) {
                holder.lockView.setColorFilter(context.getResources().getColor(R.color.applock_colorAccent), PorterDuff.Mode.SRC_ATOP);
            }  else {
                holder.lockView.setColorFilter(context.getResources().getColor(R.color.applock_startupWizardUnselectGray), PorterDuff.Mode.SRC_ATOP);
            }
        }
        // The item in the tag is how the shared onClick finds which app a row stands for, since
        // this adapter is the listener for every row.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(this);
        holder.layout.setVisibility(View.VISIBLE);
    }

    public int getItemCount() {
        return this.apps!=null? this.apps.size():0;
    }
    /**
     * Logs the tap, then either sends the user to grant usage access or toggles the tapped item
     * and saves the full lock list.
     */
    public void onClick(View v) {
        EventTracker.getInstance(v.getContext()).logEvent("lockapp列表页面","点击item");
        ImageView lockIcon = (ImageView) v.findViewById(R.id.app_lock_state);
        SortableName item = (SortableName) v.getTag();
        boolean hasPermission = isUsageAccessGranted();
        if (item != null) {

            // The tap is consumed without toggling only when usage access is missing and some
            // activity can show its settings; if none can, the toggle goes ahead anyway.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !hasPermission && canHandleIntent(this.context, Settings.ACTION_USAGE_ACCESS_SETTINGS)) {
                if (canHandleIntent(this.context, Settings.ACTION_USAGE_ACCESS_SETTINGS)) {
                    createGuideDialog().show();
                }
                return;
            }
            boolean newState = item.locked ? false : true;
            item.locked = newState;

            animateLockState(lockIcon, newState);
            // Rewrites the whole stored list from the current flags rather than adding or removing
            // one name.
            saveLockedApps();
        }

    }

    /**
     * Collects locked package names in list order; for example, with three apps where the first
     * and third are locked, two names are saved.
     */
    private void saveLockedApps() {
        ArrayList<String> applocks = new ArrayList<String>();
        for (SortableName app : apps) {
            if (app.locked) {
                applocks.add(app.packageName);
            }
        }
        LockSettings.getInstance(AntiVirusApplication.instance).setApplicationList(applocks.toArray(new String[]{}));
    }

    /**
     * An unlock also sets the islockAppUnlock preference. The image swaps only when the 200 ms
     * spin ends, so the old image spins.
     */
    public void animateLockState(final View view, final boolean locked) {
        if (!locked) {
            ConfigPrefs.putBoolean("islockAppUnlock", true);
        }
        // Pivot values are absolute pixels at the view's current center, so a 48x48 view spins
        // around (24, 24).
        RotateAnimation anim = new RotateAnimation(0, 360, view.getWidth() / 2, view.getHeight() / 2);
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(locked ? R.drawable.ic_lock : R.drawable.ic_lock_open);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        if (locked) {
                            ((ImageView) view).setColorFilter(view.getContext().getResources().getColor(R.color.applock_gestureColor2),PorterDuff.Mode.SRC_ATOP);
                        } else {
                            ((ImageView) view).setColorFilter(view.getContext().getResources().getColor(R.color.applock_startupWizardUnselectGray),PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(anim);
    }

    /**
     * Below Lollipop there is no usage-access permission to check, so this always reports true.
     */
    public boolean isUsageAccessGranted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return true;
        return hasUsageAccess(this.context);
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, so only its two buttons close it.
     */
    private Dialog createGuideDialog() {
        final Dialog dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_last_step);
        dialog.findViewById(R.id.dlg_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dlg_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // The overlay hint is added only below Android M or when overlay drawing is
                // allowed; otherwise only the settings screen opens.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                    AppListAdapter.this.guideToUsageSettings(v);
                else if (Settings.canDrawOverlays(v.getContext())) {
                    AppListAdapter.this.guideToUsageSettings(v);
                } else {
                    AppListAdapter.this.openUsageSettings();
                }
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * The hint window is added half a second after the settings screen is requested, posted on the
     * tapped view.
     */
    private void guideToUsageSettings(final View v) {
        openUsageSettings();
        v.postDelayed(new Runnable() {
            public void run() {
                showOverlayGuide();
            }
        }, 500);
    }

    /**
     * A SecurityException from the launch is logged and swallowed; other exceptions are not caught
     * here.
     */
    private void openUsageSettings() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        try {
            this.context.startActivity(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    // Shows a full-screen hint over the settings screen; it is removed on click or touch cancel.
    private void showOverlayGuide() {
        // A full-screen translucent system-alert window that watches outside touches, placed over
        // whatever app is in front.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);

        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.gravity = Gravity.CENTER;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View overlayView = inflater.inflate(R.layout.dialog_enable_usage_access, null);
        final WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlayView, params);

        // Listeners are attached 500 ms after the window attaches, so touches in that first half
        // second cannot dismiss it.
        overlayView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
                v.postDelayed(new Runnable() {
                    public void run() {
                        overlayView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                windowManager.removeView(overlayView);
                            }
                        });

                        overlayView.setOnTouchListener(new View.OnTouchListener() {
                            public boolean onTouch(View v, MotionEvent event) {
                                // Only a cancelled gesture removes the window here; other events
                                // return false so the click listener still gets its tap.
                                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                    windowManager.removeView(overlayView);
                                    return true;
                                }
                                return false;
                            }
                        });
                    }
                }, 500);
            }

            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * True when at least one activity resolves the action with MATCH_DEFAULT_ONLY, which is what
     * the usage-settings launch relies on.
     */
    public boolean canHandleIntent(Context context, String intentName) {
        PackageManager pm = context.getPackageManager();
        List intents = pm.queryIntentActivities(new Intent(intentName), PackageManager.MATCH_DEFAULT_ONLY);
        return intents.size() > 0;
    }

    @TargetApi(21)
    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
