/*
 * Starts Glide loads into targets that are not bound to any view and whose result callbacks do
 * nothing with the loaded drawable.
 */
package com.hikvision.filebrowser.view.adapter.delegate

import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.SimpleTarget
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition

/**
 * 缩略图预加载
 */
class ImagePreloader {

    /**
     * Each load is tied to the lifecycle Glide derives from the given context, and both targets
     * are created fresh on every call.
     */
    fun preload(context: Context, imageView: ImageView) {
        var target1 = DrawableTarget()
        Glide.with(context).load("").into(target1)

        var target2 = DrawableViewTarget()
        Glide.with(context).load("").into(target2)
    }

    /**
     * Every override only calls super, so this behaves exactly as BitmapImageViewTarget.
     */
    inner class PreloadImageTarget(view: ImageView) : BitmapImageViewTarget(view) {
        override fun onStart() {
            super.onStart()
        }

        override fun onStop() {
            super.onStop()
        }

        override fun onDestroy() {
            super.onDestroy()
        }
    }

    /**
     * The callback leaves the ready drawable unused, so nothing is displayed or kept by this
     * target.
     */
    internal class DrawableTarget : SimpleTarget<Drawable>() {
        override fun onStart() {
            super.onStart()
        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        }
    }

    internal class DrawableViewTarget : CustomTarget<Drawable>() {
        override fun onStop() {
            super.onStop()
        }

        /**
         * CustomTarget requires this hook; with no view holding the drawable there is nothing to
         * release.
         */
        override fun onLoadCleared(drawable: Drawable?) {
        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {

        }
    }
}
