/*
 * App-wide Glide configuration that caches every load on disk and wires in the APK icon pipeline.
 * Registration forms a chain: String to Apk through StringFactory, Uri to Apk through UriFactory,
 * then Apk to Drawable through ApkIconLoader. With that chain, a path string or Uri ending in .apk
 * can be loaded directly as its icon.
 */
package com.hikvision.filebrowser.presentation.glide

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.hikvision.filebrowser.presentation.model.Apk

@GlideModule
class MyGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val defaultOptions = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        builder.setDefaultRequestOptions(defaultOptions)
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        Log.d("MyGlideModule", "registerComponents")
        registry.append(String::class.java, Apk::class.java, ApkUriLoader.StringFactory())
        registry.append(Uri::class.java, Apk::class.java, ApkUriLoader.UriFactory(context))
        registry.append(Apk::class.java, Drawable::class.java, ApkIconLoader(context))
    }

    /**
     * Manifest parsing is off, so only this module's settings and registrations take effect.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
