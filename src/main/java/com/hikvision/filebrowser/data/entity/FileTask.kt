/*
 * Pairs a source item with a numeric status and a destination assigned later.
 */
package com.hikvision.filebrowser.data.entity

import com.hikvision.filebrowser.presentation.util.FileUtil

class FileTask constructor(@JvmField val src: FileItem) {
    @JvmField
    var status: Int = 1

    /**
     * Reading this before it is assigned throws.
     */
    @FileUtil.Same
    lateinit var dest: String
}
