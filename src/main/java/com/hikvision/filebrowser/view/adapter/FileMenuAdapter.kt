/*
 * Shows a fixed list of menu entries as clickable text rows, each with its icon drawn above its
 * label. The adapter inflates item_file_menu rows, whose root must be an AppCompatTextView, and
 * binds the icon, name and enabled state of the entry at each position. Each holder reports a
 * click to the shared ResultCallback with its view type and adapter position.
 */
package com.hikvision.filebrowser.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import display.interactive.filebrowser.R
import app.filebrowser.menu.Menu
import app.filebrowser.task.ResultCallback

class FileMenuAdapter(
    private val mMenus: List<Menu>,
    private val mlistener: ResultCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createMenuViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindMenuViewHolder(holder as MenuViewHolder, position)
    }

    fun createMenuViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        return MenuViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_file_menu, parent, false),
            mlistener
        )
    }

    override fun getItemCount(): Int {
        return mMenus.size
    }

    fun bindMenuViewHolder(holder: MenuViewHolder, position: Int) {
        val entry = mMenus[position]
        holder.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            entry.icon,
            0,
            0
        )
        holder.textView.setText(entry.name)
        // A disabled row still takes touches but does not run its click listener, so no event
        // reaches the callback.
        holder.itemView.isEnabled = (entry.enabled)
    }

    class MenuViewHolder(itemView: View, listener: ResultCallback) :
        RecyclerView.ViewHolder(itemView) {
        @JvmField
        var textView: AppCompatTextView = itemView as AppCompatTextView

        init {
            itemView.setOnClickListener {
                // The view type is the adapter default 0, since no other type is declared. The
                // position is read at click time, not bind time, and no data object is passed.
                listener.onEvent(this.itemViewType, this.adapterPosition, null)
            }
        }
    }
}
