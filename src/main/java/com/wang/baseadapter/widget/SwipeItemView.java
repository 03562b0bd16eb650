package com.wang.baseadapter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A row shown open or shut: open, its last child (the surface) is moved left by the width of its
 * first child (the actions behind it, laid out at the end edge).
 */
public class SwipeItemView extends FrameLayout {

    /**
     * Single keeps at most one row of the list open; Multiple lets any number stay open.
     */
    public enum Mode {
        Single, Multiple
    }

    private boolean open;

    public SwipeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        if (this.open != open) {
            this.open = open;
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View behind = getChildAt(0);
            int end = getWidth() - getPaddingRight();
            behind.layout(end - behind.getMeasuredWidth(), behind.getTop(), end, behind.getBottom());
            if (open) {
                getChildAt(getChildCount() - 1).offsetLeftAndRight(-behind.getWidth());
            }
        }
    }
}
