package com.security.antivrus.total.cleaner.applock.view.cleanview.countview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * A number that counts from a start value to an end value, one increment (negative counts down)
 * each time interval, then calls the finish listener on the UI thread.
 */
public class CounterView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The value always shows two decimals, e.g. 3 shows as 3.00.
     */
    private final DecimalFormat format = new DecimalFormat("0.00");
    private boolean autoStart;
    private float startValue;
    private float endValue;
    private float increment = 1;
    private long timeInterval = 50;
    private float value;
    private CounterFinishListener finishListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The increment is added before the comparison, and the last step is clamped to
            // endValue. From 0 to 1 by 0.3 the view shows 0.30, 0.60, 0.90, then 1.00.
            value += increment;
            // An increment of 0 ends on the first tick. An increment pointing away from endValue
            // also passes this test at once, e.g. 0 to 10 by -1.
            if (increment == 0 || (increment > 0 ? value >= endValue : value <= endValue)) {
                setText(format.format(endValue));
                if (finishListener != null) {
                    finishListener.onFinish();
                }
                return;
            }
            setText(format.format(value));
            handler.postDelayed(this, timeInterval);
        }
    };

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            startCounting();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending tick stops the count, so the listener is not called after
        // detaching. Reattaching with autoStart counts again from startValue.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setOnTextFinishChange(CounterFinishListener listener) {
        this.finishListener = listener;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public void setIncrement(float increment) {
        this.increment = increment;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void startCounting() {
        // Dropping any pending tick makes a second call restart the count rather than run two
        // chains at once.
        handler.removeCallbacks(tick);
        value = startValue;
        setText(format.format(value));
        handler.postDelayed(tick, timeInterval);
    }

    public interface CounterFinishListener {
        void onFinish();
    }
}
