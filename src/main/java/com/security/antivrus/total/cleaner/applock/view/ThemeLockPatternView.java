package com.security.antivrus.total.cleaner.applock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.security.antivrus.total.cleaner.applock.app.lock.view.LockPatternView;

/**
 * The pattern view drawn with a theme's cell images and path colour and width.
 */
public class ThemeLockPatternView extends LockPatternView {
    private Drawable normalDrawable;
    private Drawable selectedDrawable;

    public ThemeLockPatternView(Context context) {
        super(context);
    }

    public void setNormalDrawable(Drawable drawable) {
        normalDrawable = drawable;
        invalidate();
    }

    public void setSelectedDrawable(Drawable drawable) {
        selectedDrawable = drawable;
        invalidate();
    }

    public void setPathColor(int color) {
        // Unlike the drawable setters this does not invalidate, so the new colour shows on the
        // next redraw. The same holds for setPathSize.
        pathColor = color;
    }

    public void setPathSize(int size) {
        pathSize = size;
    }

    @Override
    protected void drawCell(Canvas canvas, float cx, float cy, float cellSize, boolean selectedCell, int color) {
        Drawable drawable = selectedCell ? selectedDrawable : normalDrawable;
        // With no theme drawable for this state, the default cell is drawn.
        if (drawable == null) {
            super.drawCell(canvas, cx, cy, cellSize, selectedCell, color);
            return;
        }
        // The image spans 60% of the cell: a 100px cell gives a half-size of 30 and 60×60 bounds
        // around the centre.
        int half = (int) (cellSize * 0.3f);
        drawable.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
        drawable.draw(canvas);
    }
}
