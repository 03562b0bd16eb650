/*
 * A text view that turns a separator-delimited path into clickable segments joined by ">" marks.
 * setText splits the text on the file separator and hands the pieces to setSpannedPath. That
 * method gives each non-empty segment a PathClickSpan carrying its cumulative path. The
 * LinkMovementMethod set by every constructor dispatches taps on these spans. Each span reports to
 * the listener it captured when it was created, so the listener must be set before the text.
 */
package com.hikvision.filebrowser.view.widget

import android.content.Context
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import android.text.method.LinkMovementMethod
import java.io.File

/**
 * <b>功能描述：</b>文件浏览器路径展示的控件
 */

class PathTextView : AppCompatTextView {

    /**
     * After setSpannedPath, holds the cumulative path of the last segment.
     */
    private var path: String = ""
    private var spanClickListener: PathSpanClickListener? = null

    constructor(context: Context) : super(context) {
        initMovementMethod(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initMovementMethod(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initMovementMethod(context, attrs)
    }

    private fun initMovementMethod(context: Context, attrs: AttributeSet?) {
        // 初始化路径的点击监听用的移动方法
        movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Non-empty text always splits into at least one piece, so it goes through setSpannedPath and
     * returns; only null or empty text reaches super.setText here.
     */
    override fun setText(text: CharSequence?, type: BufferType?) {
        text?.takeIf { it.isNotEmpty() }
            ?.split(SEPARATOR)
            ?.takeIf { it.isNotEmpty() }
            ?.run {
                setSpannedPath(this, type)
                return
            }

        super.setText(text, type)
    }

    /**
     * 设置路径内容
     * @param splits 路径片段列表
     */
    private fun setSpannedPath(splits: List<String>?, type: BufferType?) {
        if (splits != null) {
            val ssb = SpannableStringBuilder()
            // Starts with a separator so the spans carry absolute paths. For "a/b" the spans get
            // "/a" and "/a/b", and "a>b" is shown.
            val urlSB = StringBuilder(SEPARATOR)
            for (i in splits.indices) {
                val split = splits[i]
                if (split.isEmpty()) continue
                urlSB.append(split)
                path = urlSB.toString()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ssb.append(split, PathClickSpan(path, spanClickListener), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    val start = ssb.length
                    ssb.append(split)
                    ssb.setSpan(
                        PathClickSpan(path, spanClickListener), start, ssb.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                // The separator and ">" are added only when a later non-empty segment exists, so
                // trailing or doubled separators leave no dangling ">".
                if (splits.subList(i + 1, splits.size).any { it.isNotEmpty() }) {
                    urlSB.append(SEPARATOR)
                    ssb.append(">")
                }
            }

            super.setText(ssb, type)
            // 当文字尺寸大于控件绘制区域时，左移以展示最新路径
            val width = this.paint.measureText(ssb, 0, ssb.length).toInt()
            val maxWidth = measuredWidth
            // Scrolls left by the overflow to keep the end of the path visible, using the width
            // from the last measure pass.
            scrollTo(if (width > maxWidth) width - maxWidth else 0, 0)
        } else super.setText(null, type)
    }

    fun setOnPathSpanClickListener(listener: PathSpanClickListener?) {
        this.spanClickListener = listener
    }

    companion object {
        private val SEPARATOR = File.separator
    }

    /**
     * The path is stored as the URLSpan url and read back in onClick.
     */
    class PathClickSpan(path: String, private var listener: PathSpanClickListener? = null) : URLSpan(path) {

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // 去除下划线
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            listener?.run {
                onPathSpanClick(widget, url)
            }
        }
    }

    /**
     * <b>功能描述：</b>路径点击监听
     */
    interface PathSpanClickListener {
        fun onPathSpanClick(view: View, url: String)
    }

}
