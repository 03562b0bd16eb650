/*
 * Single callback through which a chosen path string is delivered.
 */
package app.filebrowser.task

interface PathListener {
    fun onPathSelected(path: String)
}
