/*
 * Shows a floating banner with a circular image that fades itself out and removes its window. The
 * constructor and updateImage load the picture through Glide and start a one-second timer. When
 * the timer fires, a 500 ms alpha fade runs, and FloatWindowManager.hideBanner removes the window
 * when the fade ends. Touch handling drags the window by changing the shared static layoutParams.
 * A release clamps the window vertically between the status bar and the bottom of the screen.
 * setParams must be called before the user can touch the view.
 */
package com.security.antivrus.total.cleaner.applock.photo.lock.floatwindoiw;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.security.antivrus.total.cleaner.applock.R;

import java.lang.reflect.Field;

public class FloatWindowBannerView extends RelativeLayout {

    /**
     * Static, so every instance shares it, and each construction overwrites it with the width
     * declared on the inflated banner layout.
     */
    public static int width;
    public static int height;
    /**
     * The window parameters passed in through setParams, which writes them to this static field.
     * Dragging and ACTION_UP write x and y straight into it, so it must be set before the first
     * touch.
     */
    public static WindowManager.LayoutParams layoutParams;
    public static RelativeLayout bannerLayout;
    /**
     * Zero means not resolved yet. A failed lookup leaves it at zero, so the next call tries again
     * and returns 0 in the meantime.
     */
    private static int cachedStatusBarHeight;
    /**
     * Created when the field is initialised, so it posts to the looper of the thread that builds
     * the view.
     */
    private Handler handler = new Handler();
    private float currentX;
    private float currentY;
    private WindowManager windowManager;
    private int screenWidth;
    private int screenHeight;
    /**
     * The touch point inside the view at ACTION_DOWN. It is subtracted from raw coordinates so the
     * window keeps the same grip point under the finger while it is dragged.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    private boolean touching;
    private boolean moved;
    private ImageView imageView;
    private TextView titleView;
    /**
     * The raw screen position of ACTION_DOWN, used to tell a drag from a tap.
     */
    private float downRawX;
    private float downRawY;
    /**
     * The fade currently running, kept so that a new fade or cancelFade can cancel it.
     */
    private AnimatorSet fadeAnimatorSet;
    private Runnable fadeRunnable;

    public FloatWindowBannerView(Context context, String url) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        LayoutInflater.from(context).inflate(R.layout.float_window_banner, this);
        imageView = (ImageView) findViewById(R.id.imgv_pic);
        titleView = (TextView) findViewById(R.id.tv_title);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_window_layout);
        width = bannerLayout.getLayoutParams().width;
        height = bannerLayout.getLayoutParams().height;
        // The load is asynchronous, so the circular image can appear after the banner is already
        // on screen.
        Glide.with(getContext()).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        });
        // The banner starts counting down to its fade as soon as it is built.
        scheduleFade();
    }

    public void updateImage(String url) {
        Glide.with(getContext()).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        });
        // A new image restarts the full one-second delay, and it also stops a fade that is already
        // running.
        cancelFade();
        scheduleFade();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Clears the drag flag and records both the offset inside the view and the raw start
            // point for this gesture.
            case MotionEvent.ACTION_DOWN: {
                moved = false;
                touching = true;
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                currentX = event.getRawX();
                currentY = event.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                currentX = event.getRawX();
                // The status bar height is subtracted because window y is measured below the
                // status bar while raw y is measured from the top of the screen.
                currentY = event.getRawY() - getStatusBarHeight();
                // The window moves only while the finger is more than 8 px from the start point on
                // both axes. A mainly horizontal or mainly vertical move therefore does not drag
                // the window.
                if (Math.abs(downRawX - currentX) > 8 && Math.abs(downRawY - event.getRawY()) > 8) {
                    updatePosition();
                    moved = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                touching = false;
                // Clamps y to the range from one status bar height to the screen height minus two
                // status bar heights. For example, with a screen 1920 tall and a status bar of 72,
                // y is clamped to between 72 and 1776.
                if (layoutParams.y < getStatusBarHeight()) {
                    layoutParams.y = getStatusBarHeight();
                    updateLayout();
                }
                if (layoutParams.y > screenHeight - getStatusBarHeight() * 2) {
                    layoutParams.y = screenHeight - getStatusBarHeight() * 2;
                    updateLayout();
                }
                // A gesture that never passed the drag threshold counts as a tap.
                if (!moved) {
                    onTap();
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    /**
     * Does nothing here, so a tap on the banner has no effect besides the clamping.
     */
    public void onTap() {
    }

    private int getStatusBarHeight() {
        if (cachedStatusBarHeight == 0) {
            try {
                // Reads the platform's internal dimen id for status_bar_height by reflection, then
                // resolves that id to pixels through this view's resources. Any failure is logged
                // and leaves the cache at zero.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                cachedStatusBarHeight = getResources().getDimensionPixelSize(x);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedStatusBarHeight;
    }

    private void updatePosition() {
        // Places the window so the grip point stays under the finger. For example, with rawX 320,
        // rawY 520, offset (40, 60) and a status bar of 24, x = 320 − 40 = 280 and y = 520 − 24 −
        // 30 = 466.
        layoutParams.x = (int) (currentX - touchOffsetX);
        layoutParams.y = (int) (currentY - touchOffsetY / 2);
        updateLayout();
    }

    public void updateLayout() {
        try {
            // On KitKat and later the update is skipped while the view is not attached to a
            // window. Older versions call it unconditionally, and any exception is printed and
            // swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (windowManager != null) {
                    if (this.isAttachedToWindow()) {
                        windowManager.updateViewLayout(this, layoutParams);
                    }
                }
            } else {
                if (windowManager != null) {
                    windowManager.updateViewLayout(this, layoutParams);
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public void fadeOut() {
        // Cancelling the previous set fires its onAnimationCancel, so that older fade will not
        // remove the window when it ends.
        if (fadeAnimatorSet != null) fadeAnimatorSet.cancel();
        fadeAnimatorSet = new AnimatorSet();
        // Animates the inner banner layout rather than the window itself, from fully opaque to
        // fully transparent.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(bannerLayout, "alpha", 1f, 0f);
        fadeAnimatorSet.setDuration(500);
        fadeAnimatorSet.play(fadeOut);
        fadeAnimatorSet.start();
        fadeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The banner window is removed once the fade ends, but not when the fade was
                // cancelled to be restarted.
                if (!cancelled) FloatWindowManager.hideBanner(getContext());
            }
        });
    }

    private void scheduleFade() {
        // Removes any pending fade first, so at most one delayed fade is ever queued on the
        // handler.
        if (fadeRunnable != null) {
            handler.removeCallbacks(fadeRunnable);
            fadeRunnable = null;
        }
        fadeRunnable = new Runnable() {
            @Override
            public void run() {
                fadeOut();
            }
        };
        handler.postDelayed(fadeRunnable, 1000);
    }

    /**
     * Stops both the pending delayed fade and a fade in progress. A cancelled fade does not hide
     * the window, but the alpha stays wherever the fade stopped.
     */
    public void cancelFade() {
        if (fadeRunnable != null)
            handler.removeCallbacks(fadeRunnable);
        if (fadeAnimatorSet != null) fadeAnimatorSet.cancel();
    }
}
