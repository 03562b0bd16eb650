/*
 * Binds file entries to the cells of a RecyclerView grid. onCreateViewHolder inflates
 * item_file_grid into a FileViewHolder. onBindViewHolder picks a Glide request by file type, fills
 * in the name and size, and pushes the adapter-controlled selectable flag into the holder. For
 * most types the request is a fixed mipmap icon; for video, image and APK files it is a 100x100
 * decode of the file itself. A payload bind whose first payload is a Boolean only switches the
 * holder's selection look. The holder turns clicks, long clicks and checkbox changes into
 * FileActionListener calls. getPreloadRequestBuilder builds matching requests for preloading, and
 * onViewRecycled clears the image load of a recycled cell.
 */
package com.hikvision.filebrowser.view.adapter.delegate

import app.filebrowser.ui.setThrottledClickListener
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.Key
import com.hikvision.filebrowser.data.entity.FileItem
import com.hikvision.filebrowser.presentation.glide.GlideRequest
import com.hikvision.filebrowser.presentation.glide.GlideRequests
import com.hikvision.filebrowser.view.adapter.MultiFileAdapter
import com.hikvision.filebrowser.view.widget.SmoothCheckBox
import com.wang.baseadapter.delegate.AdapterDelegate
import com.wang.baseadapter.model.ItemArray
import com.wang.baseadapter.model.ListItem
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import butterknife.BindView
import butterknife.ButterKnife
import display.interactive.filebrowser.R
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.signature.ObjectKey

