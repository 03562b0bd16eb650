package com.wang.baseadapter.util;

import androidx.recyclerview.widget.RecyclerView;

import com.wang.baseadapter.widget.SwipeItemView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps which rows of a swipeable adapter are open, by position, and applies it to the row views
 * as they are bound. In Single mode opening a row closes the others.
 */
public class SwipeHelper implements SwipeOperations {

    private final SwipeHost host;
    private SwipeItemView.Mode mode = SwipeItemView.Mode.Single;
    private final Set<Integer> openPositions = new HashSet<>();
    /**
     * The row views seen, with the position each is bound to.
     */
    private final Map<SwipeItemView, Integer> views = new WeakHashMap<>();

    public SwipeHelper(SwipeHost host) {
        this.host = host;
    }

    /**
     * Ties the view to the position and shows it open or closed as that position is.
     */
    public void bindView(SwipeItemView view, int position) {
        views.put(view, position);
        view.setOpen(openPositions.contains(position));
    }

    @Override
    public void openItem(int position) {
        if (mode == SwipeItemView.Mode.Single) {
            openPositions.clear();
        }
        openPositions.add(position);
        for (Map.Entry<SwipeItemView, Integer> entry : views.entrySet()) {
            if (entry.getValue() == position) {
                entry.getKey().setOpen(true);
            } else if (mode == SwipeItemView.Mode.Single) {
                entry.getKey().setOpen(false);
            }
        }
    }

    @Override
    public void closeItem(int position) {
        openPositions.remove(position);
        for (Map.Entry<SwipeItemView, Integer> entry : views.entrySet()) {
            if (entry.getValue() == position) {
                entry.getKey().setOpen(false);
            }
        }
    }

    @Override
    public void closeAllItems() {
        openPositions.clear();
        for (SwipeItemView view : views.keySet()) {
            view.setOpen(false);
        }
    }

    public void registerSwipeView(SwipeItemView swipeView) {
        if (!views.containsKey(swipeView)) {
            views.put(swipeView, RecyclerView.NO_POSITION);
        }
    }

    public void unregisterSwipeView(SwipeItemView swipeView) {
        views.remove(swipeView);
    }

    @Override
    public List<Integer> getOpenItems() {
        return new ArrayList<>(openPositions);
    }

    @Override
    public List<SwipeItemView> getOpenViews() {
        List<SwipeItemView> openViews = new ArrayList<>();
        for (SwipeItemView view : views.keySet()) {
            if (view.isOpen()) {
                openViews.add(view);
            }
        }
        return openViews;
    }

    @Override
    public boolean isItemOpen(int position) {
        return openPositions.contains(position);
    }

    @Override
    public SwipeItemView.Mode getSwipeMode() {
        return mode;
    }

    /**
     * Changing the mode closes every row.
     */
    @Override
    public void setSwipeMode(SwipeItemView.Mode mode) {
        this.mode = mode;
        openPositions.clear();
        host.notifyDataChanged();
    }
}
