package com.security.antivrus.total.cleaner.applock.app.lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.app.lock.b.PasswordEnteredListener;
import com.security.antivrus.total.cleaner.applock.app.lock.view2.StealthLockView;
import com.security.antivrus.total.cleaner.applock.phone.lock.listener.PasswordValidationListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The 3x3 pattern input of the app lock and the phone lock. A finished pattern is handed to the
 * validation listener as a String with one character per cell, the cell's index row * 3 + column
 * ("0".."8").
 */
public class LockPatternView extends View implements StealthLockView {
    /**
     * Wrong draws in red and shows the path even in stealth mode.
     */
    public enum DisplayMode { Correct, Animate, Wrong }

    public static class PatternCell {
        public final int row;
        public final int column;

        PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public interface PatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<PatternCell> pattern);

        void onPatternDetected(List<PatternCell> pattern);
    }

    private final List<PatternCell> pattern = new ArrayList<>();
    /**
     * Indexed by row * 3 + column. It keeps a cell from appearing twice in one pattern.
     */
    private final boolean[] selected = new boolean[9];
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inStealthMode;
    private boolean tactileFeedback;
    private boolean drawing;
    private float lastX;
    private float lastY;
    private int normalColor = Color.LTGRAY;
    private int highlightColor = Color.WHITE;
    /** Path colour and width; 0 means the highlight colour and a width of a tenth of a cell. */
    protected int pathColor;
    protected float pathSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PatternListener patternListener;
    private PasswordEnteredListener passwordEnteredListener;
    private PasswordValidationListener validationListener;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setNormalColorResourceId(int colorRes) {
        setNormalColor(getResources().getColor(colorRes));
    }

    public void setHightlightColorResourceId(int colorRes) {
        setHightlightColor(getResources().getColor(colorRes));
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setHightlightColor(int color) {
        highlightColor = color;
        invalidate();
    }

    public void setOnPatternListener(PatternListener listener) {
        patternListener = listener;
    }

    @Override
    public void setOnValidatePasswordListener(PasswordEnteredListener listener) {
        passwordEnteredListener = listener;
    }

    public void setOnValidatePasswordListener(PasswordValidationListener listener) {
        validationListener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /** Clears the drawing at once. */
    public void resetPattern() {
        pattern.clear();
        Arrays.fill(selected, false);
        displayMode = DisplayMode.Correct;
        drawing = false;
        invalidate();
    }

    public void clearPattern() {
        resetPattern();
        if (patternListener != null) {
            patternListener.onPatternCleared();
        }
    }

    @Override
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
    }

    @Override
    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    @Override
    public void clearPasswordInput() {
        clearPattern();
    }

    /** A wrong pattern: shows it in Wrong mode and shakes, then clears it. */
    @Override
    public void rejectPasswordInput() {
        // Touches are refused while the view is disabled during the shake. At the end it is
        // re-enabled and cleared with a callback.
        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setEnabled(true);
                clearPattern();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(shake);
        // Applied straight away, so the wrong path shows in red for the whole shake.
        setDisplayMode(DisplayMode.Wrong);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The view is square with a side of min(width, height). An unspecified height takes the
        // width, so a 900 px width gives 900 x 900.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    /** The index of the cell whose centre is near (x, y), or -1. */
    private int cellAt(float x, float y) {
        // The hit circle has a radius of 0.4 of the smaller cell side. With 300 px cells the
        // radius is 120, so (150, 260) is 110 px from the centre of cell 0 and hits it. Touches in
        // the gaps return -1.
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        int column = (int) (x / cellWidth);
        int row = (int) (y / cellHeight);
        // The negative checks are needed because the int cast truncates toward zero: x = -50 would
        // otherwise give column 0.
        if (x < 0 || y < 0 || column > 2 || row > 2) {
            return -1;
        }
        float dx = x - (column + 0.5f) * cellWidth;
        float dy = y - (row + 0.5f) * cellHeight;
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        return dx * dx + dy * dy <= radius * radius ? row * 3 + column : -1;
    }

    private void addCell(float x, float y) {
        int index = cellAt(x, y);
        // A cell the finger crosses outside its circle is never added, and neither are cells
        // skipped between two hits.
        if (index < 0 || selected[index]) {
            return;
        }
        if (!drawing) {
            drawing = true;
            if (patternListener != null) {
                patternListener.onPatternStart();
            }
        }
        selected[index] = true;
        pattern.add(new PatternCell(index / 3, index % 3));
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (patternListener != null) {
            // Listeners get copies, so later cells do not change a list they hold.
            patternListener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        lastX = event.getX();
        lastY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts a fresh pattern and drops any Wrong display left from
                // before.
                resetPattern();
                addCell(lastX, lastY);
                break;
            case MotionEvent.ACTION_MOVE:
                addCell(lastX, lastY);
                break;
            case MotionEvent.ACTION_UP:
                // An empty gesture produces no callbacks.
                if (!pattern.isEmpty()) {
                    drawing = false;
                    if (patternListener != null) {
                        patternListener.onPatternDetected(new ArrayList<>(pattern));
                    }
                    StringBuilder password = new StringBuilder();
                    for (PatternCell cell : pattern) {
                        // Example: top row, then down the right column
                        // ((0,0),(0,1),(0,2),(1,2),(2,2)) gives "01258".
                        password.append(cell.row * 3 + cell.column);
                    }
                    if (passwordEnteredListener != null) {
                        passwordEnteredListener.onPasswordEntered(password.toString());
                    }
                    if (validationListener != null) {
                        validationListener.validatePassword(password.toString());
                    }
                }
                break;
            // A cancelled gesture clears the pattern and tells the listener.
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // In stealth mode the path and the selected cells stay hidden unless the pattern is Wrong.
        boolean showPath = !inStealthMode || displayMode == DisplayMode.Wrong;
        int activeColor = displayMode == DisplayMode.Wrong ? Color.RED : highlightColor;
        if (showPath && !pattern.isEmpty()) {
            // A custom pathColor is ignored in Wrong mode, where the path is red.
            paint.setColor(pathColor != 0 && displayMode != DisplayMode.Wrong ? pathColor : activeColor);
            paint.setStrokeWidth(pathSize > 0 ? pathSize : Math.min(cellWidth, cellHeight) / 10);
            float x = 0;
            float y = 0;
            for (int i = 0; i < pattern.size(); i++) {
                float cx = (pattern.get(i).column + 0.5f) * cellWidth;
                float cy = (pattern.get(i).row + 0.5f) * cellHeight;
                if (i > 0) {
                    canvas.drawLine(x, y, cx, cy, paint);
                }
                x = cx;
                y = cy;
            }
            // The trailing segment follows the finger from the last cell while drawing.
            if (drawing) {
                canvas.drawLine(x, y, lastX, lastY, paint);
            }
        }
        for (int i = 0; i < 9; i++) {
            boolean on = selected[i] && showPath;
            drawCell(canvas, (i % 3 + 0.5f) * cellWidth, (i / 3 + 0.5f) * cellHeight,
                    Math.min(cellWidth, cellHeight), on, on ? activeColor : normalColor);
        }
    }

    /** Draws one cell centred on (cx, cy); selected cells are drawn larger. */
    protected void drawCell(Canvas canvas, float cx, float cy, float cellSize, boolean selectedCell, int color) {
        paint.setColor(color);
        // Radius is 0.15 of the cell size when selected and 0.1 otherwise, for example 45 versus
        // 30 px with 300 px cells.
        canvas.drawCircle(cx, cy, cellSize * (selectedCell ? 0.15f : 0.1f), paint);
    }
}
