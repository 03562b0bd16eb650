/*
 * Gives every TextWatcher callback an empty body, so subclasses override only the callbacks they
 * need.
 */
package app.filebrowser.text

import android.text.Editable
import android.text.TextWatcher

abstract class BaseTextWatcher : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}
