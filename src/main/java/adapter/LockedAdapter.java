package adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.baseadapter.delegate.AdapterDelegatesManager;
import com.wang.baseadapter.model.ItemArray;
import com.wang.baseadapter.model.ListItem;
import com.wang.baseadapter.util.ItemManager;

import diff.DiffUtilItem;

import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/***
 * Base class that collections can inherit from to support multithreaded accessibility to itself
 */
public abstract class LockedAdapter extends BaseDelegateAdapter {
    protected final ReentrantReadWriteLock lock;
    private final ItemManager itemManager;

    /***
     * Constructor
     */
    public LockedAdapter(){
        this(null, null);
    }

    /***
     * Constructor
     *
     * @param diffCallback the item callback to use for diffing between lists
     */
    public LockedAdapter(@Nullable DiffUtil.ItemCallback<ListItem> diffCallback){
        this(null, diffCallback);
    }
    /***
     * Constructor
     *
     * @param delegatesManager the delegates manager to use
     * @param diffCallback the item callback to use for diffing between lists
     */
    public LockedAdapter(@Nullable AdapterDelegatesManager delegatesManager, @Nullable DiffUtil.ItemCallback<ListItem> diffCallback){
        super(delegatesManager);
        //we need to add a read-write lock
        lock = new ReentrantReadWriteLock();
        // The ItemManager gets the same lock as the inserts below, so the lock must exist before
        // this line. A null callback falls back to DiffUtilItem.
        itemManager = new ItemManager(this, diffCallback == null ? new DiffUtilItem() : diffCallback, lock);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        delegatesManager.onBindViewHolder(itemManager.get(), viewHolder, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i, @NonNull List<Object> list) {
        delegatesManager.onBindViewHolder(itemManager.get(), viewHolder, i, list);
    }

    @Override
    public int getItemViewType(int i) {
        return itemManager.get().get(i).viewType;
    }

    @Override
    public int getItemCount() {
        return itemManager.get().size();
    }

    /***
     * Sets the array of items to use for this adapter. Note that it is recommended to use this
     * method when you have a lot of new items to set and not if you are planning to set 1 or 2 items, as
     * this method uses diffutil to move the one memory block into the other, which can be an expensive
     * operation with a lot of items
     *
     * @param items the items to set
     */
    public void setItems(ItemArray<ListItem> items){
        // Replacement goes through the ItemManager, which holds the diff callback and the shared
        // lock.
        itemManager.set(items);
    }

    /***
     * Returns the collection array that this adapter is using
     *
     * @return array of items
     */
    @Override
    public ItemArray<ListItem> getItems() {
        return itemManager.get();
    }

    /***
     * Inserts an item and notifies the adapter
     *
     * @param position the position to use
     * @param newItem the item to insert
     */
    public void insertItem(int position, ListItem newItem){
        // The insert and its notification happen under one write lock. Other users of this lock
        // never see the list changed but not yet announced.
        lock.writeLock().lock();
        try {
            itemManager.get().add(position, newItem);
            //now we can notify
            notifyItemInserted(position);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /***
     * Inserts items and notifies the adapter
     *
     * @param position the position to use
     * @param newItems the items to set
     */
    public void insertItems(int position, List<ListItem> newItems){
        // An empty list inserts nothing and notifies a range of zero items. An out-of-range
        // position throws before any notification, and finally still releases the lock.
        lock.writeLock().lock();
        try {
            itemManager.get().addAll(position, newItems);
            //now we can notify
            notifyItemRangeInserted(position, newItems.size());
        } finally {
            lock.writeLock().unlock();
        }
    }
}
