package adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter that binds the pinned copy of a section header that StickyHeaderDecoration draws.
 */
public interface StickyHeaderAdapter {
    /**
     * Binds the header holder to the header item at the given position.
     */
    void bindHeader(RecyclerView.ViewHolder holder, int position);
}
