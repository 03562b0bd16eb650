/*
 * Converts dp values to pixels, styles a view as a rounded colored card, and loads drawables by
 * resource id, choosing platform calls by SDK level. Each card style call builds a new background
 * drawable, so views never share one.
 */
package app.toast

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import androidx.annotation.DrawableRes
import kotlin.jvm.JvmStatic

object DimenUtils {

    @JvmStatic
    private fun createBackground(color: Int): GradientDrawable {
        val drawable = GradientDrawable()
        // The radius uses the system display metrics rather than a passed context, so it is 24dp
        // at the default screen density.
        drawable.cornerRadius = dipToPx(24).toFloat()
        drawable.setColor(color)
        return drawable
    }

    @JvmStatic
    private fun dipToPx(dp: Int): Int
        = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , dp.toFloat(), Resources.getSystem().displayMetrics))

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics.density
        val scaled = dp * density
        // Round half away from zero
        val pixels = (if (scaled >= 0) scaled + 0.5f else scaled - 0.5f).toInt()
        // Nonzero dp never rounds to zero pixels: 0.2dp at density 1.5 scales to 0.3, rounds to 0,
        // and returns 1, while -0.2dp returns -1.
        return when {
            pixels != 0 -> pixels
            dp == 0f -> 0
            dp > 0 -> 1
            else -> -1
        }
    }

    @JvmStatic
    fun applyCardStyle(view: View, color : Int) {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN -> {
                view.background = createBackground(color)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.elevation = 3.0f
                }
            }
            else -> view.setBackgroundDrawable(createBackground(color))
        }
    }

    @JvmStatic
    fun getDrawable(context: Context, @DrawableRes id: Int): Drawable? {
        // Id 0 means no icon, so null is returned without a resource lookup.
        if (id == 0) {
            return null
        }
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                context.getDrawable(id)
            }
            else -> {
                context.resources.getDrawable(id)
            }
        }
    }
}
