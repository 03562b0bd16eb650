/*
 * Glide model loader that maps Uris whose last path segment ends in ".apk" to an Apk model fetched
 * by ApkFetcher. UriFactory builds this loader directly. StringFactory wraps whatever Uri-to-Apk
 * loader Glide has registered in a StringLoader, so plain string models are parsed to Uris and
 * follow the same route.
 */
package com.hikvision.filebrowser.presentation.glide

import android.content.Context
import android.net.Uri
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.StringLoader
import com.bumptech.glide.signature.ObjectKey
import com.hikvision.filebrowser.presentation.model.Apk

class ApkUriLoader(private val context: Context) : ModelLoader<Uri, Apk> {
    override fun buildLoadData(uri: Uri, width: Int, height: Int, options: Options): ModelLoader.LoadData<Apk>? {
        // The cache key is the Uri itself, so repeated loads of an equal Uri share cached results.
        return ModelLoader.LoadData<Apk>(ObjectKey(uri), ApkFetcher(context, uri))
    }

    override fun handles(uri: Uri): Boolean {
        val path = uri.lastPathSegment
        // A Uri with no path segments gives null and is rejected. The match is case-sensitive, so
        // a name ending in ".APK" is not handled.
        return path?.endsWith(".apk") ?: false
    }

    class UriFactory(context: Context) : ModelLoaderFactory<Uri, Apk> {
        private val context: Context = context.applicationContext

        override fun teardown() {
            // Do nothing.
        }

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Uri, Apk> {
            return ApkUriLoader(context)
        }
    }

    class StringFactory : ModelLoaderFactory<String, Apk> {
        override fun teardown() {
            // Do nothing.
        }

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<String, Apk> {
            return StringLoader<Apk>(multiFactory.build(Uri::class.java, Apk::class.java))
        }
    }
}
