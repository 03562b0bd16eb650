/*
 * A footer row that drives paging. It is bound while load-more is enabled, a listener is set, no
 * load is running and more data is expected; it then shows the progress bar and calls onLoadMore.
 * The loading flag blocks repeat calls until the owner reports the result through finishLoading.
 * Once finishLoading reports no more data, the next bind hides the progress bar and shows an
 * end-of-list message.
 */
package com.wang.baseadapter.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import display.interactive.filebrowser.R;

import com.wang.baseadapter.model.ItemArray;

/**
 * loading更多数据
 */
public class LoadingDelegate extends AdapterDelegate {

    private boolean loadMoreEnabled = false;
    private OnLoadMoreListener loadMoreListener;
    private boolean loading = false;
    private boolean hasMore = false;

    public LoadingDelegate(OnLoadMoreListener loadMoreListener, boolean loadMoreEnabled) {
        this.loadMoreListener = loadMoreListener;
        this.loadMoreEnabled = loadMoreEnabled;
        // More data is assumed available exactly when load-more starts enabled, so the disabled
        // constructor shows the end-of-list message.
        hasMore = loadMoreEnabled;
    }

    public LoadingDelegate() {
        this(null, false);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createLoadingViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemArray items, @NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindLoadingView(items,(LoadingViewHolder) viewHolder,position);
    }


    public LoadingViewHolder createLoadingViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_loading, parent, false);
        return new LoadingViewHolder(view);
    }

    public void bindLoadingView(@NonNull ItemArray items, @NonNull LoadingViewHolder viewHolder, int position) {
        if (shouldLoadMore()) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.loadingText.setText("正在加载更多...");
            // Set before calling the listener, so a finishLoading made synchronously inside
            // onLoadMore is not overwritten, and a rebind during the load does not fire again.
            loading = true;
            loadMoreListener.onLoadMore();
        } else if(!hasMore){
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.loadingText.setText("没有更多数据了！");
        }
    }

    /**
     * Until this is called after onLoadMore, loading stays true and shouldLoadMore keeps returning
     * false.
     */
    public void finishLoading(boolean hasMore) {
        loading = false;
        this.hasMore = hasMore;
    }

    private boolean shouldLoadMore() {
        return loadMoreListener != null && loadMoreEnabled && !loading && hasMore;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;
        TextView loadingText;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.loading_progress);
            loadingText = itemView.findViewById(R.id.loading_text);
        }

    }
}
