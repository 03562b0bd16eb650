/*
 * Renders a placeholder row with an optional image and text, for an empty or error state. Views
 * are inflated from item_empty. At bind time the delegate's own image and text are applied first;
 * the text is either a CharSequence or a string resource resolved through the context captured at
 * creation. Only when both are absent does it read the EmptyItem at that position and apply its
 * imageId and text instead. Throughout, -1 marks an unset resource id.
 */
package com.wang.baseadapter.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import display.interactive.filebrowser.R;

import com.wang.baseadapter.model.EmptyItem;
import com.wang.baseadapter.model.ItemArray;

/**
 * EmptyDelegate delegate for displaying a Empty/Error/View
 */
public class EmptyDelegate extends AdapterDelegate {

    /**
     * Taken from the first parent seen in createEmptyViewHolder and reused during binding to
     * resolve textResId, so binding with a text resource needs a holder to have been created
     * first.
     */
    protected Context context;
    private CharSequence text;
    @DrawableRes
    private int imageResId = -1;
    @StringRes
    private int textResId = -1;

    /**
     * Either id may be -1, which updateViews treats as "not set" and hides the matching view.
     */
    public EmptyDelegate(@DrawableRes int imageResId, @StringRes int textResId) {
        this.imageResId = imageResId;
        this.textResId = textResId;
    }

    public EmptyDelegate(@DrawableRes int imageResId, CharSequence text) {
        this.imageResId = imageResId;
        this.text = text;
    }

    /**
     * Text stays null, so the text view is hidden unless the item supplies its own text.
     */
    public EmptyDelegate(@DrawableRes int imageResId) {
        this(imageResId, null);
    }

    public EmptyDelegate(CharSequence text) {
        this(-1, text);
    }

    public EmptyDelegate() {
        this(-1, null);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createEmptyViewHolder(parent, viewType);
    }

    public EmptyViewHolder createEmptyViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_empty, parent, false);
        return new EmptyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemArray  items, @NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindEmptyView(items, (EmptyViewHolder) viewHolder, position);

    }

    public void bindEmptyView(@NonNull ItemArray items, @NonNull EmptyViewHolder viewHolder, int position) {

        // The resolved string is stored in text, so it reaches updateViews the same way as a
        // CharSequence given to a constructor.
        if (textResId != -1) {
            text = context.getResources().getString(textResId);
        }
        // Nothing configured on the delegate: fall back to the item's own image and text.
        if(updateViews(viewHolder,imageResId,text)){
            // The cast assumes the row at this position is an EmptyItem; any other ListItem
            // subtype throws ClassCastException here.
            EmptyItem item = (EmptyItem) items.get(position);
            if(item==null){
                return;
            }
            updateViews(viewHolder,item.imageId,item.text);
        }
    }

    /**
     * Returns true only when both views end up hidden. For example, imageResId -1 with empty text
     * gives true, but imageResId -1 with text "x" first sets allHidden true and then false, so it
     * returns false.
     */
    private boolean updateViews(EmptyViewHolder viewHolder, int imageResId, CharSequence text){
        boolean allHidden = false;
        if (imageResId == -1){
            viewHolder.image.setVisibility(View.GONE);
            allHidden = true;
        }else{
            viewHolder.image.setVisibility(View.VISIBLE);
            viewHolder.image.setImageResource(imageResId);
        }
        if (TextUtils.isEmpty(text)) {
            viewHolder.textView.setVisibility(View.GONE);
        } else {
            viewHolder.textView.setVisibility(View.VISIBLE);
            viewHolder.textView.setText(text);
            allHidden = false;
        }
        return allHidden;
    }

    /**
     * Holds the image and text views looked up by id in item_empty.
     */
    protected class EmptyViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView image;
        AppCompatTextView textView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.empty_img);
            textView = itemView.findViewById(R.id.empty_tv);
        }
    }
}
