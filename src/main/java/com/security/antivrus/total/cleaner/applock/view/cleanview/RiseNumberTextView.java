/*
 * TextView that holds settings for a rising number (start value 0, 1500 ms duration, increment 1),
 * a two-decimal DecimalFormat and an end listener. The format is created only once inflation from
 * XML finishes, so views built in code leave it null.
 */
package com.security.antivrus.total.cleaner.applock.view.cleanview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

public class RiseNumberTextView extends TextView {

    /**
     * Entry i is the largest int with i + 1 decimal digits, ending at Integer.MAX_VALUE for ten
     * digits.
     */
    static final int[] sizeTable = {9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999, Integer.MAX_VALUE};
    private DecimalFormat decimalFormat;
    private int startValue = 0;
    private long duration = 1500;
    private int increment = 1;
    private OnEndListener endListener = null;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // "##0.00" keeps at least one integer digit and exactly two decimals, e.g. 3.5 gives
        // "3.50" and 0.256 gives "0.26".
        decimalFormat = new DecimalFormat("##0.00");
    }


    public void setOnEnd(OnEndListener endListener) {
        this.endListener = endListener;
    }

    /**
     * Declares no methods, so an implementation receives no callbacks through it.
     */
    public interface OnEndListener {

    }

}
