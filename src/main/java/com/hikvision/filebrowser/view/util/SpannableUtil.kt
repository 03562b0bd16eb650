/*
 * Builds styled text for TextViews. A SpanBuilder holds one SpannableString and a current [start,
 * end) range, and each styling call adds one span over that range and returns the builder for
 * chaining. Callers set the source, then a range, then any number of spans, re-ranging as needed,
 * and finish with into, applyTo or build, which drop the builder's Context and TextView. Calls
 * that use resources, or that convert units, need the Context; without it they log and skip or
 * fall back.
 */
package com.hikvision.filebrowser.view.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.QuoteSpan
import android.text.style.RelativeSizeSpan
import android.text.style.ScaleXSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.core.content.ContextCompat
import java.util.regex.Pattern

/**
 * 富文本处理类
 */
class SpannableUtil {

    companion object {

        /**
         * Creates a new builder to setup spannable text with.
         *
         * @param context To create drawable resources etc. with.
         */
        @JvmStatic
        fun newBuilder(context: Context? = null): SpanBuilder {
            return SpanBuilder(context)
        }

        /**
         * Creates a new builder to setup spannable text with.
         *
         * @param view To create drawable resources etc. with.
         */
        @JvmStatic
        fun newBuilder(view: TextView? = null): SpanBuilder {
            // Passing the TextView lets applyTo set the text on it later; the Context comes from
            // that view.
            return SpanBuilder(view)
        }

        /**
         * Returns true if any char is neither a letter, a digit nor in U+4E00..U+9FA5, once
         * whitespace and punctuation are removed and control chars are trimmed from the ends.
         * Example: "a b,c" becomes "abc" and gives false, while "a+b" gives true because + is a
         * math symbol, not punctuation.
         */
        @JvmStatic
        fun containsSpecialChar(strName: String): Boolean {
            try {
                var strName = strName
                // Each alternative can match empty, but replaceAll still removes every whitespace
                // run, and \s already covers tab, CR and LF.
                val p = Pattern.compile("\\s*|\t*|\r*|\n*")
                val m = p.matcher(strName)
                strName = m.replaceAll("")
                strName = strName.replace("\\p{P}".toRegex(), "")
                // Trims chars at or below 0x20 that \s does not cover, such as 0x01, from both
                // ends. st moves forward to the first visible char, then en moves back. Empty or
                // all-control input ends with a zero-length subSequence, an empty string.
                var st = 0
                var en = strName.length - 1
                var startFound = false
                while (st <= en) {
                    val ch = if (!startFound) strName[st] else strName[en]
                    if (!startFound) {
                        if (ch.toInt() <= 0x20) {
                            st++
                        } else {
                            startFound = true
                        }
                    } else {
                        if (ch.toInt() <= 0x20) en-- else break
                    }
                }
                strName = strName.subSequence(st, en + 1).toString()

                val ch = strName.toCharArray()
                val length = ch.size
                // The first char that fails both tests returns true at once; a string with no such
                // char returns false.
                for (i in 0 until length) {
                    //是否为字母或者是否为数字
                    if (!Character.isLetterOrDigit(ch[i])) {
                        //判断是否为中文
                        val isChck = ch[i].toString().matches("[\u4e00-\u9fa5]+".toRegex())
                        if (!isChck) {
                            return true
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception is only printed, and the method then reports no special char.
                e.printStackTrace()
            }
            return false
        }
    }

    /**
     * Holds one text and one current range shared by all styling calls. Every span uses
     * SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted later at either edge of a range is not styled.
     */
    class SpanBuilder(private var context: Context? = null) {

        /**
         * Set only by setSource; any range or span call before that throws
         * UninitializedPropertyAccessException. Spans are added to this object in place, so a
         * SpannableString passed in is itself changed.
         */
        private lateinit var mSource: SpannableString
        /**
         * Half-open range [start, end) used by each span call. It is kept between calls, so
         * several spans can share it. It is not checked, so setSpan throws if it lies outside the
         * text.
         */
        private var start: Int = 0
        private var end: Int = 0
        private var textView: TextView? = null

        constructor(textView: TextView? = null) : this(textView?.context) {
            this.textView = textView
        }

        /**
         * A SpannableString is kept as is and a non-empty String is wrapped. Any other
         * CharSequence, such as a SpannedString or an empty String, is ignored, leaving the
         * previous source or none.
         */
        fun setSource(source: CharSequence): SpanBuilder {
            if (source is SpannableString) {
                mSource = source
            } else if (source is String && source.length > 0) {
                mSource = SpannableString(source)
            }
            return this
        }

        /**
         * Example: setStartAndLength(2, 3) gives start 2 and end 5, covering chars 2 to 4.
         */
        fun setStartAndLength(s: Int, length: Int): SpanBuilder {
            start = s
            end = s + length
            return this
        }

        /**
         * Counts back from the end of the current source: on 10 chars, setRangeFromEnd(4, 2) gives
         * start 6 and end 8.
         */
        fun setRangeFromEnd(fromEnd: Int, length: Int): SpanBuilder {
            start = mSource.length - fromEnd
            end = start + length
            return this
        }

        /**
         * On 10 chars, setLastChars(3) gives start 7 and end 10; a count above the length makes
         * start negative.
         */
        fun setLastChars(count: Int): SpanBuilder {
            end = mSource.length
            start = end - count
            return this
        }

        fun setRange(s: Int, e: Int): SpanBuilder {
            start = s
            end = e
            return this
        }

        /**
         * Resolves the color through the Context and delegates to foregroundColor; without a
         * Context it only logs and adds no span. backgroundColorRes works the same way.
         */
        fun foregroundColorRes(@ColorRes colorRes: Int): SpanBuilder {
            if (context != null) {
                val color = ContextCompat.getColor(context!!, colorRes)
                return foregroundColor(color)
            } else {
                Log.e("StringUtil", "the context is null")
            }
            return this
        }

        fun foregroundColor(@ColorInt color: Int): SpanBuilder {
            mSource.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        fun backgroundColorRes(@ColorRes colorRes: Int): SpanBuilder {
            if (context != null) {
                val color = ContextCompat.getColor(context!!, colorRes)
                return backgroundColor(color)
            } else {
                Log.e("StringUtil", "the context is null")
            }
            return this
        }

        fun backgroundColor(@ColorInt color: Int): SpanBuilder {
            mSource.setSpan(BackgroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        fun sizeSp(size: Float): SpanBuilder {
            return sizePx(spToPx(size))
        }

        fun sizePx(@Px size: Int): SpanBuilder {
            mSource.setSpan(AbsoluteSizeSpan(size), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        /**
         * The image is drawn in place of the chars in the range, so the range usually covers
         * placeholder text; without a Context nothing is added.
         */
        fun imageRes(@DrawableRes resId: Int): SpanBuilder {
            if (context != null) {
                val span = ImageSpan(context!!, resId)
                mSource.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                Log.e("StringUtil", "the context is null")
            }
            return this
        }

        fun image(bitmap: Bitmap): SpanBuilder {
            if (context != null) {
                val span = ImageSpan(context!!, bitmap)
                mSource.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                Log.e("StringUtil", "the context is null")
            }
            return this
        }

        /**
         * Needs no Context; the drawable is drawn at the bounds it already has, so the caller must
         * set them first.
         */
        fun imageDrawable(drawable: Drawable): SpanBuilder {
            val span = ImageSpan(drawable)
            mSource.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        /**
         * Gives the drawable square bounds, size dp on each side, aligned to the baseline; if the
         * resource yields no drawable, the !! throws NullPointerException.
         */
        fun imageResWithSize(@DrawableRes resId: Int, size: Float): SpanBuilder {
            if (context != null) {
                val drawable = ContextCompat.getDrawable(context!!, resId)
                val pxSize = dpToPx(size)
                drawable?.setBounds(0, 0, pxSize, pxSize)
                val span = ImageSpan(drawable!!, ImageSpan.ALIGN_BASELINE)
                mSource.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                Log.e("StringUtil", "the context is null")
            }
            return this
        }

        fun imageBitmapWithSize(bitmap: Bitmap, size: Float): SpanBuilder {
            if (context != null) {
                // Wrapping with resources gives the drawable the screen density, though setBounds
                // below sets its drawn size.
                val drawable = BitmapDrawable(context!!.resources, bitmap)
                val pxSize = dpToPx(size)
                drawable.setBounds(0, 0, pxSize, pxSize)
                val span = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
                mSource.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                Log.e("StringUtil", "the context is null")
            }
            return this
        }

        fun imageDrawableWithSize(drawable: Drawable, size: Float): SpanBuilder {
            val pxSize = dpToPx(size)
            // Sets the bounds of the caller's own drawable, so anything else drawing that drawable
            // sees the new size.
            drawable.setBounds(0, 0, pxSize, pxSize)
            val span = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
            mSource.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        fun imageResWithBounds(@DrawableRes resId: Int, width: Float, height: Float): SpanBuilder {
            if (context != null) {
                val drawable = ContextCompat.getDrawable(context!!, resId)
                drawable?.setBounds(0, 0, dpToPx(width), dpToPx(height))
                val span = ImageSpan(drawable!!, ImageSpan.ALIGN_BASELINE)
                mSource.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                Log.e("StringUtil", "the context is null")
            }
            return this
        }

        fun imageBitmapWithBounds(bitmap: Bitmap, width: Float, height: Float): SpanBuilder {
            if (context != null) {
                val drawable = BitmapDrawable(context!!.resources, bitmap)
                drawable.setBounds(0, 0, dpToPx(width), dpToPx(height))
                val span = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
                mSource.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                Log.e("StringUtil", "the context is null")
            }
            return this
        }

        fun imageDrawableWithBounds(drawable: Drawable, width: Float, height: Float): SpanBuilder {
            drawable.setBounds(0, 0, dpToPx(width), dpToPx(height))
            val span = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
            mSource.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        fun setStyle(style: Int): SpanBuilder {
            mSource.setSpan(StyleSpan(style), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        fun bold(): SpanBuilder {
            return setStyle(android.graphics.Typeface.BOLD)
        }

        fun strikethrough(): SpanBuilder {
            mSource.setSpan(StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        fun underline(): SpanBuilder {
            mSource.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        fun quote(): SpanBuilder {
            mSource.setSpan(QuoteSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        fun relativeSize(size: Float): SpanBuilder {
            mSource.setSpan(RelativeSizeSpan(size), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        fun subscript(): SpanBuilder {
            mSource.setSpan(SubscriptSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        fun superscript(): SpanBuilder {
            mSource.setSpan(SuperscriptSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        fun url(url: String): SpanBuilder {
            mSource.setSpan(URLSpan(url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        /**
         * Resolves the color from the resource, then builds the same ClickSpan as clickable;
         * without a Context it only logs.
         */
        fun clickableRes(@ColorRes colorRes: Int, underLine: Boolean, listener: View.OnClickListener): SpanBuilder {
            if (context != null) {
                val span = ClickSpan(ContextCompat.getColor(context!!, colorRes), underLine).apply {
                    clickListener = listener
                }
                mSource.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                Log.e("StringUtil", "the context is null")
            }
            return this
        }

        fun clickable(@ColorInt color: Int, underLine: Boolean, listener: View.OnClickListener): SpanBuilder {
            val span = ClickSpan(color, underLine).apply {
                clickListener = listener
            }
            mSource.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        fun scaleX(size: Float): SpanBuilder {
            mSource.setSpan(ScaleXSpan(size), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        /**
         * 应用到[textView]，并释放builder。
         */
        fun into(textView: TextView) {
            // After this the Context is gone, so later Context-dependent calls on the builder log
            // and fall back, while mSource stays and can still be styled.
            textView.text = mSource
            context = null
            this.textView = null
        }

        /**
         * 应用到之前构造builder时传入的[TextView]，若未传入，则不做任何处理；释放builder。
         */
        fun applyTo() {
            // If no TextView was given at construction, this only releases the Context.
            textView?.text = mSource
            context = null
            textView = null
        }

        /**
         * Returns the same SpannableString the spans were added to, not a copy, and drops the
         * Context and TextView as into does.
         */
        fun build(): SpannableString {
            context = null
            textView = null
            return mSource
        }

        /**
         * Adds 0.5 before truncating to round to nearest: 14sp at scaledDensity 3.0 gives 42.5,
         * which becomes 42. Without a Context the sp value is used as raw pixels.
         */
        private fun spToPx(size: Float): Int {
            return if (context != null) {
                val scale = context!!.resources.displayMetrics.scaledDensity
                (size * scale + 0.5f).toInt()
            } else {
                Log.e("StringUtil", "the context is null")
                size.toInt()
            }
        }

        /**
         * Rounds the same way using density: 11dp at density 1.5 gives 16.5 + 0.5 = 17. Without a
         * Context the dp value is used as pixels.
         */
        private fun dpToPx(size: Float): Int {
            return if (context != null) {
                val scale = context!!.resources.displayMetrics.density
                (size * scale + 0.5f).toInt()
            } else {
                Log.e("StringUtil", "the context is null")
                size.toInt()
            }
        }
    }
}
