/*
 * Fragment extensions that show Toaster toasts in five styles: plain short, info, success,
 * error-styled warning and failure. Each style has one overload for a plain string and one for a
 * string resource. Every function resolves the context, and the text where needed, inside the try,
 * then calls show() on what Toaster returns. gravity defaults to bottom and vOffset to 0.
 */
package app.filebrowser.ui

import android.view.Gravity
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.toast.Toaster

/**
 * requireContext and getString throw IllegalStateException once the fragment is detached. The
 * catch drops the toast instead of crashing, so callers need no attach check first.
 */
fun Fragment.showShortToast(content: String, gravity: Int = Gravity.BOTTOM, vOffset: Int = 0) {
    try {
        // Toaster has no offset parameter: vOffset lands in its duration slot, before gravity.
        Toaster.show(requireContext(), content, vOffset, gravity).show()
    } catch (e: IllegalStateException) {
        // Only IllegalStateException is caught. Any other exception from Toaster still reaches the
        // caller.
        e.printStackTrace()
    }
}

/**
 * The resource overload calls getString inside the try, so a detached fragment fails there and is
 * caught the same way.
 */
fun Fragment.showShortToast(@StringRes resId: Int, gravity: Int = Gravity.BOTTOM, vOffset: Int = 0) {
    try {
        Toaster.show(requireContext(), getString(resId), vOffset, gravity).show()
    } catch (e: IllegalStateException) {
        e.printStackTrace()
    }
}

/**
 * Named long, but it differs from showShortToast only in calling Toaster.showInfo. The argument
 * order is the same.
 */
fun Fragment.showLongToast(content: String, gravity: Int = Gravity.BOTTOM, vOffset: Int = 0) {
    try {
        Toaster.showInfo(requireContext(), content, vOffset, gravity).show()
    } catch (e: IllegalStateException) {
        e.printStackTrace()
    }
}

fun Fragment.showLongToast(@StringRes resId: Int, gravity: Int = Gravity.BOTTOM, vOffset: Int = 0) {
    try {
        Toaster.showInfo(requireContext(), getString(resId), vOffset, gravity).show()
    } catch (e: IllegalStateException) {
        e.printStackTrace()
    }
}

/**
 * Success style through Toaster.showSuccess, with the same arguments and catch as the other
 * functions.
 */
fun Fragment.showSuccessToast(content: String, gravity: Int = Gravity.BOTTOM, vOffset: Int = 0) {
    try {
        Toaster.showSuccess(requireContext(), content, vOffset, gravity).show()
    } catch (e: IllegalStateException) {
        e.printStackTrace()
    }
}

fun Fragment.showSuccessToast(@StringRes resId: Int, gravity: Int = Gravity.BOTTOM, vOffset: Int = 0) {
    try {
        Toaster.showSuccess(requireContext(), getString(resId), vOffset, gravity).show()
    } catch (e: IllegalStateException) {
        e.printStackTrace()
    }
}

/**
 * The warning variant goes through Toaster.showError, while showErrorToast uses showFailure.
 */
fun Fragment.showWarningToast(content: String, gravity: Int = Gravity.BOTTOM, vOffset: Int = 0) {
    try {
        Toaster.showError(requireContext(), content, vOffset, gravity).show()
    } catch (e: IllegalStateException) {
        e.printStackTrace()
    }
}

fun Fragment.showWarningToast(@StringRes resId: Int, gravity: Int = Gravity.BOTTOM, vOffset: Int = 0) {
    try {
        Toaster.showError(requireContext(), getString(resId), vOffset, gravity).show()
    } catch (e: IllegalStateException) {
        e.printStackTrace()
    }
}

fun Fragment.showErrorToast(content: String, gravity: Int = Gravity.BOTTOM, vOffset: Int = 0) {
    try {
        Toaster.showFailure(requireContext(), content, vOffset, gravity).show()
    } catch (e: IllegalStateException) {
        e.printStackTrace()
    }
}

fun Fragment.showErrorToast(@StringRes resId: Int, gravity: Int = Gravity.BOTTOM, vOffset: Int = 0) {
    try {
        Toaster.showFailure(requireContext(), getString(resId), vOffset, gravity).show()
    } catch (e: IllegalStateException) {
        e.printStackTrace()
    }
}
