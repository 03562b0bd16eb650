package com.wang.baseadapter.util;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.baseadapter.model.ItemArray;
import com.wang.baseadapter.model.ListItem;

import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Holds a locked adapter's items: reads take the read lock, a new array is diffed against the
 * current one and dispatched to the adapter under the write lock.
 */
public class ItemManager {

    private final RecyclerView.Adapter<?> adapter;
    private final DiffUtil.ItemCallback<ListItem> diffCallback;
    private final ReentrantReadWriteLock lock;
    private ItemArray<ListItem> items = new ItemArray<>();

    public ItemManager(RecyclerView.Adapter<?> adapter, DiffUtil.ItemCallback<ListItem> diffCallback,
                       ReentrantReadWriteLock lock) {
        this.adapter = adapter;
        this.diffCallback = diffCallback;
        this.lock = lock;
    }

    public ItemArray<ListItem> get() {
        lock.readLock().lock();
        try {
            return items;
        } finally {
            lock.readLock().unlock();
        }
    }

    public void set(@Nullable final ItemArray<ListItem> newItems) {
        lock.writeLock().lock();
        try {
            if (newItems == items) {
                return;
            }
            if (newItems == null) {
                int oldSize = items.size();
                items.clear();
                adapter.notifyItemRangeRemoved(0, oldSize);
                return;
            }
            if (newItems.size() == 0 || items.size() == 0) {
                int oldSize = items.size();
                items = newItems;
                if (oldSize > 0) {
                    adapter.notifyItemRangeRemoved(0, oldSize);
                } else {
                    adapter.notifyItemRangeInserted(0, newItems.size());
                }
                return;
            }
            final List<ListItem> oldItems = items;
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldItems.size();
                }

                @Override
                public int getNewListSize() {
                    return newItems.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    return diffCallback.areItemsTheSame(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    return diffCallback.areContentsTheSame(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
                }

                @Nullable
                @Override
                public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                    return diffCallback.getChangePayload(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
                }
            });
            items = newItems;
            result.dispatchUpdatesTo(adapter);
        } finally {
            lock.writeLock().unlock();
        }
    }
}
