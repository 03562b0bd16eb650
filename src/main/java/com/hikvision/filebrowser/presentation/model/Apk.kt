/*
 * Holds a single mutable file path, exposed to Java as a plain field.
 */
package com.hikvision.filebrowser.presentation.model

data class Apk(
        @JvmField var path: String
)