class FileGridDelegate(
    glide: GlideRequests, mListener: MultiFileAdapter.FileActionListener
) : AdapterDelegate<FileGridDelegate.FileViewHolder?>() {
    private val glide: GlideRequests
    private val listener: MultiFileAdapter.FileActionListener
    /**
     * Read only during a full bind and copied into each holder there, so changing it alters cells
     * already on screen only once they are bound again.
     */
    var selectable = false

    init {
        this.glide = glide
        listener = mListener
    }

    /**
     * attachToRoot is false because RecyclerView attaches the returned view itself; the parent is
     * still passed so the layout params from item_file_grid apply.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_file_grid, parent, false)
        return FileViewHolder(view, listener)
    }

    override fun onBindViewHolder(
        items: ItemArray<ListItem>,
        viewHolder: FileViewHolder,
        position: Int
    ) {
        // The cast assumes this delegate is only asked to bind FileItem entries; any other
        // ListItem here throws ClassCastException.
        val item = items[position] as FileItem
        // Must be assigned before setSelected and before any listener fires, because they read
        // mItem and a lateinit property throws if unset.
        viewHolder.mItem = item
        val requestBuilder: GlideRequest<Drawable>
        when (item.type) {
            // dontTransform removes the transformations applied before it, including the
            // centerCrop just requested, so the icon is fitted by the image view's own scale type.
            FileItem.TYPE_DIR -> requestBuilder =
                glide.load(R.mipmap.ic_dir_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_BOARD -> requestBuilder =
                glide.load(R.mipmap.ic_board_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_DOC -> requestBuilder =
                glide.load(R.mipmap.ic_doc_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_HTML -> requestBuilder =
                glide.load(R.mipmap.ic_html_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_AUDIO -> requestBuilder =
                glide.load(R.mipmap.ic_audio_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_VIDEO -> {
                // 签名由路径加修改时间组成，文件变化后不会命中旧缓存
                val sign: Key = ObjectKey(item.path + "-" + item.lastModified)
                // override(100, 100) decodes at that pixel size whatever the view size is. The
                // placeholder shows while loading and the error drawable shows if the path cannot
                // be decoded. For example, path /sdcard/a.mp4 with lastModified 42 gets the key
                // "/sdcard/a.mp4-42".
                requestBuilder =
                    glide.asDrawable().load(item.path).override(100, 100).centerCrop().dontAnimate().dontTransform()
                        .placeholder(R.mipmap.ic_video_grid)
                        .signature(sign).error(R.mipmap.ic_video_grid)
            }
            FileItem.TYPE_PDF -> requestBuilder =
                glide.load(R.mipmap.ic_pdf_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_PPT -> requestBuilder =
                glide.load(R.mipmap.ic_ppt_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_TXT -> requestBuilder =
                glide.load(R.mipmap.ic_txt_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_XLS -> requestBuilder =
                glide.load(R.mipmap.ic_xls_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_ZIP -> requestBuilder =
                glide.load(R.mipmap.ic_zip_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_IMG -> {
                // Uses the same path-plus-lastModified signature as video, so an edited image gets
                // a new cache key and is decoded again.
                val sign: Key = ObjectKey(item.path + "-" + item.lastModified)
                requestBuilder =
                    glide.asDrawable().load(item.path).override(100, 100).centerCrop().dontAnimate().dontTransform()
                        .placeholder(R.mipmap.ic_img_grid)
                        .signature(sign).error(R.mipmap.ic_img_grid)
            }
            FileItem.TYPE_APK -> {
                // If nothing can decode the APK path, the error drawable leaves the APK icon in
                // place.
                val sign: Key = ObjectKey(item.path + "-" + item.lastModified)
                requestBuilder =
                    glide.asDrawable().load(item.path).override(100, 100).centerCrop().dontAnimate().dontTransform()
                        .placeholder(R.mipmap.ic_apk_grid)
                        .signature(sign).error(R.mipmap.ic_apk_grid)
            }
            else -> requestBuilder =
                glide.load(R.mipmap.ic_unknown_grid).dontAnimate().centerCrop().dontTransform()
        }
        // into replaces any earlier request on this image view, so a recycled cell does not later
        // receive the previous file's image.
        requestBuilder.into(viewHolder.mTypeImg)
        viewHolder.mNameTV.text = item.name
        // Directories show their child count through the file_number format string; every other
        // type shows the text built by getSizeText.
        if (item.type == FileItem.TYPE_DIR) {
            viewHolder.mSizeTV.text = viewHolder.itemView.context.getString(
                R.string.file_number,
                item.childCount
            )
        } else {
            viewHolder.mSizeTV.text = item.getSizeText(viewHolder.itemView.context)
        }
        // Done last so that mItem already points at the new item when the checkbox state is copied
        // from it.
        viewHolder.setSelected(selectable)
    }

    override fun onBindViewHolder(
        items: ItemArray<ListItem>,
        viewHolder: FileViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // Only the first payload is inspected. A Boolean is taken as the new selection mode and
        // rebinds just the item and checkbox. Any other payload, or an empty list, goes to the
        // superclass overload.
        if (payloads.size > 0) {
            val item = payloads[0]
            if (item is Boolean) {
                val fileItem = items[position] as FileItem
                viewHolder.mItem = fileItem
                viewHolder.setSelected(item)
                return
            }
        }
        super.onBindViewHolder(items, viewHolder, position, payloads)
    }

    /**
     * Clearing releases the request and any bitmap held for this image view, so a pending load
     * cannot finish into a cell that has been recycled.
     */
    override fun onViewRecycled(viewHolder: FileViewHolder) {
        glide.clear(viewHolder.mTypeImg)
    }

    private fun loadThumbnail(item: FileItem, callback: (GlideRequest<*>) -> Unit) {
        var requestBuilder: GlideRequest<Drawable>
        when (item.type) {
            FileItem.TYPE_DIR -> requestBuilder =
                glide.load(R.mipmap.ic_dir_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_BOARD -> requestBuilder =
                glide.load(R.mipmap.ic_board_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_DOC -> requestBuilder =
                glide.load(R.mipmap.ic_doc_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_HTML -> requestBuilder =
                glide.load(R.mipmap.ic_html_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_AUDIO -> requestBuilder =
                glide.load(R.mipmap.ic_audio_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_VIDEO -> {
                val sign: Key = ObjectKey(item.path + "-" + item.lastModified)
                requestBuilder =
                    glide.asDrawable().load(item.path).override(100, 100).centerCrop().dontAnimate().dontTransform()
                        .placeholder(R.mipmap.ic_video_grid)
                        .signature(sign).error(R.mipmap.ic_video_grid)
            }
            FileItem.TYPE_PDF -> requestBuilder =
                glide.load(R.mipmap.ic_pdf_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_PPT -> requestBuilder =
                glide.load(R.mipmap.ic_ppt_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_TXT -> requestBuilder =
                glide.load(R.mipmap.ic_txt_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_XLS -> requestBuilder =
                glide.load(R.mipmap.ic_xls_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_ZIP -> requestBuilder =
                glide.load(R.mipmap.ic_zip_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_IMG -> {
                val sign: Key = ObjectKey(item.path + "-" + item.lastModified)
                requestBuilder =
                    glide.asDrawable().load(item.path).override(100, 100).centerCrop().dontAnimate().dontTransform()
                        .placeholder(R.mipmap.ic_img_grid)
                        .signature(sign).error(R.mipmap.ic_img_grid)
            }
            FileItem.TYPE_APK -> {
                val sign: Key = ObjectKey(item.path + "-" + item.lastModified)
                requestBuilder =
                    glide.asDrawable().load(item.path).override(100, 100).centerCrop().dontAnimate().dontTransform()
                        .placeholder(R.mipmap.ic_apk_grid)
                        .signature(sign).error(R.mipmap.ic_apk_grid)
            }
            else -> requestBuilder =
                glide.load(R.mipmap.ic_unknown_grid).dontAnimate().centerCrop().dontTransform()
        }
        callback.invoke(requestBuilder)
    }

    /**
     * Builds, per type, the same chain as onBindViewHolder, but with no target. Because model,
     * size, options and signature match, a preloaded result shares the cache key of the later
     * bind.
     */
    override fun getPreloadRequestBuilder(item: ListItem): RequestBuilder<*>? {
        val fileItem = item as FileItem
        when (fileItem.type) {
            FileItem.TYPE_DIR -> return glide.load(R.mipmap.ic_dir_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_BOARD -> return glide.load(R.mipmap.ic_board_grid)
                .dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_DOC -> return glide.load(R.mipmap.ic_doc_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_HTML -> return glide.load(R.mipmap.ic_html_grid)
                .dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_AUDIO -> return glide.load(R.mipmap.ic_audio_grid)
                .dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_VIDEO -> {
                val sign: Key = ObjectKey(fileItem.path + "-" + fileItem.lastModified)
                return glide.asDrawable().load(fileItem.path).override(100, 100)
                    .centerCrop().dontAnimate().dontTransform()
                    .placeholder(R.mipmap.ic_video_grid)
                    .signature(sign).error(R.mipmap.ic_video_grid)
            }
            FileItem.TYPE_PDF -> return glide.load(R.mipmap.ic_pdf_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_PPT -> return glide.load(R.mipmap.ic_ppt_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_TXT -> return glide.load(R.mipmap.ic_txt_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_XLS -> return glide.load(R.mipmap.ic_xls_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_ZIP -> return glide.load(R.mipmap.ic_zip_grid).dontAnimate().centerCrop().dontTransform()
            FileItem.TYPE_IMG -> {
                val sign: Key = ObjectKey(fileItem.path + "-" + fileItem.lastModified)
                return glide.asDrawable().load(fileItem.path).override(100, 100)
                    .centerCrop().dontAnimate().dontTransform()
                    .placeholder(R.mipmap.ic_img_grid)
                    .signature(sign).error(R.mipmap.ic_img_grid)
            }
            FileItem.TYPE_APK -> {
                val sign: Key = ObjectKey(fileItem.path + "-" + fileItem.lastModified)
                return glide.asDrawable().load(fileItem.path).override(100, 100)
                    .centerCrop().dontAnimate().dontTransform()
                    .placeholder(R.mipmap.ic_apk_grid)
                    .signature(sign).error(R.mipmap.ic_apk_grid)
            }
            // TYPE_UNKNOWN and the else branch return the same unknown icon.
            FileItem.TYPE_UNKNOWN -> return glide.load(R.mipmap.ic_unknown_grid)
                .dontAnimate().centerCrop().dontTransform()
            else -> return glide.load(R.mipmap.ic_unknown_grid).dontAnimate().centerCrop().dontTransform()
        }
    }

    class FileViewHolder(itemView: View, mListener: MultiFileAdapter.FileActionListener) :
        RecyclerView.ViewHolder(
            itemView
        ) {
        @BindView(R.id.type_img)
        lateinit var mTypeImg: AppCompatImageView

        @BindView(R.id.name_tv)
        lateinit var mNameTV: AppCompatTextView

        @BindView(R.id.size_tv)
        lateinit var mSizeTV: AppCompatTextView

        @BindView(R.id.select_cb)
        lateinit var mSelectCB: SmoothCheckBox

        /**
         * The entry currently shown; both listeners pass it to FileActionListener, so it is
         * rebound on every full and payload bind.
         */
        lateinit var mItem: FileItem
        private var listener: MultiFileAdapter.FileActionListener
        /**
         * The cell's selection-mode flag, which decides what a click or long click does; it is
         * separate from mItem.selected, the item's checked state.
         */
        private var selected = false

        init {
            // Has to run before the lines below, because it fills the @BindView lateinit fields
            // and mSelectCB is used right after.
            ButterKnife.bind(this, itemView)
            this.listener = mListener
            mSelectCB.setOnCheckedChangeListener(object : SmoothCheckBox.OnCheckedChangeListener {
                override fun onCheckedChanged(checkBox: SmoothCheckBox, ischecked: Boolean) {
                    // With no adapter position the holder is being removed or laid out, so no
                    // change is reported for an item that may be stale.
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return
                    }
                    // The listener is called only when the checkbox differs from the item's stored
                    // state. A checkbox merely set to the value the item already has, as
                    // setSelected does, reports nothing.
                    if (mItem.selected != ischecked) {
                        mItem.selected = ischecked
                        listener.onItemCheckChanged(ischecked, mItem)
                    } else {
                        mItem.selected = ischecked
                    }
                }
            })
            itemView.setThrottledClickListener(500,
                View.OnClickListener {
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return@OnClickListener
                    }
                    // In selection mode a click flips the checkbox instead of opening the item;
                    // outside it, the click goes to onItemClick with the current position.
                    if (selected) {
                        mSelectCB.setChecked(!mSelectCB.isChecked(), true)
                    } else {
                        listener.onItemClick(adapterPosition, mItem)
                    }
                })

            itemView.setOnLongClickListener {
                // Long click acts only outside selection mode and with a valid position. Returning
                // true consumes the event; false leaves it unhandled.
                if (!selected && adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onItemChildClick(it, itemViewType, adapterPosition, mItem)
                    return@setOnLongClickListener true
                }
                false
            }
        }

        /**
         * Turning selection on shows the checkbox, copies mItem.selected into it and sets the
         * view's selected state for state-based drawables. Turning it off hides the checkbox with
         * GONE, so it takes no layout space, and leaves its checked value as it was. mItem must
         * already be set.
         */
        fun setSelected(selected: Boolean) {
            this.selected = selected
            if (selected) {
                itemView.isSelected = true
                mSelectCB.setVisibility(View.VISIBLE)
                mSelectCB.setChecked(mItem.selected, false)
            } else {
                itemView.isSelected = false
                mSelectCB.setVisibility(View.GONE)
            }
        }
    }
}
