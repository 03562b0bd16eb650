/*
 * Finds a declared field by name on the receiver's class or a superclass through reflection and,
 * if it holds a View, sets the click listener; returns whether one was set.
 */
package app.filebrowser.ui

import android.view.View

fun Any.setOnClickListenerByField(name: String, listener: View.OnClickListener): Boolean {
    var result = false
    if (name.isNotEmpty()) {
        var clazz: Class<*> = this::class.java
        // Walk up the class hierarchy until the field is found
        while (clazz != Any::class.java) {
            try {
                val field = clazz.getDeclaredField(name.trim())
                if (field != null) {
                    field.isAccessible = true
                    val obj = field[this]
                    if (obj != null && obj is View) {
                        obj.setOnClickListener(listener)
                        result = true
                    }
                    // Stops at the first class declaring the name, even if its value isn't a View.
                    break
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            clazz = clazz.superclass
        }
    }
    return result
}
