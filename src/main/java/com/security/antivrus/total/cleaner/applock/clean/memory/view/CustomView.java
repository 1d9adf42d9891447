/*
 * A RelativeLayout whose background switches between a fixed light grey when disabled and
 * enabledColor when enabled. It sets a flag while a view animation runs, and keeps asking for
 * redraws until that animation ends.
 */
package com.security.antivrus.total.cleaner.applock.clean.memory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomView extends RelativeLayout{

    final int disabledColor = Color.parseColor("#E2E2E2");
    /**
     * Nothing here assigns this field, so it keeps the int default of 0, which as a color is fully
     * transparent.
     */
    int enabledColor;
    public boolean checked = false;
    boolean animating = false;

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            // Color for the enabled state
            setBackgroundColor(enabledColor);

        } else {
            // Color for the disabled state
            setBackgroundColor(disabledColor);
        }
        invalidate();
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        animating = true;
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        animating = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Calling invalidate from onDraw asks for another frame after each draw, so redraws
        // continue every frame until onAnimationEnd clears the flag.
        if (animating)
            invalidate();
    }
}
