package adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.baseadapter.model.ItemArray;
import com.wang.baseadapter.model.ListItem;
import com.wang.baseadapter.util.SwipeHelper;
import com.wang.baseadapter.util.SwipeHost;
import com.wang.baseadapter.util.SwipeOperations;
import com.wang.baseadapter.widget.SwipeItemView;

import java.util.List;

/**
 * Base class for swipeable adapters
 */
public abstract class SwipeItemArrayAdapter extends ItemArrayAdapter implements SwipeOperations, SwipeHost {
    /**
     * Initialized after the ItemArrayAdapter constructor has run, so it is null during that
     * constructor.
     */
    protected SwipeHelper swipeHelper = new SwipeHelper(this);
    public SwipeItemArrayAdapter(ItemArray<ListItem> items){
        // Uses the default delegates manager and keeps the array by reference.
        super(items);
    }

    /**
     * Only SwipeItemView items get swipe state, bound before the delegate binds the content. Other
     * views skip the helper.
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
     * Same order as the payload overload, so both paths bind swipe state alike.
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
        // A full refresh runs no per-item animations.
        super.notifyDataSetChanged();
    }
    /***
     * Opens the item at the given position
     *
     * @param position
     */
    @Override
    public void openItem(int position) {
        // Swipe operations forward to the helper, with the same positions that bindView receives.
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
