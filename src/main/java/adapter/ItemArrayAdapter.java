package adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.baseadapter.delegate.AdapterDelegatesManager;
import com.wang.baseadapter.delegate.LoadingDelegate;
import com.wang.baseadapter.model.ItemArray;
import com.wang.baseadapter.model.ListItem;

import java.util.List;

/***
 * Base class for instances where you don't need the thread safe functionality, more optimised for speed
 */
public abstract class ItemArrayAdapter extends BaseDelegateAdapter {

    /**
     * Kept by reference without locking, so the array given to the constructor or setItems is the
     * one read and changed. It must not be null.
     */
    protected ItemArray<ListItem> items;

    /***
     * Constructor
     *
     * @param items the items to display
     */
    public ItemArrayAdapter(ItemArray<ListItem> items){
        this(null, items);
    }
    /***
     * Constructor
     *
     * @param delegatesManager the delegates manager to use
     * @param items the items to display
     */
    public ItemArrayAdapter(@Nullable AdapterDelegatesManager delegatesManager, ItemArray<ListItem> items){
        super(delegatesManager);
        this.items = items;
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
    public int getItemViewType(int i) {
        return items.get(i).viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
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
     * Replaces the array of items used by this adapter and refreshes the whole list
     *
     * @param items the items to set
     */
    public void setItems(ItemArray<ListItem> items){
        this.items = items;
        notifyDataSetChanged();
    }

    /***
     * Appends items to this list
     *
     * @param items the items to add
     */
    public <E> void appendItems(List<ListItem> items, boolean canLoadMore){
        // Special entries are expected at the end of the list, and new items go before them. With
        // both present, [a, b, special1, special2] of size 4 gets the new items at index 2.
        if(this.items.indexOf(PRIMARY_SPECIAL_TYPE) != -1 && this.items.indexOf(SECONDARY_SPECIAL_TYPE) != -1){
            //we have a primary and secondary loading position
            this.items.addAll(this.items.size() - 2, items);
        } else if(this.items.indexOf(PRIMARY_SPECIAL_TYPE) == -1 && this.items.indexOf(SECONDARY_SPECIAL_TYPE) == -1){
            //we don't have either, just add it
            this.items.addAll(items);
        }else{
            //we have one of the two, put it in second last place though
            this.items.addAll(this.items.size() - 1, items);
        }
        //update the can load more
        setLoading(canLoadMore);
    }


    /***
     * Method that allows easy setting of the loading status
     *
     * @param canLoadMore true if we can load more, false if not
     */
    public void setLoading(boolean canLoadMore) {
        // The delegate registered for PRIMARY_SPECIAL_TYPE must be a LoadingDelegate. Any failure
        // here is only printed, and finally still refreshes the list.
        try {
            //cast it
            LoadingDelegate loadingDelegate = (LoadingDelegate) delegatesManager.getDelegate(PRIMARY_SPECIAL_TYPE);
            loadingDelegate.finishLoading(canLoadMore);
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            // This full refresh is also the only notification appendItems sends for its inserted
            // items.
            notifyDataSetChanged();
        }
    }

}
