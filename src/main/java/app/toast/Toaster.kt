package app.toast

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.CheckResult
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.MainThread
import app.toast.DimenUtils.applyCardStyle
import app.toast.DimenUtils.dpToPx
import app.toast.DimenUtils.getDrawable
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * The toast layout is inflated with a null parent because a toast view has no parent ViewGroup,
 * which is what this lint check flags.
 */
@SuppressLint("InflateParams")
object Toaster {

        private const val fontFamily = "sans-serif-condensed"
        /**
         * Colors are ARGB with alpha in the first byte, so #B1000000 is black at 0xB1/0xFF (about
         * 69%) opacity.
         */
        @ColorInt
        private val TEXT_COLOR = Color.parseColor("#FFFFFFFF")
        @ColorInt
        private val BACKGROUND_COLOR = Color.parseColor("#B1000000")
        @ColorInt
        private val FAILURE_COLOR = Color.parseColor("#E1F44336")
        @ColorInt
        private val INFO_COLOR = Color.parseColor("#E12196F3")
        @ColorInt
        private val SUCCESS_COLOR = Color.parseColor("#E14CAF50")
        @ColorInt
        private val WARNING_COLOR = Color.parseColor("#E1FF9800")

        /**
         * One Toast is shared by every call. Each show method rebinds its single view, so a new
         * message replaces the previous one's text instead of building a second toast. It is kept
         * until cancel() clears it.
         */
        private var cachedToast: Toast? = null
        /**
         * This is set once, when the cached toast is built, to the platform default offset plus
         * 48dp. It is only applied for Gravity.BOTTOM.
         */
        private var yOffset: Int = 0

        /**
         * Prepare a toast message and return the [Toast] object.
         *
         * @param context     Context
         * @param message     Text message
         * @param duration    can be either [Toast.LENGTH_SHORT] or [Toast.LENGTH_LONG]
         * @param gravity     [Gravity]
         * @param iconRes     The resource id of the icon to be used or 0 if you don't want an icon.
         * @return [Toast] Toast object
         */
        @JvmStatic
        @JvmOverloads
        @CheckResult()
        @MainThread
        fun show(context: Context,
                 message: String,
                 duration: Int = Toast.LENGTH_SHORT,
                 gravity: Int = Gravity.BOTTOM,
                 @DrawableRes iconRes: Int = 0
        ): Toast {
            // The returned toast has not been shown yet. Callers must call show() on it, and
            // @CheckResult makes lint flag a discarded result.
            return showToast(context, message, duration, gravity, iconRes, TEXT_COLOR, BACKGROUND_COLOR)
        }

        /**
         * Prepare a error toast message and return the [Toast] object.
         *
         * @param context     Context
         * @param message     Text message
         * @param duration    can be either [Toast.LENGTH_SHORT] or [Toast.LENGTH_LONG]
         * @param gravity     [Gravity]
         * @param iconRes     The resource id of the icon to be used or AppResources.Drawables.ic_error_outline_white_12dp.
         * @return [Toast] Toast object
         */
        @JvmStatic
        @JvmOverloads
        @CheckResult()
        @MainThread
        fun showError(context: Context,
                      message: String,
                      duration: Int = Toast.LENGTH_SHORT,
                      gravity: Int = Gravity.BOTTOM,
                      @DrawableRes iconRes: Int = AppResources.Drawables.ic_error_outline_white_12dp
        ): Toast {
            return showToast(context, message, duration, gravity, iconRes, TEXT_COLOR, WARNING_COLOR)
        }

        /**
         * Prepare a warning toast message and return the [Toast] object.
         *
         * @param context     Context
         * @param message     Text message
         * @param duration    can be either [Toast.LENGTH_SHORT] or [Toast.LENGTH_LONG]
         * @param gravity     [Gravity]
         * @param iconRes     The resource id of the icon to be used or AppResources.Drawables.ic_error_outline_white_12dp.
         * @return [Toast] Toast object
         */
        @JvmStatic
        @JvmOverloads
        @CheckResult()
        @MainThread
        fun showWarning(context: Context,
                        message: String,
                        duration: Int = Toast.LENGTH_SHORT,
                        gravity: Int = Gravity.BOTTOM,
                        @DrawableRes iconRes: Int = AppResources.Drawables.ic_error_outline_white_12dp
        ): Toast = showError(context, message, duration, gravity, iconRes)

        /**
         * Prepare a info toast message and return the [Toast] object.
         *
         * @param context     Context
         * @param message     Text message
         * @param duration    can be either [Toast.LENGTH_SHORT] or [Toast.LENGTH_LONG]
         * @param gravity     [Gravity]
         * @param iconRes     The resource id of the icon to be used or AppResources.Drawables.ic_info_outline_white_12dp.
         * @return [Toast] Toast object
         */
        @JvmStatic
        @JvmOverloads
        @CheckResult()
        @MainThread
        fun showInfo(context: Context,
                     message: String,
                     duration: Int = Toast.LENGTH_SHORT,
                     gravity: Int = Gravity.BOTTOM,
                     @DrawableRes iconRes: Int = AppResources.Drawables.ic_info_outline_white_12dp
        ): Toast {
            return showToast(context, message, duration, gravity, iconRes, TEXT_COLOR, INFO_COLOR)
        }

