package com.wang.baseadapter.util;

import com.wang.baseadapter.widget.SwipeItemView;

/**
 * The adapter a SwipeHelper works for.
 */
public interface SwipeHost {

    /**
     * Rebinds every row, without item animations.
     */
    void notifyDataChanged();

    void registerSwipeView(SwipeItemView swipeView);

    void unregisterSwipeView(SwipeItemView swipeView);
}
