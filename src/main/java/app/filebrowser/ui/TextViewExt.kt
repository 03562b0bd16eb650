/*
 * TextView helpers. formattedText starts a SpannableUtil builder seeded with the current text, and
 * trimTextZeros strips trailing zeros after a decimal point.
 */
package app.filebrowser.ui

import android.widget.TextView
import com.hikvision.filebrowser.view.util.SpannableUtil
import com.hikvision.filebrowser.view.util.SpannableUtil.SpanBuilder

val TextView.formattedText: SpanBuilder
    get() = SpannableUtil.newBuilder(this).setSource(text)

/**
 * 去除浮点数的尾数，如传入 10.9000 返回 10.9; 10.0 返回 10
 */
fun TextView.trimTextZeros() {
    var value = text
    // The test is > 0, so text with a dot at index 0, such as ".50", is left as it is, and "100"
    // without a dot keeps its zeros.
    if (value.indexOf(".") > 0) {
        // The replacement yields a plain String, so any spans on the text are lost when a dot is
        // present.
        value = value.replace("0+?$".toRegex(), "")
        value = value.replace("[.]$".toRegex(), "")
    }
    text = value
}
