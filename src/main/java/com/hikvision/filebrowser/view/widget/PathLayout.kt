/*
 * Shows a path as a horizontal row of clickable segments, one for each non-empty path component.
 * setPath splits the text on the file separator and builds a PathItem per segment, holding its
 * cumulative path and its display name. PathAdapter renders these items and hides the arrow after
 * the last one. A click on a segment's name goes from the view holder to this layout's
 * onPathSelected. That method passes the cumulative path on to the registered listener only while
 * the layout is enabled. The adapter holds the same list instance as the layout, so the display
 * updates by rebuilding that list in place and notifying.
 */
package com.hikvision.filebrowser.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.filebrowser.task.PathListener
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import display.interactive.filebrowser.R
import java.io.File

/**
 * <b>功能描述：</b>文件浏览器路径视图
 */

class PathLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr), PathListener {

    /**
     * Shared by reference with the adapter, so it must be cleared and refilled, never reassigned.
     */
    private val paths = ArrayList<PathItem>()         // 路径item数组
    /**
     * Compared in setPath to skip unchanged input; a null or empty value is stored but leaves the
     * shown segments as they were.
     */
    private var path: CharSequence? = null            // 存储当前路径
    private var listener: PathListener? = null        // 路径item点击监听

    init {
        // 路径列表水平排列，因此设置布局管理器并运行横向滑动
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The layout passes itself as the adapter's listener, so item clicks go through
        // onPathSelected and its enabled check.
        adapter = PathAdapter(paths, this)
    }

    /**
     * 设置路径，为代码调用方法
     */
    fun setPath(path: CharSequence?) {
        // 没有变化时什么也不做
        if (path == this.path) return

        // 设置路径
        this.path = path

        // 解析字符路径
        path?.takeIf { it.isNotEmpty() }
            ?.split(File.separator)
            ?.takeIf { it.isNotEmpty() }
            ?.run { setPath(this) }     // 设置路径
    }

    /**
     * 将路径列表转化为路径Item并添加到路径列表中显示
     */
    private fun setPath(paths: List<String>) {
        // 清空原始列表，添加新的列表
        this.paths.clear()
        // Grows by one segment per item, so each item's url is the full path up to and including
        // that segment.
        val stringBuilder = StringBuilder()
        // For "/sdcard/DCIM" the split gives "", "sdcard" and "DCIM". The empty part is skipped,
        // which yields the items ("/sdcard", "sdcard") and ("/sdcard/DCIM", "DCIM").
        paths.forEach { path ->
            if (path.isEmpty()) return@forEach
            stringBuilder.append(File.separator).append(path)
            this.paths.add(PathItem(stringBuilder.toString(), path))
        }

        // 通知adapter有更新
        adapter?.notifyDataSetChanged()

        // 滑动到最后的路径处
        if (this.paths.size > 0) {
            (layoutManager as? LinearLayoutManager)
                ?.scrollToPositionWithOffset(this.paths.size - 1, 0)
        }
    }

    /**
     * 设置路径item点击事件的监听
     * @param listener 监听实例
     */
    fun setOnPathClickListener(listener: PathListener?) {
        // A null listener makes segment clicks do nothing.
        this.listener = listener
    }

    // 当路径item点击后回调
    override fun onPathSelected(path: String) {
        // 当视图可用的时候通知外部路径有更新，并将更新路径传递给外部
        if (isEnabled) {
            listener?.onPathSelected(path)
        }
    }

    /**
     * <b>功能描述：</b>路径列表所用数据类型
     */
    class PathItem(@JvmField val url: String, @JvmField val name: String)

    /**
     * <b>功能描述：</b>路径展示列表的Adapter
     */
    class PathAdapter(
        private val paths: ArrayList<PathItem>,    // 路径列表
        private val listener: PathListener         // 路径点击监听
    ) : RecyclerView.Adapter<PathAdapter.PathViewHolder>() {

        // 绑定路径item的数据
        override fun onBindViewHolder(holder: PathViewHolder, position: Int) {
            val path = paths[position]
            holder.path = path
            // mNameTV and mArrowImg are filled by ButterKnife in the holder's init, before any
            // bind.
            holder.mNameTV!!.text = path.name
            // The arrow separates a segment from the next one, so only the last position hides it.
            holder.mArrowImg!!.visibility =
                if (position == paths.size - 1) View.GONE else View.VISIBLE
        }

        // 新建路径Item的ViewHolder，其内持有路径item的数据
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PathViewHolder {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_path, parent, false)
            return PathViewHolder(itemView, listener)
        }

        // 路径item的个数
        override fun getItemCount(): Int {
            return paths.size
        }

        /**
         * <b>功能描述：</b>路径展示Item所对应的ViewHolder
         */
        class PathViewHolder(itemView: View, private val listener: PathListener) :
            RecyclerView.ViewHolder(itemView) {

            // 当前路径item所代表的路径数据
            lateinit var path: PathItem

            // ButterKnife属性注解
            @JvmField
            @BindView(R.id.name_tv)
            var mNameTV: AppCompatTextView? = null

            @JvmField
            @BindView(R.id.arrow_img)
            var mArrowImg: AppCompatImageView? = null

            /**
             * Finds the generated binding class, which assigns both view fields and hooks the name
             * click to onPathClick.
             */
            init {
                ButterKnife.bind(this, itemView)
            }

            @OnClick(R.id.name_tv)
            fun onPathClick() {
                // path is assigned in onBindViewHolder; because it is lateinit, a click before any
                // bind would throw.
                listener.onPathSelected(path.url)
            }

        }
    }

}
