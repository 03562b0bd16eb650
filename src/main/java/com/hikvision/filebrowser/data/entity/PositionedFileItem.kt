/*
 * Pairs a FileItem with a mutable position, both exposed as Java fields.
 */
package com.hikvision.filebrowser.data.entity

class PositionedFileItem constructor(@JvmField var position: Int,
                                     @JvmField var fileItem: FileItem)
