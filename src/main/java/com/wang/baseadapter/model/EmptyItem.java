package com.wang.baseadapter.model;

import androidx.annotation.DrawableRes;

/**
 * The item an EmptyDelegate shows when the delegate itself has no image or text: -1 and null hide
 * the view.
 */
public class EmptyItem extends ListItem {

    @DrawableRes
    public int imageId = -1;

    public CharSequence text;

    public EmptyItem() {
    }
}
