/*
 * Keeps at most one banner overlay and one small overlay on screen, all held in static fields, so
 * every caller shares the same two views and one cached WindowManager. showBanner and showSmall
 * create a view, build its LayoutParams on the first call only and add it to the window.
 * hideBanner and hideSmall remove the view and null its field, and that is what lets the next show
 * create a fresh view. The set...Image methods only reach a view that is currently held. The
 * is...Showing checks combine that field with the view's own visibility.
 */
package com.security.antivrus.total.cleaner.applock.photo.lock.floatwindoiw;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public class FloatWindowManager {
    /**
     * Non-null from a successful showBanner until hideBanner. This field is the only record that a
     * banner has been added.
     */
    private static FloatWindowBannerView bannerView;
    private static FloatWindowSmallView smallView;
    private static WindowManager windowManager;
    /**
     * Built on the first showSmall and then reused, so the position worked out from the screen
     * height on that call stays for all later shows.
     */
    private static LayoutParams smallParams;
    /**
     * Built once like smallParams, so the centring worked out on the first showBanner is kept even
     * if the display size changes later.
     */
    private static LayoutParams bannerParams;

    public static void showBanner(Context context, String url) {
        WindowManager windowManager = getWindowManager(context);
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        // A second showBanner while a banner is held does nothing, even with a different url.
        // setBannerImage is the way to change the picture.
        if (bannerView == null) {
            bannerView = new FloatWindowBannerView(context, url);
            if (bannerParams == null) {
                bannerParams = new LayoutParams();
                bannerParams.type = LayoutParams.TYPE_TOAST;
                bannerParams.format = PixelFormat.RGBA_8888;
                bannerParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                        | LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                bannerParams.gravity = Gravity.START | Gravity.TOP;
                bannerParams.width = FloatWindowBannerView.width;
                bannerParams.height = FloatWindowBannerView.height;
                // Centres the banner horizontally. For example, a 1080-wide screen and a 600-wide
                // banner give x = 540 - 300 = 240. Integer division drops any half pixel.
                bannerParams.x = screenWidth / 2 - FloatWindowBannerView.width / 2;
                // Top edge sits a ninth of the way down, e.g. 1920 / 9 = 213.
                bannerParams.y = screenHeight / 9;
            }
            bannerView.setParams(bannerParams);
            // If addView fails, the error is only logged and bannerView is cleared, so hideBanner
            // has nothing to remove and a later showBanner tries again.
            try {
                windowManager.addView(bannerView, bannerParams);
            } catch (Exception e){
                e.printStackTrace();
                bannerView = null;
            }
        }
    }

    public static void hideBanner(Context context) {
        if (bannerView != null) {
            WindowManager windowManager = getWindowManager(context);
            // Removes through the cached manager, which is the same one addView used, whichever
            // context is passed here.
            windowManager.removeView(bannerView);
            bannerView = null;
        }
    }

    public static void showSmall(Context context, String url) {
        WindowManager windowManager = getWindowManager(context);
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        if (smallView == null) {
            smallView = new FloatWindowSmallView(context, url);
            if (smallParams == null) {
                smallParams = new LayoutParams();
                smallParams.type = LayoutParams.TYPE_TOAST;
                smallParams.format = PixelFormat.RGBA_8888;
                smallParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                        | LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                smallParams.gravity = Gravity.START | Gravity.TOP;
                smallParams.width = FloatWindowSmallView.width;
                smallParams.height = FloatWindowSmallView.height;
                // Pinned to the left edge, a quarter of the way down, e.g. y = 1920 / 4 = 480 on a
                // 1920-high screen.
                smallParams.x = 0;
                smallParams.y = screenHeight/4;
            }
            smallView.setParams(smallParams);
            // As for the banner: a failed addView is logged and smallView cleared.
            try {
                windowManager.addView(smallView, smallParams);
            } catch (Exception e){
                e.printStackTrace();
                smallView = null;
            }
        }
    }

    public static void hideSmall(Context context) {
        if (smallView != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(smallView);
            smallView = null;
        }
    }

    public static void setBannerImage(Context context, String url) {
        if (bannerView != null) {
            // With no banner held the new url is dropped; it is not stored for a later showBanner.
            bannerView.updateImage(url);
        }
    }

    public static boolean isBannerShowing() {
        // isShown is false when the view or any ancestor is not visible, so a held but hidden view
        // still reports false.
        return bannerView != null && bannerView.isShown();
    }

    public static void setSmallImage(Context context, String url) {
        if (smallView != null) {
            smallView.updateImage(url);
        }
    }

    public static boolean isSmallShowing() {
        return smallView != null && smallView.isShown();
    }

    public static WindowManager getWindowManager(Context context) {
        // The first context passed in decides the WindowManager for all later calls; contexts
        // given afterwards are not used for the lookup.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }


}
