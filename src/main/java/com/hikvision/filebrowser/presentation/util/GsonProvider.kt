/*
 * Shares one Gson instance, created lazily when getGson first initialises the nested holder
 * object.
 */
package com.hikvision.filebrowser.presentation.util

import com.google.gson.Gson

class GsonProvider private constructor() {

    private val gson = Gson()

    // 持有单例，首次使用时创建
    private object Holder {
        val instance = GsonProvider()
    }

    companion object {
        @JvmStatic
        fun getGson(): Gson = Holder.instance.gson
    }
}
