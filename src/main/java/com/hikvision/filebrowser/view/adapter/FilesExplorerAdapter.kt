/*
 * Lists files in a RecyclerView, showing each entry's name with either a fixed type icon or, for
 * videos, images and APKs, a Glide thumbnail. Items come from the diff-based base list, compared
 * with FileItemDiffCallback. Each bind stores the FileItem on its holder so that a click can
 * report view type, position and that item to the ResultCallback. Recycling clears the Glide
 * request on the image view so a reused holder does not show a stale thumbnail.
 */
package com.hikvision.filebrowser.view.adapter

import adapter.DiffListAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.UiThread
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import butterknife.internal.Utils
import com.hikvision.filebrowser.data.entity.FileItem
import com.hikvision.filebrowser.presentation.glide.GlideRequests
import app.filebrowser.diff.FileItemDiffCallback
import display.interactive.filebrowser.R
import com.bumptech.glide.signature.ObjectKey
import app.filebrowser.task.ResultCallback

class FilesExplorerAdapter(
    private val mGlide: GlideRequests,
    private val mListener: ResultCallback
) : DiffListAdapter<RecyclerView.ViewHolder>(FileItemDiffCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createFileViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindFileViewHolder(holder as FileViewHolder, position)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        recycleFileViewHolder(holder as FileViewHolder)
    }

    fun createFileViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        return FileViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_file, parent, false),
            mListener
        )
    }

    fun bindFileViewHolder(holder: FileViewHolder, position: Int) {
        // Every item in this list is expected to be a FileItem; the cast throws otherwise.
        val entry = items[position] as FileItem
        // The holder keeps the entry for its click listener, then the type is mapped to a drawable
        // resource, with 0 marking the types that need a loaded thumbnail. For example, TYPE_PDF
        // yields ic_pdf_liner, which is set at once, while TYPE_IMG yields 0, which takeIf turns
        // into null so the elvis branch below runs.
        entry.also { holder.mItem = it }.type.let {
            when (it) {
                FileItem.TYPE_DIR -> R.mipmap.ic_dir_liner
                FileItem.TYPE_BOARD -> R.mipmap.ic_board_liner
                FileItem.TYPE_DOC -> R.mipmap.ic_doc_liner
                FileItem.TYPE_HTML -> R.mipmap.ic_html_liner
                FileItem.TYPE_AUDIO -> R.mipmap.ic_audio_liner
                // thumbnails of these types are loaded with Glide below
                FileItem.TYPE_VIDEO, FileItem.TYPE_IMG, FileItem.TYPE_APK -> 0
                FileItem.TYPE_PDF -> R.mipmap.ic_pdf_liner
                FileItem.TYPE_PPT -> R.mipmap.ic_ppt_liner
                FileItem.TYPE_TXT -> R.mipmap.ic_txt_liner
                FileItem.TYPE_XLS -> R.mipmap.ic_xls_liner
                FileItem.TYPE_ZIP -> R.mipmap.ic_zip_liner
                else -> R.mipmap.ic_unknown_liner
            }
        }.takeIf { it != 0 }?.also {
            holder.mTypeImg.setImageResource(it)
        } ?: when (entry.type) {
            FileItem.TYPE_VIDEO -> mGlide.asDrawable().load(entry.path).centerCrop().dontAnimate().dontTransform()
                .override(100, 100).centerCrop().placeholder(R.mipmap.ic_video_liner)
                .signature(ObjectKey("${entry.path}-${entry.lastModified}")).into(holder.mTypeImg)
            FileItem.TYPE_IMG -> mGlide.asDrawable().load(entry.path).centerCrop().dontAnimate().dontTransform()
                .override(100, 100).centerCrop().placeholder(R.mipmap.ic_img_liner)
                .signature(ObjectKey("${entry.path}-${entry.lastModified}")).into(holder.mTypeImg)
            FileItem.TYPE_APK -> mGlide.asDrawable().load(entry.path).centerCrop().dontAnimate().dontTransform()
                .override(100, 100).centerCrop().placeholder(R.mipmap.ic_apk_liner)
                .signature(ObjectKey("${entry.path}-${entry.lastModified}")).into(holder.mTypeImg)
            else -> holder.mTypeImg.setImageResource(R.mipmap.ic_unknown_liner)
        }
        holder.mNameTV.text = entry.name
    }

    fun recycleFileViewHolder(holder: FileViewHolder) {
        // Clearing cancels any pending load into the view and releases its resource. Without it, a
        // late request could land in a holder that now shows another file.
        super.onViewRecycled(holder)
        mGlide.clear(holder.mTypeImg)
    }

    class FileViewHolder(itemView: View, private val mListener: ResultCallback) :
        RecyclerView.ViewHolder(itemView) {
        @BindView(R.id.type_img)
        lateinit var mTypeImg: AppCompatImageView

        @BindView(R.id.name_tv)
        lateinit var mNameTV: AppCompatTextView

        /**
         * Set on every bind before the row is shown, and read only by the click listener.
         */
        lateinit var mItem: FileItem

        init {
            // ButterKnife fills the two annotated view fields from itemView before any bind uses
            // them.
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener {
                // adapterPosition is read at click time and can be RecyclerView.NO_POSITION if the
                // item was removed while its view is still on screen.
                mListener.onEvent(
                    this.itemViewType, this.adapterPosition, this.mItem
                )
            }
        }
    }

    /**
     * Looks up type_img and name_tv in the source view and assigns them to the holder, failing
     * with a message naming the field if a view is missing or has the wrong type.
     */
    class FileViewHolder_ViewBinding @UiThread constructor(
        target: FileViewHolder,
        source: View
    ) : Unbinder {
        private var target: FileViewHolder? = target

        init {
            this.target = target
            target.mTypeImg = Utils.findRequiredViewAsType(
                source,
                R.id.type_img,
                "field 'mTypeImg'",
                AppCompatImageView::class.java
            )
            target.mNameTV = Utils.findRequiredViewAsType(
                source,
                R.id.name_tv,
                "field 'mNameTV'",
                AppCompatTextView::class.java
            )
        }

        override fun unbind() {
            val target: FileViewHolder? = this.target
            // A second unbind throws IllegalStateException, because the first call drops the
            // reference to the target.
            checkNotNull(target) { "Bindings already cleared." }
            this.target = null
        }
    }
}
