package com.security.antivrus.total.cleaner.applock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar (0-100) with its percentage written at the end of the reached part:
 * reached bar, "N%", unreached bar.
 */
public class NumberProgressBar extends View {
    private int progress;
    private int reachedBarColor = Color.rgb(66, 145, 241);
    private int progressTextColor = Color.rgb(66, 145, 241);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
    }

    public void setProgress(int progress) {
        // Clamped to 0-100: -5 shows 0% and 150 shows 100%.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgressTextColor(int color) {
        this.progressTextColor = color;
        invalidate();
    }

    public void setReachedBarColor(int color) {
        this.reachedBarColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the text size plus 8dp plus padding, unless the parent's spec limits it.
        int height = (int) (paint.getTextSize() + 8 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float textWidth = paint.measureText(text);
        float gap = 3 * density;
        // The text and its two gaps are taken out first, and the bars share the rest, never below
        // zero.
        float barWidth = Math.max(0, width - textWidth - 2 * gap);
        // Width 300px, text 30px and gap 3px give a barWidth of 264. At 50% the reached bar ends
        // at 132, the text starts at 135, and grey runs from 168 to 300.
        float reachedEnd = left + barWidth * progress / 100f;
        float centerY = getHeight() / 2f;
        // One Paint draws all three parts, so the colour is set before each.
        paint.setStrokeWidth(2 * density);
        paint.setColor(reachedBarColor);
        canvas.drawLine(left, centerY, reachedEnd, centerY, paint);
        paint.setColor(progressTextColor);
        // The ascent and descent shift centres the text vertically on the bar.
        canvas.drawText(text, reachedEnd + gap, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        paint.setColor(Color.rgb(204, 204, 204));
        canvas.drawLine(reachedEnd + textWidth + 2 * gap, centerY, left + width, centerY, paint);
    }
}
