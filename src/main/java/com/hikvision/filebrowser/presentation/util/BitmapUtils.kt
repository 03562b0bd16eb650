/*
 * Reads an image file's dimensions without loading its pixels.
 */
package com.hikvision.filebrowser.presentation.util

import android.graphics.BitmapFactory

object BitmapUtils {

    /**
     * Reads only the image header: outWidth/outHeight are set (-1 when undecodable), no pixels are
     * loaded.
     */
    @JvmStatic
    fun decodeBounds(path: String): BitmapFactory.Options {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // The return value is ignored; with inJustDecodeBounds set, the call only fills options.
        BitmapFactory.decodeFile(path, options)
        return options
    }
}
