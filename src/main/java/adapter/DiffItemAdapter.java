package adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.baseadapter.delegate.AdapterDelegatesManager;
import com.wang.baseadapter.model.ItemArray;
import com.wang.baseadapter.model.ListItem;

import diff.DiffUtilItem;

import java.util.List;

/***
 * Base class containing bare minimum of diff util functionality to power the quick adapters and other adapters
 */
public abstract class DiffItemAdapter extends BaseDelegateAdapter {

    /**
     * Starts as an empty array and never becomes null, because a null argument to setItems clears
     * it instead.
     */
    protected ItemArray<ListItem> items;
    private final DiffUtil.ItemCallback<ListItem> diffCallback;
    public DiffItemAdapter(){
        this(null, null);
    }

    public DiffItemAdapter(@Nullable DiffUtil.ItemCallback<ListItem> diffCallback){
        this(null, diffCallback);
    }
    public DiffItemAdapter(@Nullable AdapterDelegatesManager delegatesManager, @Nullable DiffUtil.ItemCallback<ListItem> diffCallback){
        super(delegatesManager);
        this.diffCallback = diffCallback != null ? diffCallback : new DiffUtilItem();
        this.items = new ItemArray<>();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        delegatesManager.onBindViewHolder(items, viewHolder, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i, @NonNull List<Object> list) {
        delegatesManager.onBindViewHolder(items, viewHolder, i, list);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int i) {
        return items.get(i).viewType;
    }



    /***
     * Returns the collection array that this adapter is using
     *
     * @return array of items
     */
    @Override
    public ItemArray<ListItem> getItems() {
        return items;
    }

    /***
     * Sets the array of items to use for this adapter. Note that it is recommended to use this
     * method when you have a lot of new items to set and not if you are planning to set 1 or 2 items, as
     * this method uses diffutil to move the one memory block into the other, which can be an expensive
     * operation with a lot of items
     *
     * @param newItems the items to set
     */
    public void setItems(ItemArray<ListItem> newItems){
        //is the new collection the same as the current
        if(newItems == items){
            // The same instance is not diffed, so in-place changes to the current array must be
            // notified by the caller.
            return;
        }

        //is the collection being set null
        if(newItems == null){
            //clear the original collection
            int oldSize = items.size();
            // The current array is emptied in place, so other holders of it see it cleared.
            items.clear();
            //notify adapter
            notifyItemRangeRemoved(0, oldSize);
            return;
        }

        //is the new list empty
        if(newItems.size() == 0){
            int oldSize = items.size();
            // Adopting the empty array is enough, and every old row is reported removed. For
            // example, 3 old items give notifyItemRangeRemoved(0, 3).
            items = newItems;
            //notify clear all
            notifyItemRangeRemoved(0, oldSize);
            return;
        }
        //is the current list empty, then replace
        if(items.size() == 0){
            // There is nothing to diff against, so every new row is reported inserted.
            items = newItems;
            notifyItemRangeInserted(0, newItems.size());
            return;
        }


        //we will use the diffutil to fill the void if there is no clear scenario
        final List<ListItem> oldItems = items;
        //calculate diff
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            // The diff runs synchronously on the calling thread and compares the two arrays by
            // position. The new array is stored before the updates are dispatched, so RecyclerView
            // already sees the new count while applying them.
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
                // Identity, content and payload checks go to the configured ItemCallback, which is
                // DiffUtilItem when none was given.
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
        //now we can dump the result into the current items
        this.items = newItems;
        //now we can notify
        result.dispatchUpdatesTo(this);
    }
}
