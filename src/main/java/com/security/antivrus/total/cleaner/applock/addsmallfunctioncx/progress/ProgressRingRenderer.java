/*
 * Draws a circular percentage gauge into one reused 300x300 ARGB bitmap: a grey full ring, a
 * coloured arc sweeping progress out of maxValue, the centred percentage text and optional top and
 * bottom captions. Callers set the progress and a HighlightPolicy, then call render, which returns
 * the same Bitmap instance each time, so a later render overwrites a bitmap handed out earlier.
 * setHighlightPolicy must be called before render, which calls the policy without a null check.
 */
package com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.text.TextUtils;

public class ProgressRingRenderer {
    private final Paint paint;
    private final Context context;
    /**
     * Stroke width in pixels for both the grey track and the progress arc.
     */
    private final int ringStrokeWidth=18;
    private final int textStrokeWidth=2;
    private final RectF ringBounds;
    private HighlightPolicy highlightPolicy;
    private Bitmap bitmap;
    /**
     * Never changed here, so progress acts as a percentage: 45 sweeps 45 / 100 * 360 = 162
     * degrees.
     */
    private int maxValue =100;
    private int progress=30;
    private String topText;
    private String bottomText;
    /**
     * Passed to the HighlightPolicy; nothing in this class sets it, so the policy always receives
     * false.
     */
    private boolean highlighted;

    public ProgressRingRenderer(Context context){
        this.context=context;
        ringBounds=new RectF();
        paint=new Paint();
        bitmap=Bitmap.createBitmap(300,300, Bitmap.Config.ARGB_8888);
    }
    public void setProgress(int value){
        this.progress=value;
    }
    public Bitmap render(){
        Canvas canvas = new Canvas(bitmap);

        // CLEAR mode wipes the previous render's pixels, which matters because the bitmap is
        // reused.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(154, 154, 154));
        canvas.drawColor(0);
        paint.setStrokeWidth(ringStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        // The 300x300 bitmap, inset by half the stroke so the ring is not clipped
        ringBounds.left = ringStrokeWidth/2;
        ringBounds.top = ringStrokeWidth/2;
        ringBounds.right = 300 - ringStrokeWidth/2;
        ringBounds.bottom = 300 - ringStrokeWidth/2;
        // -90 degrees starts the arc at twelve o'clock; the full 360 sweep draws the grey track
        // under the progress arc.
        canvas.drawArc(ringBounds, -90, 360, false, paint);
        // Orange when the policy says highlight, blue otherwise.
        if(highlightPolicy.shouldHighlight(highlighted)) {
            paint.setColor(Color.rgb(255,97,0));
        }else{
            paint.setColor(Color.rgb(25,160,227));
        }
        // The cast makes the division floating point; with integer division any progress below 100
        // would sweep 0 degrees. Progress 30 gives 108 degrees.
        canvas.drawArc(ringBounds, -90,(float) progress / maxValue * 360, false, paint);

        paint.setStrokeWidth(textStrokeWidth);
        String str= progress+"%";
        paint.setTextSize(100);
        // Width is measured at text size 100 so x = 150 - width / 2 centres the percentage; 183 is
        // its baseline.
        int textWidth=(int)paint.measureText(str, 0, str.length());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(str,150-textWidth/2,183,paint );
        if(!TextUtils.isEmpty(topText)) {
            paint.setStrokeWidth(textStrokeWidth);
            str = topText;
            paint.setTextSize(50);
            // Grey is set only for the top caption, so the bottom caption is grey when a top
            // caption was drawn and takes the arc colour otherwise.
            paint.setColor(Color.rgb(153,153,153));
            textWidth = (int) paint.measureText(str, 0, str.length());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(str, 150 - textWidth / 2, 100, paint);
        }

        if(!TextUtils.isEmpty(bottomText)) {
            paint.setStrokeWidth(textStrokeWidth);
            str = bottomText;
            paint.setTextSize(50);
            textWidth = (int) paint.measureText(str, 0, str.length());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(str, 150 - textWidth / 2, 250, paint);
        }
        return bitmap;
    }


    public void setHighlightPolicy(HighlightPolicy highlightPolicy) {
        this.highlightPolicy=highlightPolicy;
    }


    /**
     * Receives the highlighted flag and returns whether the arc uses the highlight colour.
     */
    public interface HighlightPolicy{
        public boolean shouldHighlight(boolean b);
    }

}
