/*
 * Reads MainActivity's current view tree back as plain data and text: tabs, path bar, the list's
 * rows, filter buttons and the bottom bar, each taken from what is drawn. Every reader walks the
 * views on demand, so a caller first idles or uses waitFor, which lets results from worker threads
 * reach the screen. print combines all the readers into the report that ScreenRun writes out.
 */
package testsupport

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.filebrowser.data.entity.FileItem
import com.hikvision.filebrowser.view.activity.MainActivity
import com.hikvision.filebrowser.view.adapter.MultiFileAdapter
import com.hikvision.filebrowser.view.fragment.FilesFragment
import com.hikvision.filebrowser.view.widget.SmoothCheckBox
import display.interactive.filebrowser.R
import org.robolectric.Shadows.shadowOf
import com.bumptech.glide.request.SingleRequest
import java.io.File

/** Reads what MainActivity's screen shows: tabs, path bar, the list's rows and the bottom bar. */
class Screen(val activity: MainActivity) {
    /** One list row as drawn: icon resource, name, size text, check box (null when hidden). */
    data class Row(val icon: String?, val name: String, val size: String, val checked: Boolean?)

    /**
     * Runs only the tasks already due on the main looper.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until cond holds (io work runs on other threads meanwhile). */
    fun waitFor(what: String, timeoutMs: Long = 10_000, cond: () -> Boolean) {
        /**
         * Checks every 10 ms or so. After timeoutMs, check throws an IllegalStateException that
         * names what.
         */
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (cond()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    /**
     * Null when the current navigation page is not a FilesFragment; list and items then throw.
     */
    val fragment: FilesFragment? get() = activity.mLeftNV.currentFragment as? FilesFragment
    val list: RecyclerView get() = fragment!!.view!!.findViewById(R.id.files_rv)!!
    val items: List<FileItem> get() = (list.adapter as MultiFileAdapter).items.map { it as FileItem }
    /**
     * The print shows grid or list according to this.
     */
    val grid get() = list.layoutManager is GridLayoutManager

    /** The rows on screen, top to bottom. */
    fun rows(): List<Row> = (0 until list.childCount).map { list.getChildAt(it) }.map { v ->
        val box = v.findViewById<SmoothCheckBox>(R.id.select_cb)!!
        Row(iconName(v.findViewById(R.id.type_img)!!), v.text(R.id.name_tv), v.text(R.id.size_tv),
            if (box.visibility == View.VISIBLE) box.isChecked else null)
    }

    /**
     * Throws NoSuchElementException when no drawn row has that name.
     */
    fun row(name: String): View = (0 until list.childCount).map { list.getChildAt(it) }
        .first { it.text(R.id.name_tv) == name }

    /** Tabs as "icon label used/total". */
    fun tabs(): List<String> = activity.mLeftNV.findAll(R.id.navi_name_tv).map { name ->
        val item = name.parent as View
        "${iconName(item.findViewById(R.id.navi_img)!!)} " + (name as TextView).text.toString().replace('\n', ' ')
    }

    /** Path bar segments as drawn. */
    fun pathBar(): List<String> = activity.mPathLayout.findAll(R.id.name_tv).map { (it as TextView).text.toString() }

    /**
     * Throws when no segment carries that exact text.
     */
    fun pathSegment(name: String): View = activity.mPathLayout.findAll(R.id.name_tv).first { (it as TextView).text == name }

    /** The bottom bar's face on show: each button's id, with its disabled/selected state. */
    fun bottomBar(): List<String> {
        // mBottomSV holds several faces, and the first VISIBLE one is read. A child without an id
        // is a frame, so its first child is named instead, e.g. "delete_img (disabled)".
        val face = (0 until activity.mBottomSV.childCount).map { activity.mBottomSV.getChildAt(it) as ViewGroup }
            .first { it.visibility == View.VISIBLE }
        // each placeholder icon sits in a frame with its word
        return (0 until face.childCount).map { face.getChildAt(it) }
            .map { if (it.id == View.NO_ID) (it as ViewGroup).getChildAt(0) else it }.map { v ->
            activity.resources.getResourceEntryName(v.id) +
                (if (!v.isEnabled) " (disabled)" else "") + (if (v.isSelected) " (selected)" else "")
        }
    }

    /**
     * A selected filter is wrapped in brackets.
     */
    fun filters(): List<String> = activity.mFileTypeBtns.map { (if (it.isSelected) "[${it.text}]" else "${it.text}") }

    /** Everything above, as printed by the start command. */
    fun print(): String = buildString {
        appendLine("Tabs:")
        // The current tab is marked with ">".
        tabs().forEachIndexed { i, t -> appendLine((if (i == activity.mLeftNV.currentPosition) "  > " else "    ") + t) }
        appendLine("Filter: " + filters().joinToString("  "))
        appendLine("Path bar: " + pathBar().joinToString(" > "))
        fragment?.let { f ->
            appendLine("Folder ${f.getCurrentPath()} (${if (grid) "grid" else "list"}), ${items.size} entries:")
            rows().forEach { r ->
                appendLine("  [${r.icon}] ${r.name}  ${r.size}" + (r.checked?.let { if (it) "  [x]" else "  [ ]" } ?: ""))
            }
            // When fewer rows are drawn than the adapter holds, the rest are counted as below the
            // screen.
            if (rows().size < items.size) appendLine("  ... ${items.size - rows().size} more below (scroll)")
        }
        appendLine("Bottom bar: " + bottomBar().joinToString(", "))
    }

    companion object {
        /**
         * What an image view shows: the resource name of its image (e.g. ic_dir_grid), or, for an
         * image Glide loads into it, the file name Glide was asked for; null while none.
         */
        fun iconName(view: ImageView): String? {
            // Glide keeps its request in the view's tag; the request's private model field is read
            // by reflection. A String model is a file path and gives "thumb:" plus its name. An
            // Int model, or the resource the drawable was created from, gives that resource's
            // entry name; a non-positive id gives null.
            val request = view.getTag(R.id.glide_custom_view_target_tag) as? SingleRequest<*>
            val model = request?.let { r -> SingleRequest::class.java.getDeclaredField("model").also { it.isAccessible = true }.get(r) }
            if (model is String) return "thumb:" + File(model).name
            val id = (model as? Int) ?: view.drawable?.let { shadowOf(it).createdFromResId } ?: return null
            return if (id > 0) view.resources.getResourceEntryName(id) else null
        }

        private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

        /**
         * Depth-first, and it does not search inside a view that already matches.
         */
        private fun View.findAll(id: Int): List<View> =
            if (this.id == id) listOf(this)
            else if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).findAll(id) }
            else emptyList()
    }
}
