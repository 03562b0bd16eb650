/*
 * Binds file entries to rows of a linear list: each row shows a type icon or thumbnail, the name,
 * a size or child-count line, and a check box used in selection mode. onCreateViewHolder inflates
 * the row, and the holder wires its click, long-click and check listeners once. onBindViewHolder
 * then fills the row from a FileItem and applies the delegate-wide selectMode. The payload
 * overload lets a Boolean payload switch only the selection state without reloading the image.
 * getPreloadRequestBuilder builds the same Glide requests as the full bind, and onViewRecycled
 * cancels the row's image load.
 */
package com.hikvision.filebrowser.view.adapter.delegate

import com.bumptech.glide.signature.ObjectKey
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.filebrowser.ui.setThrottledClickListener
import butterknife.BindView
import butterknife.ButterKnife
import com.bumptech.glide.RequestBuilder
import com.hikvision.filebrowser.data.entity.FileItem
import com.hikvision.filebrowser.presentation.glide.GlideRequest
import com.hikvision.filebrowser.presentation.glide.GlideRequests
import com.hikvision.filebrowser.view.adapter.MultiFileAdapter
import com.hikvision.filebrowser.view.widget.SmoothCheckBox
import com.wang.baseadapter.delegate.AdapterDelegate
import com.wang.baseadapter.model.ItemArray
import com.wang.baseadapter.model.ListItem
import display.interactive.filebrowser.R

/**
 * 文件线性布局：名+图标+大小
 */
class FileLinearDelegate(private val glide: GlideRequests, private val listener: MultiFileAdapter.FileActionListener) : AdapterDelegate<FileLinearDelegate.FileViewHolder>() {
    /**
     * Adapter-wide flag applied to every row on a full bind; changing it does not touch rows
     * already bound until they are rebound or refreshed with a Boolean payload.
     */
    var selectMode = false

    /**
     * Holds one row; all listeners are set up in init and read mItem when they fire, so mItem must
     * be assigned by a bind before any event arrives.
     */
    class FileViewHolder(itemView: View, private var listener: MultiFileAdapter.FileActionListener) : RecyclerView.ViewHolder(itemView) {
        /**
         * The entry shown by this row, reassigned on each bind; its selected flag is the per-file
         * checked state.
         */
        lateinit var mItem: FileItem
        /**
         * Whether the row is in selection mode, as set by updateSelection, not whether this file
         * is checked.
         */
        private var selected = false

        @BindView(R.id.type_img)
        lateinit var mTypeImg: AppCompatImageView

        @BindView(R.id.name_tv)
        lateinit var mNameTV: AppCompatTextView

        @BindView(R.id.size_tv)
        lateinit var mSizeTV: AppCompatTextView

        @BindView(R.id.select_cb)
        lateinit var mSelectCB: SmoothCheckBox

        init {
            ButterKnife.bind(this, itemView)

            mSelectCB.setOnCheckedChangeListener(object : SmoothCheckBox.OnCheckedChangeListener {
                override fun onCheckedChanged(checkBox: SmoothCheckBox, checked: Boolean) {
                    // Notifies the listener only when the box state differs from the item, so
                    // updateSelection syncing the box to mItem.selected cannot report a change the
                    // user did not make; the else branch just keeps the item in step.
                    if (mItem.selected != checked) {
                        mItem.selected = checked
                        listener.onItemCheckChanged(checked, mItem)
                    } else {
                        mItem.selected = checked
                    }
                }
            })

            // Clicks closer together than 500 ms are throttled. In selection mode a click toggles
            // the box with animation, which goes through the check listener above and so updates
            // the item and notifies; otherwise the click is passed on with the current adapter
            // position.
            itemView.setThrottledClickListener(500L, object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (selected) {
                        mSelectCB.setChecked(!mSelectCB.isChecked, true)
                    } else {
                        listener.onItemClick(adapterPosition, mItem)
                    }

                }
            })

