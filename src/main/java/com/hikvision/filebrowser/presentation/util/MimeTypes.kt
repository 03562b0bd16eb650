/*
 * Maps a few lowercase extensions to MIME strings in a table filled once when the object
 * initializes.
 */
package com.hikvision.filebrowser.presentation.util

import java.util.HashMap

object MimeTypes {

    private val MIME_TYPES = HashMap<String, String>()

    init {
        MIME_TYPES["rmvb"] = "video/rmvb"
        MIME_TYPES["gz"] = "application/x-gzip"
        MIME_TYPES["z"] = "application/x-gzip"
        MIME_TYPES["7z"] = "application/x-7z-compressed"
        MIME_TYPES["log"] = "text/plain"

        MIME_TYPES["board"] = "application/board"
        MIME_TYPES["hik"] = "application/board"
    }

    fun getMimeType(ext: String?): String? {
        // Keys have no dot: "gz" gives application/x-gzip, while ".gz", "GZ" or unknown input give
        // null.
        return if (ext == null || ext.isEmpty()) null else MIME_TYPES[ext]
    }

}
