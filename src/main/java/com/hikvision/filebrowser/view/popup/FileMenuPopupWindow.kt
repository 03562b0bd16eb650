/*
 * A grid context menu for the selected files. The builder collects the items, the SD card list,
 * the selected index and the listener, and the window sizes itself to a fixed three-by-two grid.
 * On show it fills a RecyclerView with six entries whose flags depend on the first item's file.
 * The adapter reports taps back through onEvent, which dismisses the popup before handing the
 * choice to the listener, using data still held in the builder.
 */
package com.hikvision.filebrowser.view.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.annotation.UiThread
import androidx.core.widget.PopupWindowCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.filebrowser.menu.Menu
import app.filebrowser.task.ResultCallback
import butterknife.BindView
import com.hikvision.filebrowser.data.entity.FileItem
import com.hikvision.filebrowser.presentation.model.SDCardInfo
import com.hikvision.filebrowser.view.adapter.FileMenuAdapter
import com.hikvision.filebrowser.view.util.DisplayUtil
import com.hikvision.filebrowser.view.util.PopupWindowUtil
import display.interactive.filebrowser.R
import java.io.File
import kotlin.jvm.JvmField

class FileMenuPopupWindow(builder: Builder) : BasePopupWindow<FileMenuPopupWindow.Builder>(builder), ResultCallback {

    companion object {
        const val SPAN_COUNT = 3

        const val ITEM_HEIGHT_DP = 48f
        const val ITEM_WIDTH_DP = 58f

        fun getRowCount(): Int {
            return ROW_COUNT
        }

        private const val ROW_COUNT = 2
    }

    @BindView(R.id.recycler_view)
    lateinit var mRecyclerView: RecyclerView

    init {
        // The base init has already read the background padding, so it can be added here. For
        // example, two rows of 48dp give 96dp of content height and three 58dp columns give 174dp
        // of width, each plus the padding on its own axis.
        height = DisplayUtil.dpToPxRound(builder.context,
                ROW_COUNT * ITEM_HEIGHT_DP) + getPaddingTop() + getPaddingBottom()
        width = DisplayUtil.dpToPxRound(builder.context, ITEM_WIDTH_DP * SPAN_COUNT) + getPaddingLeft() + getPaddingRight()

        PopupWindowUtil.setAllowScrollingAnchorParent(this, false)
        val a = builder.context.obtainStyledAttributes(null,
                R.styleable.FileMenuPopupWindow, 0, R.style.HikPopupStyle_Menu)
        a.recycle()
    }

    override fun setupContent(context: Context, builder: Builder) {
        mRecyclerView.layoutManager = GridLayoutManager(context, SPAN_COUNT)
        mRecyclerView.setHasFixedSize(true)
        // Six entries in three columns fill exactly the two rows the window height was computed
        // for; more entries would not fit that computed height.
        createMenuEntries { dataSet ->
            mRecyclerView.adapter = FileMenuAdapter(dataSet, this)
        }
    }

    // 根据第一个文件的可写性和类型生成菜单项
    private inline fun createMenuEntries(block: (List<Menu>) -> Unit) {
        val dataSet = ArrayList<Menu>(6).apply {
            add(Menu(R.drawable.ic_copy_selector,
                    R.string.copy_to))
            // Only the first item decides the flags, so a builder with no items throws here. Move,
            // delete and rename take its write permission as a third argument, share takes whether
            // it is a regular file, and copy and detail take none.
            val file = File(builder.items[0].path)
            val writable = file.canWrite()
            add(Menu(R.drawable.ic_cut_selector,
                    R.string.move_to, writable))
            add(Menu(R.drawable.ic_delete_selector,
                    R.string.delete, writable))
            add(Menu(R.drawable.ic_detail_selector,
                    R.string.detail))
            add(Menu(R.drawable.ic_share_selector,
                    R.string.share, file.isFile))
            add(Menu(R.drawable.ic_rename_selector,
                    R.string.rename, writable))
        }
        block(dataSet)
    }

    override fun getLayoutId(): Int {
        return R.layout.popup_file_menu
    }

    override fun onEvent(id: Int, action: Int, payload: Any?) {
        // Dismissing first runs onDismiss, which unbinds the views; the branches below use only
        // builder data, which stays available.
        dismiss()
        when (action) {
            // Actions 0 and 1 differ only in the cut flag. Both read sdCards, so withSdCards must
            // have been called or the lateinit access throws.
            0 -> builder.listener?.onMenuAction(builder.sdCards, builder.items, false)
            1 -> builder.listener?.onMenuAction(builder.sdCards, builder.items, true)
            2 -> builder.listener?.setCurrentPosition(builder.selectedIndex)
            3 -> builder.listener?.setFileItem(builder.items[0])
            4 -> builder.listener?.onItemAction(builder.items[0])
            // -1 means no selection, so rename is skipped rather than called with an invalid
            // position.
            5 -> if (builder.selectedIndex != -1) {
                builder.listener?.onRenameAt(builder.selectedIndex)
            }
            6 -> if (builder.selectedIndex != -1) {
                builder.listener?.onRenameAt(builder.selectedIndex)
            }
        }
    }

    class Builder(context: Context) : PopupBuilder<Builder>(context) {
        @JvmField
        var items = arrayListOf<FileItem>()
        /**
         * -1 marks that no position was selected; onEvent checks for it before renaming.
         */
        @JvmField
        var selectedIndex = -1

        lateinit var sdCards: List<SDCardInfo>
        var listener: Listener? = null

        fun withSdCards(sdCards: List<SDCardInfo>): Builder {
            this.sdCards = sdCards
            return this
        }

        fun addItem(item: FileItem): Builder {
            items.add(item)
            return this
        }

        fun withSelectedIndex(index: Int): Builder {
            selectedIndex = index
            return this
        }

        fun withListener(listener: FileMenuPopupWindow.Listener?): Builder {
            this.listener = listener
            return this
        }

        @UiThread
        fun build(): FileMenuPopupWindow {
            return FileMenuPopupWindow(this)
        }

        /**
         * 弹窗顶部对齐anchor的竖直中心。
         *
         * @param anchor    点击的view
         * @param fullScreenFooter    为true时从anchor水平中心开始显示，否则水平居中
         */
        @UiThread
        fun show(anchor: View, fullScreenFooter: Boolean): FileMenuPopupWindow {
            val popupWindow = build()
            // For the horizontal offset, a 200 px anchor and a 300 px popup give -50 in the
            // centered case. In the footer case, the left edge of the visible content, inside the
            // background padding, starts at the anchor's center. The vertical offset lifts the
            // popup from the anchor's bottom by half the anchor height plus the top padding.
            PopupWindowCompat.showAsDropDown(popupWindow, anchor,
                    if (fullScreenFooter) { anchor.width / 2 - popupWindow.getPaddingLeft() } else { (anchor.width - popupWindow.width) / 2 },
                    -anchor.height / 2 - popupWindow.getPaddingTop(), Gravity.TOP or Gravity.START)
            return popupWindow
        }
    }

    interface Listener {
        fun onMenuAction(sdCards: List<SDCardInfo>, items: ArrayList<FileItem>, cut: Boolean)
        fun onItemAction(item: FileItem?)
        fun setCurrentPosition(position: Int?)
        fun onRenameAt(position: Int)
        fun onRemoveAt(position: Int)
        fun setFileItem(item: FileItem?)
    }
}
