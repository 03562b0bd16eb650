package com.wang.baseadapter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A row that swipes open: its last child (the surface) slides left by the width of its first
 * child (the actions behind it, laid out at the end edge).
 */
public class SwipeItemView extends FrameLayout {

    /**
     * Single keeps at most one row of the list open; Multiple lets any number stay open.
     */
    public enum Mode {
        Single, Multiple
    }

    /**
     * Told when the user swipes the row open or shut.
     */
    public interface SwipeListener {
        void onOpen(SwipeItemView view);

        void onClose(SwipeItemView view);
    }

    private final ViewDragHelper dragHelper;
    private SwipeListener swipeListener;
    private boolean open;

    public SwipeItemView(Context context) {
        this(context, null);
    }

    public SwipeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public boolean isOpen() {
        return open;
    }

    public void open(boolean animate) {
        open = true;
        moveSurface(getPaddingLeft() - getDragDistance(), animate);
    }

    public void close(boolean animate) {
        open = false;
        moveSurface(getPaddingLeft(), animate);
    }

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int getDragDistance() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    private void moveSurface(int left, boolean animate) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (animate && dragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dragHelper.abort();
            surface.offsetLeftAndRight(left - surface.getLeft());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            // the actions sit at the end edge, under the surface
            View behind = getChildAt(0);
            int end = getWidth() - getPaddingRight();
            behind.layout(end - behind.getMeasuredWidth(), behind.getTop(), end, behind.getBottom());
        }
        if (open) {
            View surface = getSurfaceView();
            surface.offsetLeftAndRight(getPaddingLeft() - getDragDistance() - surface.getLeft());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return child == getSurfaceView() && getDragDistance() > 0;
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            // the list must not scroll while the row is dragged
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return getDragDistance();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return Math.max(getPaddingLeft() - getDragDistance(), Math.min(left, getPaddingLeft()));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            boolean wasOpen = open;
            int openedBy = getPaddingLeft() - releasedChild.getLeft();
            if (xvel < -dragHelper.getMinVelocity()
                    || (xvel <= dragHelper.getMinVelocity() && openedBy > getDragDistance() / 2)) {
                open(true);
            } else {
                close(true);
            }
            if (swipeListener != null && wasOpen != open) {
                if (open) {
                    swipeListener.onOpen(SwipeItemView.this);
                } else {
                    swipeListener.onClose(SwipeItemView.this);
                }
            }
        }
    }
}
