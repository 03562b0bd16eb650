/*
 * Supplies the RecyclerView row that stands for a loading indicator. onCreateViewHolder inflates
 * item_hik_loading into a LoadingViewHolder, and onBindViewHolder casts the holder back and hands
 * it to bindLoadingHolder, which binds nothing. The row also asks Glide to preload nothing.
 */
package com.hikvision.filebrowser.view.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestBuilder
import com.wang.baseadapter.delegate.AdapterDelegate
import com.wang.baseadapter.model.ItemArray
import com.wang.baseadapter.model.ListItem
import display.interactive.filebrowser.R

class LoadingDelegate : AdapterDelegate<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(
        array: ItemArray<ListItem>,
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast holds only for holders made by this delegate's createViewHolder; a holder of
        // another class would throw ClassCastException here.
        bindLoadingHolder(
            array,
            holder as LoadingViewHolder,
            position
        )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return createViewHolder(parent, viewType)
    }

    fun createViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LoadingViewHolder {
        // Inflating with attachToRoot false lets parent supply the layout params while leaving
        // RecyclerView to attach the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_hik_loading, parent, false)
        return LoadingViewHolder(view)
    }

    /**
     * Binds the loading ViewHolder; the loading item has nothing to bind.
     */
    fun bindLoadingHolder(
        itemArray: ItemArray<ListItem>, vh: LoadingViewHolder, position: Int
    ) {
    }

    /**
     * The loading row has no image: a preloader asking for it gets nothing to load.
     */
    override fun getPreloadRequestBuilder(item: ListItem): RequestBuilder<*>? = null

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
