package adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An ItemDecoration that allows showing Headers in RecyclerViews. The
 * viewType of the header can be registered with the decoration and thereafter
 * the decoration handles drawing of the header as it determines where the headers
 * should be placed, depending on the scroll position.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Interface used to identify a view as a header
     */
    public interface HeaderPredicate{
        //whether or not a given view is a header
        boolean matches(RecyclerView parent, int adapterPosition);
    }

    /**
     * One predicate per view type. Registering a type again replaces its predicate.
     */
    private final SparseArray<HeaderPredicate> headerPredicates = new SparseArray<>();
    /**
     * default constructor
     */
    public StickyHeaderDecoration(){}
    /**
     * The adapter for the index
     */
    private RecyclerView.Adapter adapter;
    private boolean adapterDirty;
    /**
     * Only a full notifyDataSetChanged marks the header stale. Range notifications leave the
     * cached header view as built.
     */
    private final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver(){
        @Override
        public void onChanged() {
            adapterDirty = true;
        }
    };

    /**
     * @param headerType hint for the view type of the header
     */
    public StickyHeaderDecoration(int headerType){
        setHeaderType(headerType);
    }

    /**
     * @param headerType hint for the view type of the header
     */
    public StickyHeaderDecoration(int headerType, Drawable defaultBackground){
        setHeaderType(headerType);
        this.headerBackground = defaultBackground;
    }
    /**
     * Header state starts as none, the state resetHeader returns it to.
     */
    private int headerPosition = RecyclerView.NO_POSITION;
    private int headerViewType = RecyclerView.NO_POSITION;
    private Drawable headerBackground;
    private View headerView;
    //the sticky offset
    private int stickyOffset;
    //clip bounds of the canvas below the header
    private Rect headerRect;
    private int headerSaveCount;
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        updateHeader(parent);
        if(headerView != null) {
            // Looks at mid-width for the row right under the header's bottom edge. If that row is
            // the next header, the current one is pushed up: with a 48 px header and the next
            // header's top at 30, stickyOffset is -18.
            View child = parent.findChildViewUnder(canvas.getWidth() / 2, headerView.getHeight() + 0.5f);
            if (isHeaderView(parent, child)) {
                stickyOffset = child.getTop() - headerView.getHeight();
            }else{
                stickyOffset = 0;
            }

            // Clipping off the header's band keeps rows from being drawn where the header is
            // painted over them.
            headerRect = canvas.getClipBounds();
            headerRect.top = stickyOffset + headerView.getHeight();
            headerSaveCount = canvas.save();
            canvas.clipRect(headerRect);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if(headerView != null) {
            // The clip set in onDraw is undone so the header itself can be drawn, shifted by
            // stickyOffset.
            canvas.restoreToCount(headerSaveCount);
            canvas.save();
            canvas.translate(0, stickyOffset);
            if(headerBackground != null){
                headerView.setBackground(headerBackground);
            }
            headerView.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Checks to see if the provided coordinates are over the header
     *
     * @param x the x coordinate to use
     * @param y the y coordinate to use
     * @return RecyclerView.NO_POSITION if not over a header, otherwise, will return the adapter position
     */
    public int headerPositionAt(int x, int y){
        if(headerView != null){
            // The bounds include stickyOffset, so a header pushed up by the next one reports only
            // its visible part.
            return (x >= 0 && x < headerView.getRight() && y >= 0
                && y < headerView.getBottom() + stickyOffset) ?
                        headerPosition : RecyclerView.NO_POSITION;
        }else{
            return RecyclerView.NO_POSITION;
        }
    }

    public int getHeaderViewType(){
        return headerViewType;
    }

    /**
     * Updates the first visible header. If a view is found, remeasure it, re-layout it and draw it
     */
    protected void updateHeader(RecyclerView parent){
        updateAdapter(parent);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // The layout manager must be a LinearLayoutManager or a subclass such as
        // GridLayoutManager. Any other type throws on this cast.
        if(layoutManager != null && layoutManager.getChildCount() > 0){
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
            int firstCompletelyVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

            //if firstVisibleItem is not a header and the item immediately before it is,
            // we want to render that one instead since it's the one that hasn't scrolled
            // off-screen yet
            int firstMaybeHeader = findHeaderAtOrBefore(parent, firstVisibleItem);

            // With no header at or above the first visible row, or with the header fully visible
            // in place, no sticky copy is drawn.
            if(firstMaybeHeader == RecyclerView.NO_POSITION || (firstMaybeHeader == firstCompletelyVisibleItem)) {
                resetHeader();
                return;
            }

            // The view is rebuilt only when the header position changes. Otherwise the existing
            // measured view is reused.
            if(firstMaybeHeader >= 0 && headerPosition != firstMaybeHeader){
                headerPosition = firstMaybeHeader;
                headerViewType = adapter.getItemViewType(firstMaybeHeader);
                RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, headerViewType);

                // Adapters implementing StickyHeaderAdapter bind the copy themselves. Others get a
                // normal bind at that position.
                if(adapter instanceof StickyHeaderAdapter){
                    StickyHeaderAdapter stickyHeaderAdapter = (StickyHeaderAdapter)adapter;
                    stickyHeaderAdapter.bindHeader(holder, headerPosition);
                }else {
                    //bind the header
                    adapter.onBindViewHolder(holder, headerPosition);
                }

                headerView = holder.itemView;

                ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
                //without layout params, use full width and wrap the height
                if(layoutParams == null){
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                    headerView.setLayoutParams(layoutParams);
                }

                //measure the view now and use the specifications
                int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() -
                        parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
                // wrap_content and match_parent are not measure specs: they take at most, or all of,
                // the height left below.
                int heightMode = layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.AT_MOST
                        : layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY
                        : View.MeasureSpec.getMode(layoutParams.height);
                int heightSize = View.MeasureSpec.getSize(layoutParams.height);
                // A fixed pixel height carries no mode bits, so it is measured as exactly that
                // height.
                if(heightMode == View.MeasureSpec.UNSPECIFIED) {
                    heightMode = View.MeasureSpec.EXACTLY;
                }

                int pHeight = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
                // The height is capped at the parent's inner height. For example, a parent 800 px
                // tall with 16 px top and bottom padding caps it at 768.
                if(heightSize > pHeight){
                    heightSize = pHeight;
                }

                int heightSpec = View.MeasureSpec.makeMeasureSpec(heightSize, heightMode);
                headerView.measure(widthSpec, heightSpec);
                // Laid out at the origin, because its placement comes from the translation in
                // onDrawOver.
                headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
            }

        }
    }

    private int findHeaderAtOrBefore(RecyclerView parent, int from){
        // Negative positions and those past the item count return NO_POSITION. Otherwise the
        // search walks back toward 0, so its cost grows with the distance to the previous header.
        if(from > adapter.getItemCount() || from < 0){
            return RecyclerView.NO_POSITION;
        }

        for(int adapterPos = from; adapterPos >= 0; adapterPos--){
            int type = adapter.getItemViewType(adapterPos);
            if(isHeaderAt(parent, adapterPos, type)){
                return adapterPos;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    private boolean isHeaderAt(RecyclerView parent, int adapterPosition, int type) {
        HeaderPredicate predicate = headerPredicates.get(type);
        return predicate != null && predicate.matches(parent, adapterPosition);
    }

    private boolean isHeaderView(RecyclerView parent, View view){
        int pos = parent.getChildAdapterPosition(view);
        if(pos == RecyclerView.NO_POSITION){
            return false;
        }
        int viewType = adapter.getItemViewType(pos);
        if(isHeaderAt(parent, pos, viewType)){
            return true;
        }else{
            return false;
        }
    }

    private void updateAdapter(RecyclerView parent){
        RecyclerView.Adapter currentAdapter = parent.getAdapter();
        // On an adapter swap the observer moves too, so the old adapter no longer marks this
        // decoration dirty.
        if(adapter != currentAdapter || adapterDirty){
            adapterDirty = false;
            resetHeader();
            if(adapter != null){
                adapter.unregisterAdapterDataObserver(adapterObserver);
            }
            adapter = currentAdapter;

            if(adapter != null){
                adapter.registerAdapterDataObserver(adapterObserver);
            }
        }
    }

    /**
     * Resets the reference to the header
     */
    private void resetHeader() {
        headerPosition = RecyclerView.NO_POSITION;
        headerViewType = RecyclerView.NO_POSITION;
        headerView = null;
    }

    /**
     * get the header view
     */
    public View getHeaderView(){
        return headerView;
    }

    /**
     * Adds a type that should be represented as a header view.
     */
    public void setHeaderPredicate(int typeId, HeaderPredicate predicate){
        headerPredicates.put(typeId, predicate);
    }

    /**
     * Adds a type that should be represented as a header view.
     */
    public void setHeaderType(final int typeId){
        // This predicate accepts every position of the type.
        headerPredicates.put(typeId, new HeaderPredicate(){
            @Override
            public boolean matches(RecyclerView parent, int adapterPosition) {
                return true;
            }
        });
    }
}
