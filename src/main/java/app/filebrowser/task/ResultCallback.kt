/*
 * Declared as a fun interface, so a Kotlin lambda can implement it.
 */
package app.filebrowser.task

fun interface ResultCallback {
    fun onEvent(what: Int, arg1: Int, msg: Any?)
}
