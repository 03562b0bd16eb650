/*
 * Exception that carries a numeric error code alongside its message; BaseSubscriber reads both
 * fields.
 */
package com.hikvision.filebrowser.data.exception

import kotlin.jvm.JvmField

class ApiException(@JvmField var errorCode: Int, override val message: String) : Exception(message)
