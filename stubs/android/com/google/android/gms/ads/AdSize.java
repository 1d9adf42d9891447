// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdSize): an ad's size in dp
// (FULL_WIDTH / AUTO_HEIGHT fill the parent's width / wrap the content).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    int toPixels(Context context, int dp) {
        if (dp == FULL_WIDTH) {
            return android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (dp <= 0) {
            return android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
