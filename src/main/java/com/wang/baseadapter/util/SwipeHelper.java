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

    private final SwipeItemView.SwipeListener swipeListener = new SwipeItemView.SwipeListener() {
        @Override
        public void onOpen(SwipeItemView view) {
            Integer position = views.get(view);
            if (position == null || position == RecyclerView.NO_POSITION) {
                return;
            }
            if (mode == SwipeItemView.Mode.Single) {
                closeOthers(view);
                openPositions.clear();
            }
            openPositions.add(position);
        }

        @Override
        public void onClose(SwipeItemView view) {
            Integer position = views.get(view);
            if (position != null) {
                openPositions.remove(position);
            }
        }
    };

    public SwipeHelper(SwipeHost host) {
        this.host = host;
    }

    /**
     * Ties the view to the position and shows it open or closed as that position is.
     */
    public void bindView(SwipeItemView view, int position) {
        views.put(view, position);
        view.setSwipeListener(swipeListener);
        if (openPositions.contains(position)) {
            view.open(false);
        } else {
            view.close(false);
        }
    }

    @Override
    public void openItem(int position) {
        if (mode == SwipeItemView.Mode.Single) {
            openPositions.clear();
        }
        openPositions.add(position);
        for (Map.Entry<SwipeItemView, Integer> entry : views.entrySet()) {
            if (entry.getValue() == position) {
                entry.getKey().open(true);
            } else if (mode == SwipeItemView.Mode.Single && entry.getKey().isOpen()) {
                entry.getKey().close(true);
            }
        }
    }

    @Override
    public void closeItem(int position) {
        openPositions.remove(position);
        for (Map.Entry<SwipeItemView, Integer> entry : views.entrySet()) {
            if (entry.getValue() == position) {
                entry.getKey().close(true);
            }
        }
    }

    @Override
    public void closeAllItems() {
        openPositions.clear();
        for (SwipeItemView view : views.keySet()) {
            view.close(true);
        }
    }

    private void closeOthers(SwipeItemView except) {
        for (SwipeItemView view : views.keySet()) {
            if (view != except && view.isOpen()) {
                view.close(true);
            }
        }
    }

    public void registerSwipeView(SwipeItemView swipeView) {
        if (!views.containsKey(swipeView)) {
            views.put(swipeView, RecyclerView.NO_POSITION);
        }
        swipeView.setSwipeListener(swipeListener);
    }

    public void unregisterSwipeView(SwipeItemView swipeView) {
        views.remove(swipeView);
        swipeView.setSwipeListener(null);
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
