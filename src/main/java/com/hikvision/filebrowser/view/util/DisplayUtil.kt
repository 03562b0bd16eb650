package com.hikvision.filebrowser.view.util

import android.content.Context
import android.graphics.Point
import android.util.TypedValue
import android.view.WindowManager

/**
 * 显示处理工具.
 */
object DisplayUtil {
    /**
     * Equals 1 / 25.4.
     */
    private const val mm_to_inch = 0.03937008f

    /**
     * dp 转换为 px.
     *
     * @param context [Context]
     * @param dp  typed in dp
     * @return pixels
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float {
        return dp * context.resources.displayMetrics.density
    }

    /**
     * dp 转换为 px, 直接截断为整数.
     *
     * @param context [Context]
     * @param dp  typed in dp
     * @return pixels
     */
    @JvmStatic
    fun dpToPxInt(context: Context, dp: Float): Int {
        // Truncates toward zero: 1.9 gives 1 and -1.9 gives -1.
        return dpToPx(context, dp).toInt()
    }

    /**
     * dp 转换为 px, 四舍五入; 非零输入至少得到 1 或 -1.
     *
     * @param context [Context]
     * @param dp  typed in dp
     * @return pixels
     */
    @JvmStatic
    fun dpToPxRound(context: Context, dp: Float): Int {
        val value = dpToPx(context, dp)
        // Rounds half away from zero: 2.5 gives 3 and -2.5 gives -3.
        var res = (if (value >= 0) value + 0.5f else value - 0.5f).toInt()
        // A non-zero input that rounds to 0 is forced to 1 or -1. Example: density 1.5, dp 0.2 →
        // 0.3 px → 1.
        if (res != 0) return res
        if (dp == 0f) {
            res = 0
        } else if (dp > 0) {
            res = 1
        } else {
            res = -1
        }
        return res
    }

    /**
     * px 转换为 dp.
     *
     * @param context [Context]
     * @param px  pixels
     * @return pixels typed in dp
     */
    @JvmStatic
    fun pxToDp(context: Context, px: Float): Float {
        return px / context.resources.displayMetrics.density
    }

    /**
     * px 转换为 dp, 直接截断为整数.
     *
     * @param context [Context]
     * @param px  pixels
     * @return pixels typed in dp
     */
    @JvmStatic
    fun pxToDpInt(context: Context, px: Float): Int {
        return pxToDp(context, px).toInt()
    }

    /**
     * px 转换为 dp, 四舍五入; 非零输入至少得到 1 或 -1.
     *
     * @param context [Context]
     * @param px  pixels
     * @return pixels typed in dp
     */
    fun pxToDpRound(context: Context, px: Float): Int {
        val value = pxToDp(context, px)
        var res = (if (value >= 0) value + 0.5f else value - 0.5f).toInt()
        if (res != 0) return res
        if (px == 0f) {
            res = 0
        } else if (px > 0) {
            res = 1
        } else {
            res = -1
        }
        return res
    }

    /**
     * sp 转换为 px.
     *
     * @param context [Context]
     * @param sp  typed in sp
     * @return pixels
     */
    @JvmStatic
    fun spToPx(context: Context, sp: Float): Float {
        // scaledDensity includes the user's font scale, so the result changes with system text
        // size.
        return sp * context.resources.displayMetrics.scaledDensity
    }

    /**
     * sp 转换为 px, 直接截断为整数.
     *
     * @param context [Context]
     * @param sp  typed in sp
     * @return pixels
     */
    @JvmStatic
    fun spToPxInt(context: Context, sp: Float): Int {
        return spToPx(context, sp).toInt()
    }

    /**
     * sp 转换为 px, 四舍五入; 非零输入至少得到 1 或 -1.
     *
     * @param context [Context]
     * @param sp  typed in sp
     * @return pixels
     */
    @JvmStatic
    fun spToPxRound(context: Context, sp: Float): Int {
        val value = spToPx(context, sp)
        var res = (if (value >= 0) value + 0.5f else value - 0.5f).toInt()
        if (res != 0) return res
        if (sp == 0f) {
            res = 0
        } else if (sp > 0) {
            res = 1
        } else {
            res = -1
        }
        return res
    }

    /**
     * px 转换为 sp.
     *
     * @param context [Context]
     * @param px  pixels
     * @return pixels typed in sp
     */
    @JvmStatic
    fun pxToSp(context: Context, px: Float): Float {
        return px / context.resources.displayMetrics.scaledDensity
    }

    /**
     * px 转换为 sp, 直接截断为整数.
     *
     * @param context [Context]
     * @param px  pixels
     * @return pixels typed in sp
     */
    @JvmStatic
    fun pxToSpInt(context: Context, px: Float): Int {
        return pxToSp(context, px).toInt()
    }

