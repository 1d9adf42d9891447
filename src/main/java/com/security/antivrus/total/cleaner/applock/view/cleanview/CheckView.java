package com.security.antivrus.total.cleaner.applock.view.cleanview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A white check mark in a ring that start() draws stroke by stroke, then tells the end listener.
 */
public class CheckView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private CheckEndListener endListener;

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Progress runs from 0 to 1 over 600 ms. The ring takes the first half and the mark the
     * second.
     */
    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) {
                    endListener.onCheckEnd();
                }
            }
        });
        animator.start();
    }

    public void setEndListener(CheckEndListener endListener) {
        this.endListener = endListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight(), size = Math.min(w, h);
        // The stroke is 1/16 of the shorter side, and the ring is inset by the same amount so the
        // stroke stays inside. In a 160 px view the stroke is 10 and the ring spans 10 to 150.
        paint.setStrokeWidth(size / 16);
        // The sweep starts at the top (-90 degrees) and is complete at progress 0.5.
        canvas.drawArc(size / 16, size / 16, size - size / 16, size - size / 16, -90, 360 * Math.min(1, progress * 2), false, paint);
        // The mark: a short stroke down to the corner, then a long one up, drawn in the second half.
        float p = Math.max(0, progress * 2 - 1);
        // Points are fractions of the shorter side, so in a non-square view the mark sits in the
        // top-left square.
        float x1 = size * 0.28f, y1 = size * 0.52f, x2 = size * 0.44f, y2 = size * 0.68f, x3 = size * 0.74f, y3 = size * 0.36f;
        // Within the mark's half, the first stroke takes p from 0 to 0.5 and the second from 0.5
        // to 1. Progress 0.875 gives p 0.75, so first is 1 and second is 0.5.
        float first = Math.min(1, p * 2), second = Math.max(0, p * 2 - 1);
        canvas.drawLine(x1, y1, x1 + (x2 - x1) * first, y1 + (y2 - y1) * first, paint);
        if (second > 0) {
            canvas.drawLine(x2, y2, x2 + (x3 - x2) * second, y2 + (y3 - y2) * second, paint);
        }
    }

    public interface CheckEndListener {
        void onCheckEnd();
    }
}
