/*
 * Glide decoder that turns an Apk model into an icon Drawable read from the archive file itself,
 * without the package being installed. It parses the archive with PackageManager and points the
 * ApplicationInfo's source directories at the file. It then picks an icon resource id and loads
 * that drawable through a Resources built on a reflectively created AssetManager, closing those
 * assets afterwards. On Android O and later it falls back to ApplicationInfo.loadIcon and flattens
 * adaptive icons into a bitmap of the requested size. When no icon is found, decode returns a null
 * resource.
 */
package com.hikvision.filebrowser.presentation.glide

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.AssetManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.hikvision.filebrowser.presentation.model.Apk
import com.hikvision.filebrowser.presentation.util.AppLog

class ApkIconLoader(context: Context) : ResourceDecoder<Apk, Drawable> {
    /**
     * Holds the application context, so a passed-in activity is not retained by this decoder once
     * it is registered with Glide.
     */
    private val context: Context

    init {
        this.context = context.applicationContext
    }

    /**
     * Every Apk is accepted; a failure to find an icon surfaces later as a null result from
     * decode.
     */
    override fun handles(source: Apk, options: Options): Boolean {
        return true
    }

    override fun decode(source: Apk, width: Int, height: Int, options: Options): Resource<Drawable>? {
        val pm = context.packageManager
        var icon: Drawable? = null
        var appInfo: ApplicationInfo? = null
        val packageInfo = pm.getPackageArchiveInfo(source.path, 0)
        if (packageInfo != null) {
            // Pointing both source directories at the archive lets the loadIcon fallback below
            // read resources from the file being decoded.
            appInfo = packageInfo.applicationInfo!!
            appInfo.sourceDir = source.path
            appInfo.publicSourceDir = source.path
            var resources: Resources? = null
            try {
                val resId = getIconResId(appInfo)
                if (resId != 0) {
                    resources = loadApkResources(context, source.path)
                    if (resources != null) {
                        icon = ResourcesCompat.getDrawable(resources, resId, null)
                    }
                }
            } finally {
                // Runs even if getDrawable throws, so any AssetManager opened on the archive is
                // closed on every path.
                resources?.assets?.close()
            }
        }
        // Below Android O only the direct resource load above is tried, and adaptive icons are not
        // handled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (icon == null) {
                icon = appInfo?.loadIcon(pm)
            }
            // Adaptive icons are rendered into a plain bitmap of the requested size
            if (icon is AdaptiveIconDrawable) {
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                icon.setBounds(0, 0, width, height)
                icon.draw(canvas)
                icon = BitmapDrawable(context.resources, bitmap)
            }
        }
        return ApkDrawableResource.wrap(icon)
    }

    @DrawableRes
    private fun getIconResId(info: ApplicationInfo): Int {
        return when {
            info.icon != 0 -> info.icon
            info.logo != 0 -> info.logo
            else -> {
                var iconRes = 0
                try {
                    val superClass = info.javaClass.superclass
                    if (superClass != null) {
                        val field = superClass.getDeclaredField("showUserIcon")
                        iconRes = field.getInt(info)
                    }
                } catch (e: Exception) {
                    AppLog.FormattedLogger.error(e, "")
                }
                iconRes
            }
        }
    }

    /**
     * Uses the app's display metrics and configuration, so density and locale qualifiers in the
     * archive resolve as they would for this app.
     */
    private fun loadApkResources(context: Context, apkPath: String): Resources? {
        val asset = createAssetManager(apkPath) ?: return null
        return Resources(asset, context.resources.displayMetrics, context.resources.configuration)
    }

    // Opens the archive's assets through the hidden addAssetPath method
    private fun createAssetManager(apkPath: String): AssetManager? {
        var asset: AssetManager? = null
        // Any failure, including reflection being refused, yields null; decode then leaves icon
        // unset and moves on to the fallback.
        try {
            asset = AssetManager::class.java.newInstance()
            val addAssetPath = AssetManager::class.java.getDeclaredMethod("addAssetPath", String::class.java)
            addAssetPath.invoke(asset, apkPath)
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }

        return asset
    }

}
