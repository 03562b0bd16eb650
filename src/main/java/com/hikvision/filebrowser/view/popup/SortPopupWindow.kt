/*
 * A small popup offering sort by name or by time. setupContent highlights the option matching the
 * builder's current sort type. Tapping the other option reports the new sort type to the listener
 * while keeping the current ascending or descending direction, and tapping either option dismisses
 * the popup.
 */
package com.hikvision.filebrowser.view.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.annotation.UiThread
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.PopupWindowCompat
import butterknife.BindView
import butterknife.OnClick
import com.hikvision.filebrowser.presentation.model.FBSetting
import com.hikvision.filebrowser.view.util.DisplayUtil
import display.interactive.filebrowser.R
import kotlin.jvm.JvmField

class SortPopupWindow(builder: Builder) : BasePopupWindow<SortPopupWindow.Builder>(builder) {

    @BindView(R.id.name_tv)
    lateinit var mNameTV: AppCompatTextView

    @BindView(R.id.time_tv)
    lateinit var mTimeTV: AppCompatTextView

    init {
        // Both sides are 70dp plus the background padding on that axis, which the base init read
        // before this block runs.
        height = DisplayUtil.dpToPxRound(builder.context, 70.0f) + getPaddingTop() + getPaddingBottom()
        width = DisplayUtil.dpToPxRound(builder.context, 70.0f) + getPaddingLeft() + getPaddingRight()
    }

    override fun setupContent(context: Context, builder: Builder) {
        if (FBSetting.isSortByTime(builder.sortType)) {
            mTimeTV.isSelected = true
            mNameTV.isSelected = false
        } else {
            mTimeTV.isSelected = false
            mNameTV.isSelected = true
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.popup_sort
    }

    @OnClick(R.id.name_tv)
    fun onName(view: View) {
        // Re-tapping the option that is already selected only dismisses the popup, with no
        // callback.
        if (!view.isSelected) {
            view.isSelected = true
            mTimeTV.isSelected = false
            // The direction comes from the sort type the popup was built with. For example, a
            // descending time sort switched to name is reported as SORT_NAME_DESC.
            if (FBSetting.isAscending(builder.sortType)) {
                builder.listener?.onSortSelected(FBSetting.SORT_NAME_ASC)
            } else {
                builder.listener?.onSortSelected(FBSetting.SORT_NAME_DESC)
            }
        }
        dismiss()
    }

    @OnClick(R.id.time_tv)
    fun onTime(view: View) {
        if (!view.isSelected) {
            view.isSelected = true
            mNameTV.isSelected = false
            if (FBSetting.isAscending(builder.sortType)) {
                builder.listener?.onSortSelected(FBSetting.SORT_TIME_ASC)
            } else {
                builder.listener?.onSortSelected(FBSetting.SORT_TIME_DESC)
            }
        }
        dismiss()
    }

    interface Listener {
        fun onSortSelected(sortType: Int)
    }

    class Builder(context: Context) : PopupBuilder<Builder>(context) {
        @JvmField
        var sortType: Int = 0
        @JvmField
        var listener: Listener? = null

        fun withSortType(type: Int): Builder {
            sortType = type
            return this
        }

        fun withListener(listener: Listener): Builder {
            this.listener = listener
            return this
        }

        @UiThread
        fun build(): SortPopupWindow {
            return SortPopupWindow(this)
        }

        @UiThread
        fun show(anchor: View) {
            val popupWindow = build()
            // 显示在anchor上方，右侧对齐
            PopupWindowCompat.showAsDropDown(popupWindow, anchor,
                    popupWindow.getPaddingRight(), -popupWindow.height - anchor.height, Gravity.TOP or Gravity.END)
        }
    }
}
