package app.filebrowser.ui

import android.content.Context
import android.widget.TextView
import com.hikvision.filebrowser.view.util.SpannableUtil.SpanBuilder

/**
 * Starts a span builder from a Context with this string as its source text.
 */
fun String.createTextBuilder(context: Context? = null): SpanBuilder {
    return SpanBuilder(context).setSource(this)
}

fun String.createTextBuilder(view: TextView? = null): SpanBuilder {
    return SpanBuilder(view).setSource(this)
}

/**
 * 去除浮点数的尾数，如传入 10.9000 返回 10.9; 10.0 返回 10
 */
fun String.trimTrailingZeros(): String {
    // Only a dot after the first character triggers trimming, so "100" and ".50" come back
    // unchanged.
    return if (indexOf(".") > 0) {
        // Strips every trailing zero, then a bare trailing dot: "10.0" becomes "10." then "10".
        replace("0+?$".toRegex(), "").replace("[.]$".toRegex(), "")
    } else this
}
