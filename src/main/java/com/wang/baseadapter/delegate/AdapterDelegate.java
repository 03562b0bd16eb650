package com.wang.baseadapter.delegate;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.wang.baseadapter.model.ItemArray;
import com.wang.baseadapter.model.ListItem;

import java.util.List;

/**
 * This is the basic entry of the adapter delegate.
 * One AdapterDelegate represents a specific viewType and knows how to
 * create and render the views of this type.
 *
 * @param <VH> the type of the ViewHolder that is used to hold the views that
 *             are rendered by this delegate.
 */
public abstract class AdapterDelegate<VH extends RecyclerView.ViewHolder> {

    /**
     * This method is called by the adapter when a ViewHolder has to be created for this delegate.
     * This delegate should create a ViewHolder of type VH.
     *
     * @param parent   the parent ViewGroup of the inflation of the layout. Cannot be null, this is provided by the RecyclerView.
     * @param viewType the viewType that this ViewHolder will render items of.
     * @return the created ViewHolder. This ViewHolder will be passed to the onBindViewHolder method. This must not be null!
     */
    public abstract VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * This method is called by the adapter to render the views of this delegate.
     *
     * @param items    the datasource of this adapter
     * @param viewHolder     the viewHolder
     * @param position
     * @throws ClassCastException if a viewHolder does get passed by the RecyclerView that
     *                            cannot be cast to the viewHolder that has been returned by the
     *                            onCreateViewHolder method. This means it is not the ViewHolder that has been
     *                            created by this delegate.
     */
    public abstract void onBindViewHolder(@NonNull ItemArray<ListItem> items,
                                          @NonNull VH viewHolder, int position);


    /**
     * The default ignores payloads and does a full bind. Override it for partial updates.
     */
    public void onBindViewHolder(@NonNull ItemArray<ListItem> items,
                                 @NonNull VH holder, int position, @NonNull List<Object> payloads){
        onBindViewHolder(items,holder,position);
    }

    /**
     * 加载图片
     */
    @Nullable
    public RequestBuilder<?> getPreloadRequestBuilder(@NonNull ListItem item){
        // Every delegate reached through the manager's preload path must override this. Overrides
        // may return null.
        throw new IllegalStateException("must be override");
    }


    /**
     * Lifecycle hooks default to doing nothing. The manager calls them with the holder this
     * delegate created.
     */
    protected void onViewRecycled(@NonNull VH holder) {
    }

    /**
     * false tells RecyclerView not to recycle a view whose transient state could not be cleared.
     */
    protected boolean onFailedToRecycleView(@NonNull VH holder) {
        return false;
    }

    protected void onViewAttachedToWindow(@NonNull VH holder) {
    }

    protected void onViewDetachedFromWindow(@NonNull VH holder) {
    }

}
