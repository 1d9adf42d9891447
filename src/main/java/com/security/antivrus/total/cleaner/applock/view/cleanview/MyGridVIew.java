package com.security.antivrus.total.cleaner.applock.view.cleanview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView sized to its full content height that never scrolls by dragging.
 */
public class MyGridVIew extends GridView {
    public MyGridVIew(Context context) {
        super(context);
    }

    public MyGridVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
     * MeasureSpec.
     */
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Measure at full content height so the grid does not scroll inside a scrolling parent
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down and up events still reach the children, so taps work. Moves are reported as
        // consumed.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Ignore the event
            return true;
        }
        // pass the event to the touched view
        return super.dispatchTouchEvent(ev);
    }
}
