/*
 * RelativeLayout base that swaps its background between enabledColor and a fixed grey on
 * setEnabled. It keeps requesting redraws on every frame while a view animation runs, with the
 * animating flag set by the animation start and end callbacks.
 */
package com.security.antivrus.total.cleaner.applock.view.cleanview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomView extends RelativeLayout {
    final int disabledColor = Color.parseColor("#E2E2E2");
    public boolean pressable = false;
    /**
     * Zero until a subclass assigns it, as ProgressBarCircularIndeterminate does in its
     * setBackgroundColor override.
     */
    int enabledColor;
    boolean animating = false;

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            // Goes through the overridable setBackgroundColor, so a subclass override sees these
            // colours too.
            this.setBackgroundColor(enabledColor);
        } else {
            this.setBackgroundColor(disabledColor);
        }
        invalidate();
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        this.animating = true;
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        this.animating = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (animating) {
            // Invalidating from onDraw schedules the next frame, so drawing repeats continuously
            // until onAnimationEnd clears the flag.
            invalidate();
        }

    }
}
