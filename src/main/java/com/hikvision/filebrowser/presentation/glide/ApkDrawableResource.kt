/*
 * Glide resource wrapper for the APK icon drawables produced by ApkIconLoader.
 */
package com.hikvision.filebrowser.presentation.glide

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.drawable.DrawableResource

class ApkDrawableResource(drawable: Drawable?) : DrawableResource<Drawable>(drawable) {

    override fun getResourceClass(): Class<Drawable> {
        return drawable.javaClass
    }

    override fun getSize(): Int {
        // Approximation.
        return Math.max(1, drawable.intrinsicWidth * drawable.intrinsicHeight * 4)
    }

    /**
     * Nothing is released here; the drawable is simply left to the garbage collector.
     */
    override fun recycle() {
        // Do nothing here.
    }

    companion object {

        /**
         * A null drawable yields a null resource, which Glide treats as a failed decode.
         */
        @JvmStatic
        fun wrap(drawable: Drawable?): Resource<Drawable>? {
            return if (drawable != null) ApkDrawableResource(drawable) else null
        }
    }

}
