/*
 * Validates a name field after each edit by running three RegexUtils checks in order, stopping at
 * the first that returns true and reporting its error through showError.
 */
package app.filebrowser.text

import android.text.Editable
import androidx.annotation.StringRes
import com.hikvision.filebrowser.presentation.util.RegexUtils
import display.interactive.filebrowser.R

abstract class NameInputWatcher : BaseTextWatcher() {

    @JvmField
    protected var valid = false

    override fun afterTextChanged(s: Editable) {
        // Starts true and is cleared only by the check that fails, so an edit that passes all
        // three leaves it true for subclasses to read.
        valid = true
        if (RegexUtils.trimLeadingBlankLines(s)) {
            showError(R.string.error_start_spaces_enter)
            valid = false
            return
        }
        if (RegexUtils.removeIllegalFileChars(s)) {
            showError(R.string.error_enter)
            valid = false
            return
        }
        // Shows the same error string as the previous check, so both failures look alike to the
        // user.
        if (RegexUtils.removeNewlines(s)) {
            showError(R.string.error_enter)
            valid = false
            return
        }
    }

    /**
     * Show the error message using [R]
     *
     * @param resId The resource identifier to be displayed as an error message.
     */
    abstract fun showError(@StringRes resId: Int)
}
