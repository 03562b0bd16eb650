package com.wang.baseadapter.model;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The list an adapter shows.
 */
public class ItemArray<T extends ListItem> extends ArrayList<T> {

    public ItemArray() {
    }

    public ItemArray(Collection<? extends T> items) {
        super(items);
    }

    /**
     * @return the index of the first item of this view type, or -1
     */
    public int indexOf(int viewType) {
        for (int i = 0; i < size(); i++) {
            if (get(i).viewType == viewType) {
                return i;
            }
        }
        return -1;
    }
}
