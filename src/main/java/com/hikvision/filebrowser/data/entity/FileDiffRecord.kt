/*
 * Holds two positions and two File values plus a string array, all mutable Java fields.
 */
package com.hikvision.filebrowser.data.entity

import java.io.File

class FileDiffRecord constructor(@JvmField var olderPosition: Int, @JvmField var newPosition: Int,
                                 @JvmField var olderFile: File, @JvmField var newFile: File,
                                 @JvmField var files: Array<String>)
