/*
 * Forwards view holder creation and lifecycle callbacks to an AdapterDelegatesManager, and makes
 * items whose view type is at or above FULL_SPAN_TYPE take a full row. Staggered grids get this
 * through the layout params of each attached holder. GridLayoutManager gets it through a
 * FullSpanSizeLookup installed when the adapter is attached. Subclasses supply the binding, the
 * item count and the view types.
 */
package adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.wang.baseadapter.delegate.AdapterDelegatesManager;

import java.lang.ref.WeakReference;

/***
 * Virtual class containing basic delegate functionality
 */
public abstract class BaseDelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemArrayProvider {

    //view types reserved for special items
    public static final int PRIMARY_SPECIAL_TYPE = Integer.MAX_VALUE - 1;
    /**
     * The three special types all lie above FULL_SPAN_TYPE, so they also get full span.
     */
    public static final int SECONDARY_SPECIAL_TYPE = Integer.MAX_VALUE - 2;
    public static final int TERTIARY_SPECIAL_TYPE = Integer.MAX_VALUE - 3;
    //view types from this value upwards span the full width in grid and staggered layouts
    public static final int FULL_SPAN_TYPE = Integer.MAX_VALUE - 4;

    protected final AdapterDelegatesManager delegatesManager;

    public BaseDelegateAdapter(@Nullable AdapterDelegatesManager delegatesManager){
        // A null manager is replaced with a new one, so delegatesManager is never null in later
        // calls.
        this.delegatesManager = delegatesManager != null ? delegatesManager : new AdapterDelegatesManager();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return delegatesManager.onCreateViewHolder(viewGroup, i);
    }


    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder viewHolder) {
        delegatesManager.onViewRecycled(viewHolder);
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder viewHolder) {
        return delegatesManager.onFailedToRecycleView(viewHolder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder viewHolder) {
        delegatesManager.onViewDetachedFromWindow(viewHolder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder viewHolder) {
        // The span flag is set before the delegates see the holder. For example,
        // SECONDARY_SPECIAL_TYPE (MAX_VALUE - 2) is at least MAX_VALUE - 4, so it spans the full
        // width.
        if(viewHolder.getItemViewType() >= FULL_SPAN_TYPE){
            //this item should show full length, apply the span
            applyFullSpan(viewHolder);
        }
        delegatesManager.onViewAttachedToWindow(viewHolder);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // This only runs if the layout manager is set before the adapter is attached; otherwise no
        // lookup is installed.
        if(recyclerView.getLayoutManager() instanceof GridLayoutManager){
            //it appears we are a grid layout manager
            GridLayoutManager layoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
            //set the default span size lookup
            GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
            // Only the default lookup is replaced; any other custom lookup is left untouched and
            // gets no full-span handling.
            if(lookup instanceof GridLayoutManager.DefaultSpanSizeLookup){
                layoutManager.setSpanSizeLookup(new FullSpanSizeLookup(this, layoutManager.getSpanCount()));
            }else if(lookup instanceof FullSpanSizeLookup){
                //get our instance of the lookup and make sure we set an active reference to this adapter
                FullSpanSizeLookup sizeLookup = (FullSpanSizeLookup)lookup;
                // An existing lookup may still point at an earlier adapter, so it is rebound to
                // this one, and the span count is refreshed in case it changed.
                sizeLookup.setAdapter(this);
                sizeLookup.setSpanCount(layoutManager.getSpanCount());
            }
        }
    }

    //apply the full span
    protected void applyFullSpan(RecyclerView.ViewHolder viewHolder){
        // Other layout params are ignored here; grid layouts are handled by the span size lookup
        // instead.
        if(viewHolder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams){
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)viewHolder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
        }
    }

    public static class FullSpanSizeLookup extends GridLayoutManager.SpanSizeLookup{

        /**
         * A weak reference keeps the lookup, which the layout manager holds, from keeping the
         * adapter alive.
         */
        private WeakReference<RecyclerView.Adapter> adapterRef;
        private int spanCount = 1;
        /**
         * With this constructor adapterRef stays null, so every position spans 1 until setAdapter
         * is called.
         */
        public FullSpanSizeLookup(){
            super();
        }

        public FullSpanSizeLookup(RecyclerView.Adapter adapter, int spanCount){
            super();
            adapterRef = new WeakReference<>(adapter);
            this.spanCount = spanCount;
        }

        public void setAdapter(RecyclerView.Adapter adapter){
            if(adapterRef != null){
                adapterRef.clear();
            }
            adapterRef = new WeakReference<>(adapter);
        }

        public void setSpanCount(int spanCount){
            this.spanCount = spanCount;
        }

        @Override
        public int getSpanSize(int i) {
            if(adapterRef == null){
                return 1;
            }
            RecyclerView.Adapter adapter = adapterRef.get();
            if(adapter == null){
                return 1;
            }
            // With spanCount 3, a full-span view type returns 3 and any other type returns 1.
            if(adapter.getItemViewType(i) >= FULL_SPAN_TYPE){
                return spanCount;
            }else{
                return 1;
            }
        }
    }

    /***
     * Resets the animation index of the delegates manager
     */
    public void resetDelegates() {
        delegatesManager.resetAnimationIndex();
    }

}
