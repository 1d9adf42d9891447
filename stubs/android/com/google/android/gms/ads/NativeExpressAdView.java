// Stand-in for Google Mobile Ads (com.google.android.gms.ads.NativeExpressAdView): a native
// express slot that shows a plain "Ad" placeholder (see BaseAdView).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public final class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
