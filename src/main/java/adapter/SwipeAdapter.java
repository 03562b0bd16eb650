package adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.baseadapter.delegate.AdapterDelegatesManager;
import com.wang.baseadapter.model.ListItem;
import com.wang.baseadapter.util.SwipeHelper;
import com.wang.baseadapter.util.SwipeHost;
import com.wang.baseadapter.util.SwipeOperations;
import com.wang.baseadapter.widget.SwipeItemView;

import java.util.List;

/**
 * Base class for swipeable adapters
 */
public abstract class SwipeAdapter extends LockedAdapter implements SwipeOperations, SwipeHost {
    /**
     * Field initializers run after the superclass constructor, so swipeHelper is still null while
     * the LockedAdapter constructor runs.
     */
    protected SwipeHelper swipeHelper = new SwipeHelper(this);

    /***
     * Constructor
     */
    public SwipeAdapter() {
        // Null arguments make LockedAdapter create its own AdapterDelegatesManager and fall back
        // to DiffUtilItem for diffing.
        super(null, null);
    }

    /***
     * Constructor
     * @param diffCallback the diff callback to use for diffutil
     */
    public SwipeAdapter(@Nullable DiffUtil.ItemCallback<ListItem> diffCallback) {
        super(null, diffCallback);
    }

    /***
     * Constructor
     * @param delegatesManager optional delegates manager to use
     * @param diffCallback the diff callback to use for diffutil
     */
    public SwipeAdapter(@Nullable AdapterDelegatesManager delegatesManager, @Nullable DiffUtil.ItemCallback<ListItem> diffCallback) {
        super(delegatesManager, diffCallback);
    }

    /**
     * Only SwipeItemView item views get swipe state, bound before the delegate binds the content.
     * Other view types in the same list skip the helper.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i, @NonNull List<Object> list) {
        //if it appears the view is swipeable, introduce the swipe section
        if(viewHolder.itemView instanceof SwipeItemView){
            swipeHelper.bindView((SwipeItemView) viewHolder.itemView, i);
        }
        super.onBindViewHolder(viewHolder, i, list);
    }


    /**
     * Same order as the payload overload, so both bind paths leave a swipe view in the same state.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        //if it appears the view is swipeable, introduce the swipe section
        if(viewHolder.itemView instanceof SwipeItemView){
            swipeHelper.bindView((SwipeItemView) viewHolder.itemView, i);
        }
        super.onBindViewHolder(viewHolder, i);
    }

    /***
     * Notifies adapter without putting a delete animation
     */
    @Override
    public void notifyDataChanged() {
        // A full data-set change runs no per-item animations, unlike the range notifications used
        // elsewhere.
        super.notifyDataSetChanged();
    }
    /***
     * Opens the item at the given position
     *
     * @param position
     */
    @Override
    public void openItem(int position) {
        // All swipe operations below forward to the one helper, with the same positions that
        // bindView receives.
        swipeHelper.openItem(position);
    }

    /***
     * Closes a swipe item at the given position
     *
     * @param position the position to use
     */
    @Override
    public void closeItem(int position) {
        swipeHelper.closeItem(position);
    }


    /***
     * Registers a swipe view item with the helper.
     * @param swipeView
     */
    @Override
    public void registerSwipeView(SwipeItemView swipeView) {
        swipeHelper.registerSwipeView(swipeView);
    }

    /***
     * Closes all the swipe items
     */
    @Override
    public void closeAllItems() {
        swipeHelper.closeAllItems();
    }

    /***
     * Gets a list of all open item positions
     *
     * @return
     */
    @Override
    public List<Integer> getOpenItems() {
        return swipeHelper.getOpenItems();
    }

    /***
     * Returns a list of all open views
     *
     * @return
     */
    @Override
    public List<SwipeItemView> getOpenViews() {
        return swipeHelper.getOpenViews();
    }

    /***
     * Unregisters the view from memory.
     * @param swipeView
     */
    @Override
    public void unregisterSwipeView(SwipeItemView swipeView) {
        swipeHelper.unregisterSwipeView(swipeView);
    }


    /***
     * Returns true if the item at the given position is open, false if not
     *
     * @param position the position to use
     * @return true if open, false if not
     */
    @Override
    public boolean isItemOpen(int position) {
        return swipeHelper.isItemOpen(position);
    }

    @Override
    public SwipeItemView.Mode getSwipeMode() {
        return swipeHelper.getSwipeMode();
    }

    @Override
    public void setSwipeMode(SwipeItemView.Mode mode) {
        swipeHelper.setSwipeMode(mode);
    }
}