    /**
     * px 转换为 sp, 四舍五入; 非零输入至少得到 1 或 -1.
     *
     * @param context [Context]
     * @param px  pixels
     * @return pixels typed in sp
     */
    @JvmStatic
    fun pxToSpRound(context: Context, px: Float): Int {
        val value = pxToSp(context, px)
        var res = (if (value >= 0) value + 0.5f else value - 0.5f).toInt()

        if (res != 0) return res
        if (px == 0f) {
            res = 0
        } else if (px > 0) {
            res = 1
        } else {
            res = -1
        }

        return res
    }

    /**
     * 按屏幕 xdpi 换算: 数值 × 25.4 / xdpi.
     * @param context  [Context]
     * @param px  要换算的数值
     * @return 换算结果
     */
    @JvmStatic
    fun pxToMm(context: Context, px: Float): Float {
        // Example: xdpi 254 and input 10 give 10 × 25.4 / 254 = 1.0.
        return px * 25.4f / context.resources.displayMetrics.xdpi
    }

    /**
     * 同 [pxToMm], 直接截断为整数.
     *
     * @param context  [Context]
     * @param px  要换算的数值
     * @return 换算结果
     */
    @JvmStatic
    fun pxToMmInt(context: Context, px: Float): Int {
        return pxToMm(context, px).toInt()
    }

    /**
     * 同 [pxToMm], 四舍五入; 非零输入至少得到 1 或 -1.
     *
     * @param context  [Context]
     * @param px  要换算的数值
     * @return 换算结果
     */
    @JvmStatic
    fun pxToMmRound(context: Context, px: Float): Int {
        val value = pxToMm(context, px)
        var res = (if (value >= 0) value + 0.5f else value - 0.5f).toInt()
        if (res != 0) return res
        if (px == 0f) {
            res = 0
        } else if (px > 0) {
            res = 1
        } else {
            res = -1
        }
        return res
    }

    /**
     * 按屏幕 xdpi 换算: 数值 × xdpi / 25.4.
     *
     * @param context [Context]
     * @param mm  要换算的数值
     * @return 换算结果
     */
    @JvmStatic
    fun mmToPx(context: Context, mm: Float): Float {
        // Example: xdpi 254 and input 10 give 10 × 254 × 0.03937 ≈ 100.
        return mm * context.resources.displayMetrics.xdpi * mm_to_inch
    }

    /**
     * 同 [mmToPx], 直接截断为整数.
     *
     * @param context [Context]
     * @param mm  要换算的数值
     * @return 换算结果
     */
    @JvmStatic
    fun mmToPxInt(context: Context, mm: Float): Int {
        return mmToPx(context, mm).toInt()
    }

    /**
     * 同 [mmToPx], 四舍五入; 非零输入至少得到 1 或 -1.
     *
     * @param context [Context]
     * @param mm  要换算的数值
     * @return 换算结果
     */
    @JvmStatic
    fun mmToPxRound(context: Context, mm: Float): Int {
        val value = mmToPx(context, mm
        )
        var res = (if (value >= 0) value + 0.5f else value - 0.5f).toInt()
        if (res != 0) return res
        if (mm == 0f) {
            res = 0
        } else if (mm > 0) {
            res = 1
        } else {
            res = -1
        }
        return res
    }

    /**
     * 获取状态栏高度.
     *
     * @param context [Context]
     * @return 状态栏高度, 单位为 pixels
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        try {
            // Reads a resource id from the internal R$dimen class. Any failure is printed and the
            // method returns 0.
            val clazz = Class.forName("com.android.internal.R\$dimen")
            val obj = clazz.newInstance()
            // The field value is a resource id, which getDimensionPixelSize then resolves to
            // pixels.
            val height = (clazz.getField("status_bar_height").get(obj).toString()).toInt()
            result = context.resources.getDimensionPixelSize(height)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * 获取 ActionBar 高度.
     *
     * @param context [Context]
     * @return ActionBar 高度, 单位为 pixels
     */
    @JvmStatic
    fun getActionBarHeight(context: Context): Int {
        var actionBarHeight = 0
        val tv = TypedValue()
        // Returns 0 when the theme does not define actionBarSize.
        if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics)
        }
        return actionBarHeight
    }

    /**
     * 获取屏幕宽度.
     *
     * @param context [Context]
     * @return 屏幕宽度, 单位为 pixels
     */
    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val point = Point()
        // Display.getSize reports the app's usable area, which can exclude system decoration such
        // as the navigation bar, and follows the current rotation.
        display.getSize(point)
        return point.x
    }

    /**
     * 获取屏幕高度.
     *
     * @param context [Context]
     * @return 屏幕高度, 单位为 pixels
     */
    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val point = Point()
        display.getSize(point)
        return point.y
    }
}
