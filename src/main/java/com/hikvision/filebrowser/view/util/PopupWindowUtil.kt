/*
 * Calls PopupWindow's non-public setAllowScrollingAnchorParent through reflection after making it
 * accessible; a missing method, denied access or an exception thrown inside the call is only
 * logged, and the method returns normally.
 */
package com.hikvision.filebrowser.view.util

import android.widget.PopupWindow
import com.hikvision.filebrowser.presentation.util.AppLog
import java.lang.reflect.InvocationTargetException

object PopupWindowUtil {
    /**
     * 此方法为隐藏方法，不推荐使用
     *
     * @param allow 是否允许滚动锚点的父视图
     */
    @JvmStatic
    fun setAllowScrollingAnchorParent(window: PopupWindow, allow: Boolean) {
        try {
            // The lookup uses the primitive boolean type, since a boxed Boolean parameter would
            // not match the declared signature.
            val setAllowScrollingAnchorParentMethod = PopupWindow::class.java
                    .getDeclaredMethod("setAllowScrollingAnchorParent", Boolean::class.javaPrimitiveType)
            setAllowScrollingAnchorParentMethod.isAccessible = true
            setAllowScrollingAnchorParentMethod.invoke(window, allow)
        } catch (e: NoSuchMethodException) {
            AppLog.AndroidLogger.info("", e)
        } catch (e: IllegalAccessException) {
            AppLog.AndroidLogger.info("", e)
        } catch (e: InvocationTargetException) {
            AppLog.AndroidLogger.info("", e)
        }

    }
}
