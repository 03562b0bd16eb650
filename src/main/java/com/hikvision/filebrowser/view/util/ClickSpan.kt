/*
 * A clickable text span that paints text in a chosen color or the paint's link color, optionally
 * underlined, and hands clicks to an assignable listener. Only the color and the underline flag
 * are parcelled, as an int then a byte, so writeToParcel and the parcel constructor must keep that
 * same order; the listener is not carried across.
 */
package com.hikvision.filebrowser.view.util

import android.os.Parcel
import android.os.Parcelable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.ColorInt

/**
 * 点击span
 */
open class ClickSpan() : ClickableSpan(), Parcelable {

    @ColorInt
    private var color: Int = DEFAULT_COLOR
    private var underLine = true

    var clickListener: View.OnClickListener? = null

    constructor(@ColorInt color: Int = DEFAULT_COLOR, underLine: Boolean = true) : this() {
        this.color = color
        this.underLine = underLine
    }

    override fun updateDrawState(ds: TextPaint) { // 接受当前状态的、包含字符串文本样式的对象作为参数
        // DEFAULT_COLOR (-100) marks "no color given", so the paint's linkColor is used; any other
        // value, such as 0xFFFF0000, is drawn as is.
        ds.color = if (color == DEFAULT_COLOR) {
            ds.linkColor
        } else {
            color
        }
        ds.isUnderlineText = underLine
    }

    override fun onClick(widget: View) {
        if (null != clickListener) {
            clickListener!!.onClick(widget)
        }
    }

    /**
     * Reads in the order writeToParcel wrote, leaving clickListener null.
     */
    protected constructor(parcel: Parcel) : this() {
        color = parcel.readInt()
        underLine = parcel.readByte().toInt() != 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.color)
        dest.writeByte((if (this.underLine) 1 else 0).toByte())
    }

    override fun describeContents(): Int = 0

    companion object {

        /**
         * 默认颜色, 使用此值时绘制采用 [TextPaint.linkColor]
         */
        @ColorInt
        const val DEFAULT_COLOR = -100

        @JvmField
        val CREATOR = object : Parcelable.Creator<ClickSpan> {
            override fun createFromParcel(parce: Parcel): ClickSpan = createClickSpan(parce)

            override fun newArray(size: Int): Array<ClickSpan?> = newClickSpanArray(size)

            fun createClickSpan(parce: Parcel) = ClickSpan(parce)

            fun newClickSpanArray(size: Int): Array<ClickSpan?> = arrayOfNulls(size)
        }
    }
}
