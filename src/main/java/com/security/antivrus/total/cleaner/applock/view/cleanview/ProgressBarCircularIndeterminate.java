/*
 * Indeterminate circular spinner drawn entirely in onDraw. Each frame advances the arc's start and
 * sweep and turns the canvas a further 4 degrees. It then paints a filled wedge into an offscreen
 * bitmap and clears a centre circle so a 3dp ring remains. onDraw always ends with invalidate, so
 * frames keep coming whether or not running is set. The colour passed to setBackgroundColor
 * becomes the arc colour, while the view's real background stays transparent.
 */
package com.security.antivrus.total.cleaner.applock.view.cleanview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

public class ProgressBarCircularIndeterminate extends CustomView {

    int arcColor = Color.parseColor("#FAB782");
    float extraRotation = 0;
    float extraSweep = 0;
    int frameCount = 0;
    boolean finished = false;
    /**
     * sweepAngle, startAngle and baseOffset hold the grow/shrink cycle state, where baseOffset is
     * the start angle at which the current cycle began.
     */
    int sweepAngle = 1;
    int startAngle = 0;
    float rotation = 0;
    int baseOffset = 0;
    private boolean running = true;

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attributes) {
        super(context, attributes);
        setAttributes(attributes);
    }

    @SuppressWarnings("ResourceType")
    protected void setAttributes(AttributeSet attributes) {

        setMinimumHeight(dpToPx(32, getResources()));
        setMinimumWidth(dpToPx(32, getResources()));

        int backGroundColorId = attributes.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);

        if (backGroundColorId != -1) {
            int color = getResources().getColor(backGroundColorId);
            setBackgroundColor(color);
        } else {
            int color = attributes.getAttributeIntValue("http://schemas.android.com/apk/res/android", "background", -1);
            if (color != -1) {
                setBackgroundColor(color);
            } else setBackgroundColor(Color.parseColor("#1E88E5"));
        }
        setMinimumHeight(dpToPx(3f, getResources()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (running) {
            drawIndicator(canvas);
        }

        // Unconditional, so the view keeps redrawing every frame even after setRun(false).
        invalidate();

    }

    /**
     * Starting from sweep 1, the arc grows 6 degrees per frame for 49 frames, peaking at 289. From
     * frame 49 the start also moves 6 per frame while the sweep shrinks 6. At frame 97 the start
     * is baseOffset + 294 with sweep 1, so the cycle restarts from that angle.
     */
    private void drawIndicator(Canvas canvas) {

        // ---------------------------------------
        // Update angle and startAngle if needed
        // --------------------------------------
        // Extend length of arc before catching up the starting point
        if (startAngle == baseOffset) {
            sweepAngle += 6;
        }
        // Starting point catches up the beginning of the arc
        // Starting point stops and the arc starts to shrink
        if (sweepAngle >= 290 || startAngle > baseOffset) {
            startAngle += 6;
            sweepAngle -= 6;
        }
        // Arc has shrunk to its minimum
        // Reset starting point and restart cycle
        if (startAngle > baseOffset + 290) {
            baseOffset = startAngle;
            startAngle = baseOffset;
            sweepAngle = 1;
        }

        // The constant 4-degree turn per frame is applied around the centre on top of the arc's
        // own motion.
        rotation += 4;
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);

        // A fresh canvas-sized bitmap per frame gives the CLEAR transfer mode its own transparent
        // layer, so the punched-out centre shows the view behind it rather than a black hole.
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);

        // Initialize a new Paint instance to draw the Arc;
        Paint arcPaint;
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(arcColor);

        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        // useCenter true draws a filled pie wedge, whose centre is then cleared to leave the ring.
        bitmapCanvas.drawArc(bounds, startAngle, sweepAngle, true, arcPaint);


        Paint clearPaint = new Paint();

        // Clear the inner circle so only a ring of the arc remains
        clearPaint.setAntiAlias(true);
        clearPaint.setColor(getResources().getColor(android.R.color.transparent));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));


        // The radius is half the width minus 3dp, which makes the visible ring 3dp thick.
        bitmapCanvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - dpToPx(3f, getResources()), clearPaint);

        canvas.drawBitmap(bitmap, 0, 0, new Paint());

    }


    /**
     * false only stops painting the arc, while onDraw still invalidates each frame.
     */
    public void setRun(boolean run) {
        this.running = run;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        if (isEnabled()) {
            this.enabledColor = color;
        }
        arcColor = color;
    }

    public int dpToPx(float f, Resources r) {
        // The cast truncates, e.g. 3dp at density 1.5 gives 4.5 and then 4px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, r.getDisplayMetrics());
    }
}
