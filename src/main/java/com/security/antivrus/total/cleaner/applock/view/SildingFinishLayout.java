/*
 * Lets the user swipe a screen sideways by scrolling this layout's parent. Clearly horizontal
 * moves are intercepted from children, and onTouchEvent then scrolls the parent with each move. On
 * release, a scroll of at least a third of the width in either direction animates the parent the
 * rest of the way out; otherwise it animates back to zero. computeScroll drives the Scroller each
 * frame and, when a slide-out ends, calls the left or right listener. The parent and width
 * captured in onLayout are used by every scroll step.
 */
package com.security.antivrus.total.cleaner.applock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class SildingFinishLayout extends RelativeLayout {

    private ViewGroup content;//父容器

    private Scroller scroller;

    private OnLeftSlideListener finishListener;
    private OnRightSlideFinishListener rightFinishListener;

    private int touchSlop;//系统常量,认定滑动的最小距离
    /**
     * Raw screen coordinates of the press; lastX is the previous move's X, used for incremental
     * scrolling.
     */
    private int downX;
    private int downY;
    private int lastX;
    private int layoutWidth;
    /**
     * Set on release when a left slide-out starts; computeScroll checks it once the animation
     * finishes.
     */
    private boolean finishPending;
    private boolean rightFinishPending;
    private boolean dragging;

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SildingFinishLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = lastX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getRawX();
                int deltaX = moveX - downX;
                int moveY = (int) event.getRawY();
                int deltaY = moveY - downY;

                // Example with a slop of 24 px: 30 px across and 10 px down is intercepted, while
                // 30 across and 30 down stays with the child.
                if(Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < touchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getRawX();
                // A finger moving right gives a negative offset, so scrollBy moves the content
                // right with the finger.
                int offsetDx = lastX - moveX;//相对上一次位置的滚动量
                lastX = moveX;
                int deltaX = moveX - downX;
                int moveY = (int) event.getRawY();
                int deltaY = moveY - downY;
                if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < touchSlop) {
                    // Once dragging starts it continues until ACTION_UP, even if vertical drift
                    // later exceeds the slop.
                    dragging = true;
                }
                if (dragging) {
                    content.scrollBy(offsetDx, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // Negative scrollX means the content has moved right. Example with width 900,
                // threshold 300: -350 slides out right, 320 slides out left, and 100 springs back.
                if (content.getScrollX() <= -layoutWidth/3) {
                    //向右滑动超过宽度的1/3
                    finishPending = false;
                    rightFinishPending = true;
                    slideOutToRight();
                } else if (content.getScrollX() >= layoutWidth/3) {
                    //向左滑动超过宽度的1/3
                    finishPending = true;
                    slideOutToFinish();
                } else {
                    //恢复位置
                    resetScroll();
                    finishPending = false;
                }
                break;
        }
        // Consuming every event, including ACTION_DOWN, keeps the later MOVE and UP events coming
        // here.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // The parent is scrolled rather than this view, so all of the parent's content moves
            // together.
            content = (ViewGroup) getParent();//父容器
            layoutWidth = getWidth();//得到布局宽度
        }
    }

    public void setOnSildingFinishListener(OnLeftSlideListener listener) {
        finishListener = listener;
    }

    public void setOnSildingRightFinishListener(OnRightSlideFinishListener listener){
        rightFinishListener = listener;
    }

    /**
     * 内容向左滑出
     */
    private void slideOutToFinish() {
        // Example: width 900, scrollX 350 gives targetX 550, so dx is 549, the scroll ends at 899
        // and the animation lasts 550 ms.
        int targetX = layoutWidth - content.getScrollX();
        scroller.startScroll(content.getScrollX(), 0, targetX -1, 0, Math.abs(targetX));
        postInvalidate();
    }

    /**
     * 内容向右滑出
     */
    private void slideOutToRight() {
        // Example: scrollX -350 gives targetX 550, so dx is -549 and the scroll ends at -899.
        int targetX = layoutWidth + content.getScrollX();
        scroller.startScroll(content.getScrollX(), 0, -targetX + 1, 0, Math.abs(targetX));
        postInvalidate();
    }

    /**
     * 恢复原位
     */
    private void resetScroll() {
        // The duration in milliseconds equals the distance in pixels, so short offsets snap back
        // quickly.
        int targetX = - content.getScrollX();
        scroller.startScroll(content.getScrollX(), 0, targetX, 0, Math.abs(targetX));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Moves the parent to the scroller's current position and requests another frame until
            // the animation is done.
            content.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();

            // With no left listener, the content springs back instead of staying off screen.
            if (scroller.isFinished() && finishPending) {
                if (finishListener != null) {
                    finishListener.onSildingFinish();
                } else {
                    resetScroll();
                    finishPending = false;
                }
            }
            if (scroller.isFinished() && rightFinishPending) {
                rightFinishListener.onSildingRightFinish();
                // Cleared after the callback so it fires once per slide-out.
                rightFinishPending = false;
            }
        }
    }

    /**
     * 滑动关闭事件监听器
     */
    public interface OnLeftSlideListener {
        /**
         * Called once the left slide-out animation has finished.
         */
        void onSildingFinish();
    }

    public interface OnRightSlideFinishListener{
        /**
         * Called once the right slide-out animation has finished.
         */
        void onSildingRightFinish();
    }
}
