package com.hikvision.filebrowser.view.adapter.delegate

import ad.c_2
import ad.e_2
import ad.n_2
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * 缩略图预加载
 */
class ImagePreloader {

    /**
     * The imageView argument is not read. Both targets drop whatever they receive.
     */
    fun preload(context: Context, imageView: ImageView) {
        var target1 = DrawableTarget()
        Glide.with(context).load("").into(target1)

        var target2 = DrawableViewTarget()
        Glide.with(context).load("").into(target2)
    }

    /**
     * Every override only calls super, so this behaves exactly as c_2.
     */
    inner class PreloadImageTarget(view: ImageView) : c_2(view) {
        override fun g() {
            super.g()
        }

        override fun h() {
            super.h()
        }

        override fun i() {
            super.i()
        }
    }

    internal class DrawableTarget : n_2<Drawable>() {
        override fun g() {
            super.g()
        }

        /**
         * The body is empty, so the loaded drawable is discarded.
         */
        override fun a(resource: Drawable, transition: ae.f_2<in Drawable>?) {
        }
    }

    internal class DrawableViewTarget : e_2<Drawable>() {
        override fun h() {
            super.h()
        }

        /**
         * The body is empty, so nothing is shown for this callback either.
         */
        override fun a(drawable: Drawable?) {
        }

        override fun a(resource: Drawable, transition: ae.f_2<in Drawable>?) {

        }
    }
}
