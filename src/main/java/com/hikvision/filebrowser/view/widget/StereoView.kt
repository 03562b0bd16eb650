package com.hikvision.filebrowser.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * <b>功能描述：</b>两面切换的控件
 *
 * Its first two children are its faces and one of them shows at a time, the first at start;
 * flip() turns to the other one.
 */
class StereoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // 当前显示的面
    private var face = 0

    override fun onFinishInflate() {
        super.onFinishInflate()
        showFace(face)
    }

    /**
     * A flip needs a second face to turn to.
     */
    fun canFlip(): Boolean {
        return childCount > 1
    }

    fun flip() {
        showFace(if (face == 0) 1 else 0)
    }

    private fun showFace(index: Int) {
        face = index
        for (i in 0 until childCount) {
            getChildAt(i).visibility = if (i == index) VISIBLE else GONE
        }
    }
}
