/*
 * String constants: a file type label and the app name in two casings.
 */
package app.constants

object FileBrowserNames {

    const val FILE_TYPE = "File"

    const val APP_NAME = "FileBrowser"
    const val APP_NAME_LOWER = "filebrowser"
}
