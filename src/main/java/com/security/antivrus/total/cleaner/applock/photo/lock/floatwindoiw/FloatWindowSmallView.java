/*
 * Shows a small, draggable floating window with a circular image, and it stays on screen until it
 * is tapped. Dragging moves the window through the shared static layoutParams, and on release it
 * snaps to the nearer side edge and is clamped vertically. A tap closes the window through
 * FloatWindowManager.hideSmall and opens PhotoVaultActivity. setParams must be called before the
 * first touch, because the touch handler writes into layoutParams.
 */
package com.security.antivrus.total.cleaner.applock.photo.lock.floatwindoiw;

import android.content.Context;
import android.content.Intent;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.photo.lock.activity.PhotoVaultActivity;

import java.lang.reflect.Field;

public class FloatWindowSmallView extends RelativeLayout {
    /**
     * Static, so every instance shares it, and each construction overwrites it with the inflated
     * small_window layout's declared width. ACTION_UP uses it to place the window against the
     * right edge.
     */
    public static int width;
    public static int height;
    /**
     * The window parameters passed in through setParams. Dragging and release modify them directly
     * and then push them to the WindowManager.
     */
    public static WindowManager.LayoutParams layoutParams;
    public static RelativeLayout smallWindowLayout;
    /**
     * Zero means not resolved yet. A failed lookup leaves it at zero, so the next call tries again
     * and returns 0 in the meantime.
     */
    private static int cachedStatusBarHeight;
    private Handler handler = new Handler();
    private float currentX;
    private float currentY;
    private WindowManager windowManager;
    private int screenWidth;
    private int screenHeight;
    /**
     * The finger's position inside the view at ACTION_DOWN, kept so the window does not jump under
     * the finger while it is dragged.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    private boolean touching;
    private boolean moved;
    private ImageView imageView;
    private float downRawX;
    private float downRawY;

    public FloatWindowSmallView(Context context, String url) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
        imageView = (ImageView) findViewById(R.id.imgv_pic);
        smallWindowLayout = (RelativeLayout) findViewById(R.id.small_window);
        width = smallWindowLayout.getLayoutParams().width;
        height = smallWindowLayout.getLayoutParams().height;
        // The load is asynchronous. The bitmap is shown as a circular drawable once it arrives.
        Glide.with(getContext()).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(this.imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    public void updateImage(String url) {
        // Unlike the first load, a replacement image fades in using the fade_in animation.
        Glide.with(getContext()).load(url).asBitmap().centerCrop().animate(R.anim.fade_in).into(new BitmapImageViewTarget(this.imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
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
                // Window y is measured below the status bar, so the status bar height is
                // subtracted from the raw screen y.
                currentY = event.getRawY() - getStatusBarHeight();
                // The window moves only while the finger is more than 8 px from the start point on
                // both axes. The moved flag then stops the release from counting as a tap.
                if (Math.abs(downRawX - currentX) > 8 && Math.abs(downRawY - event.getRawY()) > 8) {
                    updatePosition();
                    moved = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                touching = false;
                // Snaps to whichever side edge is nearer to the window's left x. For example, with
                // a screen 1080 wide and width 150, x = 400 goes to 0, and x = 700 goes to 1080 −
                // 150 = 930.
                if (layoutParams.x < screenWidth / 2) {
                    layoutParams.x = 0;
                    updateLayout();
                } else {
                    layoutParams.x = screenWidth - width;
                    updateLayout();
                }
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

    public void onTap() {
        // Removes the floating window before opening the vault. The "from" extra tells
        // PhotoVaultActivity that the launch came from a new photo.
        FloatWindowManager.hideSmall(getContext());
        Intent intent = new Intent(getContext(), PhotoVaultActivity.class);
        intent.putExtra("from", "from_new_photo");
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    private int getStatusBarHeight() {
        if (cachedStatusBarHeight == 0) {
            try {
                // Reads the platform's internal dimen id for status_bar_height by reflection and
                // converts it to pixels. Any failure is logged and leaves the cache at zero.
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
        // Places the window so the grip point stays under the finger. Horizontally the full offset
        // is subtracted, but vertically only half of the touch offset is.
        layoutParams.x = (int) (currentX - touchOffsetX);
        layoutParams.y = (int) (currentY - touchOffsetY / 2);
        updateLayout();
    }

    public void updateLayout() {
        try {
            // On KitKat and later the update happens only while the view is attached. Older
            // versions call it directly, and any exception is printed and swallowed.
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
}
