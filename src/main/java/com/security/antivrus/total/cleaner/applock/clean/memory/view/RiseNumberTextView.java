/*
 * A TextView that counts from a start number to an end number over a set duration with a
 * ValueAnimator, showing each value as it goes. Call setNumber, and optionally setDuration, before
 * startRising. The value in the animating field stops a second run from starting while one is
 * active. When the animation finishes, that value is reset and the optional OnEndListener is
 * called.
 */
package com.security.antivrus.total.cleaner.applock.clean.memory.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

public class RiseNumberTextView extends TextView {

    private float startNum;
    private float endNum;
    private long duration = 1500;
    /**
     * Holds either running or finishing; startRising checks it so only one animator runs at a
     * time.
     */
    private int animating = 0;
    private final static int finishing = 0;
    private final static int running = 1;
    private DecimalFormat decimalFormat;
    private int integerMode = 1;
    private OnEndListener onEndListener = null;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public boolean isRunning() {
        return animating==running;
    }
    final static int[] thresholds = new int[] { 9, 99, 999, 9999, 99999, 999999,9999999,99999999,999999999,Integer.MAX_VALUE};

    private void animateFloat(){
        ValueAnimator riseAnimator = ValueAnimator.ofFloat(startNum,endNum);
        riseAnimator.setDuration(duration);
        riseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The float value is formatted with "##0.00", so 3.14159 shows as "3.14";
                // decimalFormat is created in onFinishInflate, so this path depends on the view
                // having been inflated.
                setText(decimalFormat.format(Float.parseFloat(animation.getAnimatedValue().toString())));
                // The state is reset before the listener runs, so the listener can call
                // startRising again right away.
                if (animation.getAnimatedFraction() >= 1.0f) {
                    animating = finishing;
                    if(onEndListener!=null)
                        onEndListener.onEnd();
                }
            }
        });
        riseAnimator.start();
    }
    private void animateInt(){
        ValueAnimator riseAnimator = ValueAnimator.ofInt((int)startNum,(int)endNum);
        riseAnimator.setDuration(duration);
        riseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(animation.getAnimatedValue().toString());
                if (animation.getAnimatedFraction() >= 1.0f) {
                    animating = finishing;
                    if(onEndListener!=null)
                        onEndListener.onEnd();
                }
            }
        });
        riseAnimator.start();
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        decimalFormat = new DecimalFormat("##0.00");
    }
    public void startRising() {
        // A call made while an animation is running is ignored rather than restarting the count.
        if(isRunning())return ;
        animating = running;
        if(integerMode==1)
            animateInt();
        else
            animateFloat();

    }
    public RiseNumberTextView setNumber(int number) {
        endNum = number;
        integerMode = 1;
        // For example, setNumber(42) counts up from 0 to 42, while setNumber(-5) counts down from
        // 4 to 0.
        if(number>0)
            startNum = 0;
        else {
            endNum = 0;
            startNum = Math.abs(number) - 1;
        }
        return this;
    }
     /**
      * Returns this so calls can be chained, as in setNumber(n).setDuration(d).startRising().
      */
     public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
         return this;
    }

    public void setOnEnd(OnEndListener onEndListener1) {
        onEndListener = onEndListener1;
    }
    public interface OnEndListener {
        void onEnd();
    }
}
