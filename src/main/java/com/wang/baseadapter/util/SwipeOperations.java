package com.wang.baseadapter.util;

import com.wang.baseadapter.widget.SwipeItemView;

import java.util.List;

/**
 * What a swipeable adapter can do with its rows, by adapter position.
 */
public interface SwipeOperations {

    void openItem(int position);

    void closeItem(int position);

    void closeAllItems();

    List<Integer> getOpenItems();

    List<SwipeItemView> getOpenViews();

    boolean isItemOpen(int position);

    SwipeItemView.Mode getSwipeMode();

    void setSwipeMode(SwipeItemView.Mode mode);
}
