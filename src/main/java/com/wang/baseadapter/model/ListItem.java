package com.wang.baseadapter.model;

/**
 * An entry of an {@link ItemArray}; its view type picks the adapter delegate that shows it.
 */
public class ListItem {

    public int viewType;

    public ListItem() {
    }

    public ListItem(int viewType) {
        this.viewType = viewType;
    }
}