            // A long press is handled only outside selection mode, where it is reported as a child
            // click with the row's view type and position and consumed by returning true; in
            // selection mode it returns false and is not consumed.
            itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    if (!selected) {
                        listener.onItemChildClick(v, itemViewType, adapterPosition, mItem)
                        return true
                    }
                    return false
                }
            })


        }

        /**
         * Switches the row between normal and selection mode. Entering it shows the box and sets
         * it to the item's stored state without animation; leaving it hides the box with GONE so
         * it takes no space. Requires mItem to be set first.
         */
        fun updateSelection(selected: Boolean) {
            this.selected = selected
            if (selected) {
                itemView.isSelected = true
                mSelectCB.visibility = View.VISIBLE
                mSelectCB.setChecked(mItem.selected, false)
            } else {
                itemView.isSelected = false
                mSelectCB.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        val context = parent.context
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        val mView = LayoutInflater.from(context).inflate(R.layout.item_file_linear, parent, false)
        return FileViewHolder(mView, listener)
    }

    /**
     * Full bind: picks an icon request from item.type, then fills the name and size, and finally
     * applies selectMode; mItem is set first because updateSelection reads it.
     */
    override fun onBindViewHolder(itemArray: ItemArray<ListItem>, holder: FileViewHolder, position: Int) {
        val item = itemArray[position] as FileItem
        holder.mItem = item
        // 显示图片
        val requestBuilder: GlideRequest<Drawable>
        // Types with a visible preview (video, image, APK) load the file path at 100 x 100, with
        // the type icon as placeholder and error image; every other type, including unrecognized
        // ones, loads a fixed icon resource.
        when (item.type) {
            FileItem.TYPE_DIR -> {
                requestBuilder = glide.load(R.mipmap.ic_dir_liner).centerCrop().dontAnimate().dontTransform()
            }
            FileItem.TYPE_BOARD -> {
                requestBuilder = glide.load(R.mipmap.ic_board_liner).centerCrop().dontAnimate().dontTransform()
            }
            FileItem.TYPE_DOC -> {
                requestBuilder = glide.load(R.mipmap.ic_doc_liner).centerCrop().dontAnimate().dontTransform()
            }
            FileItem.TYPE_HTML -> {
                requestBuilder = glide.load(R.mipmap.ic_html_liner).centerCrop().dontAnimate().dontTransform()
            }
            FileItem.TYPE_VIDEO -> {
                // The signature joins path and last-modified time, e.g. "/sdcard/a.mp4" and 42
                // give "/sdcard/a.mp4-42", so a file rewritten in place gets a new cache key and
                // its old thumbnail is not reused.
                requestBuilder = glide.asDrawable().load(item.path).override(100, 100).centerCrop().dontAnimate().dontTransform().placeholder(R.mipmap.ic_video_liner).signature(ObjectKey(item.path+"-"+item.lastModified)).error(R.mipmap.ic_video_liner)
            }
            FileItem.TYPE_IMG -> {
                requestBuilder = glide.asDrawable().load(item.path).override(100, 100).centerCrop().dontAnimate().dontTransform().placeholder(R.mipmap.ic_img_liner).signature(ObjectKey(item.path+"-"+item.lastModified)).error(R.mipmap.ic_img_liner)
            }
            FileItem.TYPE_AUDIO -> {
                requestBuilder = glide.load(R.mipmap.ic_audio_liner).centerCrop().dontAnimate().dontTransform()
            }
            FileItem.TYPE_APK -> {
                requestBuilder = glide.asDrawable().load(item.path).override(100, 100).centerCrop().dontAnimate().dontTransform().placeholder(R.mipmap.ic_apk_liner).signature(ObjectKey(item.path+"-"+item.lastModified)).error(R.mipmap.ic_apk_liner)

            }
            FileItem.TYPE_PDF -> {
                requestBuilder = glide.load(R.mipmap.ic_pdf_liner).centerCrop().dontAnimate().dontTransform()

            }
            FileItem.TYPE_TXT -> {
                requestBuilder = glide.load(R.mipmap.ic_txt_liner).centerCrop().dontAnimate().dontTransform()

            }
            FileItem.TYPE_XLS -> {
                requestBuilder = glide.load(R.mipmap.ic_xls_liner).centerCrop().dontAnimate().dontTransform()

            }
            FileItem.TYPE_PPT -> {
                requestBuilder = glide.load(R.mipmap.ic_ppt_liner).centerCrop().dontAnimate().dontTransform()

            }
            FileItem.TYPE_ZIP -> {
                requestBuilder = glide.load(R.mipmap.ic_zip_liner).centerCrop().dontAnimate().dontTransform()

            }
            else -> {
                requestBuilder = glide.load(R.mipmap.ic_unknown_liner).centerCrop().dontAnimate().dontTransform()
            }
        }
        requestBuilder.into( holder.mTypeImg)

        // 设置文件名
        holder.mNameTV.text = item.name

        // 设置文件大小
        if (item.type == FileItem.TYPE_DIR) {
            holder.mSizeTV.text = holder.itemView.context.getString(R.string.file_number, item.childCount)
        } else {
            holder.mSizeTV.text = item.getSizeText(holder.itemView.context)
        }

        holder.updateSelection(selectMode)
    }
    /**
     * A non-empty payload list whose first element is a Boolean is taken as the new selection mode
     * and only rebinds mItem and the selection views, skipping the image and text work; any other
     * payload, or none, goes to the base class.
     */
    override fun onBindViewHolder(itemArray: ItemArray<ListItem>, holder: FileViewHolder, position: Int, payloads: MutableList<Any>) {
        val hasPayload = payloads.size > 0
        if (hasPayload) {
            val payload = payloads[0]
            if (payload is Boolean) {
                val item = itemArray[position] as FileItem
                holder.mItem = item
                holder.updateSelection(payload)
                return
            }
        }
        super.onBindViewHolder(itemArray, holder, position, payloads)
    }
    /**
     * Builds the request the list preloader uses for an item ahead of display; each branch uses
     * the same model, size and signature as onBindViewHolder so the load made at bind time matches
     * what was preloaded. Keep both in step when adding a type.
     */
    override fun getPreloadRequestBuilder(data: ListItem): RequestBuilder<*>? {
        val data = data as FileItem

        when (data.type) {
            FileItem.TYPE_DIR -> {
                return glide.load(R.mipmap.ic_dir_liner).centerCrop().dontAnimate().dontTransform()
            }
            FileItem.TYPE_BOARD -> {
                return glide.load(R.mipmap.ic_board_liner).centerCrop().dontAnimate().dontTransform()
            }
            FileItem.TYPE_DOC -> {
                return glide.load(R.mipmap.ic_doc_liner).centerCrop().dontAnimate().dontTransform()
            }
            FileItem.TYPE_HTML -> {
                return glide.load(R.mipmap.ic_html_liner).centerCrop().dontAnimate().dontTransform()
            }
            FileItem.TYPE_AUDIO -> {
                return glide.load(R.mipmap.ic_audio_liner).centerCrop().dontAnimate().dontTransform()
            }
            FileItem.TYPE_VIDEO -> {
                return glide.asDrawable().load(data.path).override(100, 100).centerCrop().dontAnimate().dontTransform().placeholder(R.mipmap.ic_video_liner).signature(ObjectKey(data.path+"-"+data.lastModified)).error(R.mipmap.ic_video_liner)

            }
            FileItem.TYPE_PDF -> {
                return glide.load(R.mipmap.ic_pdf_liner).centerCrop().dontAnimate().dontTransform()

            }
            FileItem.TYPE_PPT -> {
                return glide.load(R.mipmap.ic_ppt_liner).centerCrop().dontAnimate().dontTransform()

            }
            FileItem.TYPE_TXT -> {
                return glide.load(R.mipmap.ic_txt_liner).centerCrop().dontAnimate().dontTransform()

            }
            FileItem.TYPE_XLS -> {
                return glide.load(R.mipmap.ic_xls_liner).centerCrop().dontAnimate().dontTransform()

            }
            FileItem.TYPE_ZIP -> {
                return glide.load(R.mipmap.ic_zip_liner).centerCrop().dontAnimate().dontTransform()

            }
            FileItem.TYPE_IMG -> {
                return glide.asDrawable().load(data.path).override(100, 100).centerCrop().dontAnimate().dontTransform().placeholder(R.mipmap.ic_img_liner).signature(ObjectKey(data.path+"-"+data.lastModified)).error(R.mipmap.ic_img_liner)

            }
            FileItem.TYPE_APK -> {
                return glide.asDrawable().load(data.path).override(100, 100).centerCrop().dontAnimate().dontTransform().placeholder(R.mipmap.ic_apk_liner).signature(ObjectKey(data.path+"-"+data.lastModified)).error(R.mipmap.ic_apk_liner)

            }
            FileItem.TYPE_UNKNOWN -> {
                return glide.load(R.mipmap.ic_unknown_liner).centerCrop().dontAnimate().dontTransform()
            }
            else -> {
                return glide.load(R.mipmap.ic_unknown_liner).centerCrop().dontAnimate().dontTransform()
            }
        }
    }
    /**
     * Clears the row's Glide request when the view is recycled, so an unfinished load cannot later
     * put the previous item's image into a row reused for another item.
     */
    override fun onViewRecycled(holder: FileViewHolder) {
        glide.clear(holder.mTypeImg)
    }

    /**
     * Builds the same per-type request as onBindViewHolder and passes it to the given callback
     * instead of starting it into a view.
     */
    private fun loadThumbnail(item: FileItem, listener: (GlideRequest<*>) -> Unit) {
        val requestBuilder: GlideRequest<Drawable>
        when (item.type) {
            FileItem.TYPE_DIR -> {
                requestBuilder = glide.load(R.mipmap.ic_dir_liner).centerCrop().dontAnimate().dontTransform()
            }
            FileItem.TYPE_BOARD -> {
                requestBuilder = glide.load(R.mipmap.ic_board_liner).centerCrop().dontAnimate().dontTransform()
            }
            FileItem.TYPE_DOC -> {
                requestBuilder = glide.load(R.mipmap.ic_doc_liner).centerCrop().dontAnimate().dontTransform()
            }
            FileItem.TYPE_HTML -> {
                requestBuilder = glide.load(R.mipmap.ic_html_liner).centerCrop().dontAnimate().dontTransform()
            }
            FileItem.TYPE_AUDIO -> {
                requestBuilder = glide.load(R.mipmap.ic_audio_liner).centerCrop().dontAnimate().dontTransform()
            }
            FileItem.TYPE_VIDEO -> {
                requestBuilder = glide.asDrawable().load(item.path).override(100, 100).centerCrop().dontAnimate().dontTransform().placeholder(R.mipmap.ic_video_liner).signature(ObjectKey(item.path+"-"+item.lastModified)).error(R.mipmap.ic_video_liner)

            }
            FileItem.TYPE_PDF -> {
                requestBuilder = glide.load(R.mipmap.ic_pdf_liner).centerCrop().dontAnimate().dontTransform()
            }
            FileItem.TYPE_PPT -> {
                requestBuilder = glide.load(R.mipmap.ic_ppt_liner).centerCrop().dontAnimate().dontTransform()
            }
            FileItem.TYPE_TXT -> {
                requestBuilder = glide.load(R.mipmap.ic_txt_liner).centerCrop().dontAnimate().dontTransform()
            }
            FileItem.TYPE_XLS -> {
                requestBuilder = glide.load(R.mipmap.ic_xls_liner).centerCrop().dontAnimate().dontTransform()
            }
            FileItem.TYPE_ZIP -> {
                requestBuilder = glide.load(R.mipmap.ic_zip_liner).centerCrop().dontAnimate().dontTransform()
            }
            FileItem.TYPE_IMG -> {
                requestBuilder = glide.asDrawable().load(item.path).override(100, 100).centerCrop().dontAnimate().dontTransform().placeholder(R.mipmap.ic_img_liner).signature(ObjectKey(item.path+"-"+item.lastModified)).error(R.mipmap.ic_img_liner)

            }
            FileItem.TYPE_APK -> {
                requestBuilder = glide.asDrawable().load(item.path).override(100, 100).centerCrop().dontAnimate().dontTransform().placeholder(R.mipmap.ic_apk_liner).signature(ObjectKey(item.path+"-"+item.lastModified)).error(R.mipmap.ic_apk_liner)

            }
            else -> {
                requestBuilder = glide.load(R.mipmap.ic_unknown_liner).centerCrop().dontAnimate().dontTransform()
            }
        }
        listener.invoke(requestBuilder)
    }
}
