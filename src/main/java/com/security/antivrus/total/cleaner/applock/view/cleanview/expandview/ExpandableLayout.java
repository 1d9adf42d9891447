package com.security.antivrus.total.cleaner.applock.view.cleanview.expandview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A header over a content part that a tap on the header shows or hides. The first child is the
 * header, the second the content; the layout is open while the content is visible.
 */
public class ExpandableLayout extends LinearLayout {
    private OnHeaderClickListener listener;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the header is wired here. The XML must give at
        // least two children.
        getChildAt(0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // onHeaderClicked comes before the state changes; onExpanded and onCollapsed come
                // after.
                if (listener != null) {
                    listener.onHeaderClicked();
                }
                if (isOpen()) {
                    close();
                    if (listener != null) {
                        listener.onCollapsed();
                    }
                } else {
                    // Opening sets the content VISIBLE; close() sets it GONE, so closed content
                    // takes no space.
                    getChildAt(1).setVisibility(VISIBLE);
                    if (listener != null) {
                        listener.onExpanded();
                    }
                }
            }
        });
    }

    public void setOnHeaderClickedListener(OnHeaderClickListener listener) {
        this.listener = listener;
    }

    public boolean isOpen() {
        return getChildAt(1).getVisibility() == VISIBLE;
    }

    /** Hides the content; the caller sets its own arrow. */
    public void close() {
        getChildAt(1).setVisibility(GONE);
    }

    public interface OnHeaderClickListener {
        void onHeaderClicked();

        void onExpanded();

        void onCollapsed();
    }
}
