package adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.baseadapter.model.ItemArray;
import com.wang.baseadapter.model.ListItem;

import diff.DiffUtilItem;

import java.util.List;

/***
 * Base class for any adapter that should support diffutil operations
 */
public abstract class DiffListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements ItemArrayProvider {

	/**
	 * Never null: it starts empty, and a null argument to setItems clears it in place.
	 */
	protected ItemArray<ListItem> items;
	private final DiffUtil.ItemCallback<ListItem> diffCallback;
	public DiffListAdapter(){
        this(null);
	}

	public DiffListAdapter(@Nullable DiffUtil.ItemCallback<ListItem> diffCallback){
        // Subclasses supply the ViewHolder type and the binding. A null callback falls back to
        // DiffUtilItem.
        this.diffCallback = diffCallback != null ? diffCallback : new DiffUtilItem();
        this.items = new ItemArray<>();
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
            // The same instance skips diffing, so in-place edits must be notified by the caller.
            return;
        }

        //is the collection being set null
        if(newItems == null){
            //clear the original collection
            int oldSize = items.size();
            // Cleared in place rather than replaced, so other holders of this array see it empty.
            items.clear();
            //notify adapter
            notifyItemRangeRemoved(0, oldSize);
            return;
        }

        //is the new list empty
        if(newItems.size() == 0){
            int oldSize = items.size();
            items = newItems;
            //notify clear all
            notifyItemRangeRemoved(0, oldSize);
            return;
        }
        //is the current list empty, then replace
        if(items.size() == 0){
            items = newItems;
            // With no old rows, every new row is an insert. For example, 5 items give
            // notifyItemRangeInserted(0, 5).
            notifyItemRangeInserted(0, newItems.size());
            return;
        }


        //we will use the diffutil to fill the void if there is no clear scenario
        final List<ListItem> oldItems = items;
        //calculate diff
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            // Runs synchronously on the calling thread. The new array is stored before the updates
            // are dispatched, so RecyclerView sees the new count while applying them.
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
        //now we can dump the result into the current items
        this.items = newItems;
        //now we can notify
        result.dispatchUpdatesTo(this);
    }
}