        /**
         * Prepare a success toast message and return the [Toast] object.
         *
         * @param context     Context
         * @param message     Text message
         * @param duration    can be either [Toast.LENGTH_SHORT] or [Toast.LENGTH_LONG]
         * @param gravity     [Gravity]
         * @param iconRes     The resource id of the icon to be used or AppResources.Drawables.ic_check_white_12dp.
         * @return [Toast] Toast object
         */
        @JvmStatic
        @JvmOverloads
        @CheckResult()
        @MainThread
        fun showSuccess(context: Context,
                        message: String,
                        duration: Int = Toast.LENGTH_SHORT,
                        gravity: Int = Gravity.BOTTOM,
                        @DrawableRes iconRes: Int = AppResources.Drawables.ic_check_white_12dp
        ): Toast {
            return showToast(context, message, duration, gravity, iconRes, TEXT_COLOR, SUCCESS_COLOR)
        }

        /**
         * Prepare a failure toast message and return the [Toast] object.
         *
         * @param context     Context
         * @param message     Text message
         * @param duration    can be either [Toast.LENGTH_SHORT] or [Toast.LENGTH_LONG]
         * @param gravity     [Gravity]
         * @param iconRes     The resource id of the icon to be used or AppResources.Drawables.ic_clear_white_12dp.
         * @return [Toast] Toast object
         */
        @JvmStatic
        @JvmOverloads
        @CheckResult()
        @MainThread
        fun showFailure(context: Context,
                        message: String,
                        duration: Int = Toast.LENGTH_SHORT,
                        gravity: Int = Gravity.BOTTOM,
                        @DrawableRes iconRes: Int = AppResources.Drawables.ic_clear_white_12dp
        ): Toast {
            return showToast(context, message, duration, gravity, iconRes, TEXT_COLOR, FAILURE_COLOR)
        }

        /**
         * The plain toast under the name callers use: same as [show] without an icon.
         */
        @JvmStatic
        @JvmOverloads
        @CheckResult()
        @MainThread
        fun showToast(context: Context,
                      message: String,
                      duration: Int = Toast.LENGTH_SHORT,
                      gravity: Int = Gravity.BOTTOM
        ): Toast {
            return show(context, message, duration, gravity)
        }

        /**
         * Prepare a Toast message and returns the [Toast] object.
         *
         * @param context         Context
         * @param message         Text message
         * @param duration        can be either [Toast.LENGTH_LONG] to [Toast.LENGTH_SHORT].
         * @param gravity         [Gravity]
         * @param iconRes         The resource id of the icon to be used or 0 if you don't want an icon.
         * @param textColor       The color of the text.
         * @param backgroundColor The background color.
         * @return [Toast] Toast object
         */
        @JvmStatic
        @CheckResult()
        @MainThread
        private fun showToast(context: Context,
                              message: String,
                              duration: Int,
                              gravity: Int,
                              @DrawableRes iconRes: Int,
                              @ColorInt textColor: Int,
                              @ColorInt backgroundColor: Int
        ): Toast {
            // The application context is used because the toast stays cached in this object for
            // the life of the process. An Activity context here would be kept alive along with it.
            val appContext = context.applicationContext
            val toast = obtainToast(appContext)
            // An iconRes of 0 yields a null drawable, which clears any icon left from an earlier
            // call.
            return bindToast(toast, message, duration, gravity, getDrawable(appContext, iconRes), textColor, backgroundColor)
        }

        private fun obtainToast(context: Context): Toast {
            val toast = cachedToast
            if (toast != null) {
                return toast
            }

            val cToast = Toast(context)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // The layout must contain AppResources.Ids.message_tv, because bindToast casts that
            // view to TextView.
            val view = inflater.inflate(AppResources.Layouts.toast_layout, null)
            cToast.view = view
            // This is computed only here, so it changes only after cancel() drops the cache. At
            // density 2.0, for example, 96px is added to the default offset.
            yOffset = cToast.yOffset + dpToPx(context, 48f)
            cachedToast = cToast
            return cToast

        }

        private fun bindToast(toast: Toast,
                              message: String,
                              duration: Int,
                              gravity: Int,
                              drawable: Drawable?,
                              @ColorInt textColor: Int,
                              @ColorInt backgroundColor: Int
        ): Toast {
            // The comparison is exact. A combined gravity such as Gravity.BOTTOM or
            // Gravity.CENTER_HORIZONTAL is not equal to Gravity.BOTTOM and gets no extra offset.
            toast.setGravity(gravity, 0, if (gravity == Gravity.BOTTOM) yOffset else 0)

            val view = toast.view!!
            val tv = view.findViewById<View>(AppResources.Ids.message_tv) as TextView
            // This runs on every bind, with null when there is no icon, so the reused TextView
            // never keeps the previous call's icon.
            tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            // A new background is applied on each bind because the color differs between message
            // kinds.
            applyCardStyle(view, backgroundColor)
            tv.setTextColor(textColor)
            tv.text = message
            tv.typeface = Typeface.create(fontFamily, Typeface.NORMAL)
            // Duration is stored on the shared toast, so the last bind decides how long it shows.
            toast.duration = duration
            return toast
        }

        @JvmStatic
        fun cancel() {
            // Inside run the receiver is the Toast, so cancel() here calls Toast.cancel, not this
            // method.
            cachedToast?.run {
                cancel()
                // Clearing the cache makes the next call build a new Toast, inflate a fresh view
                // and recompute yOffset.
                cachedToast = null

            }
        }

}
