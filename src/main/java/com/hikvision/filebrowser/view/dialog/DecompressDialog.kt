/*
 * Asks where an archive should be extracted and reports the choice to a DecompressListener. The
 * builder holds the FileItem and the listener. setupContext labels one option with the file name
 * cut at its first dot. Each of the three clickable views sends a different path and createFolder
 * pair, and then the dialog dismisses.
 */
package com.hikvision.filebrowser.view.dialog

import android.content.Context
import android.view.View
import androidx.annotation.UiThread
import butterknife.BindView
import butterknife.OnClick
import com.hikvision.filebrowser.data.entity.FileItem
import display.interactive.filebrowser.R
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

class DecompressDialog : BaseDialogFragment<DecompressDialog.DecompressBuilder>() {

    @BindView(R.id.current_file_tv)
    lateinit var mCurrentFileTV: androidx.appcompat.widget.AppCompatTextView

    override fun getLayoutResId() = R.layout.dialog_decompress

    override fun setupContext(ctx: Context) {
        // The name is cut at its first ".", e.g. "photos.tar.gz" gives "photos"; "data_Z" stays whole.
        mCurrentFileTV.text = getString(R.string.decompress_to_current_file,
            builder.fileItem.name.substringBefore("."))
    }

    @OnClick(R.id.current_tv, R.id.current_file_tv, R.id.third_tv)
    fun onClicked(view: View) {
        when(view.id) {
            R.id.current_tv -> {
                // A null path with createFolder false marks extraction into the current location.
                builder.listener?.onDecompressSelected(builder.fileItem, null, false)
            }
            // The prefix is the path with the name's length removed, which assumes path ends with
            // name. For path "/sdcard/a.zip" and name "a.zip", 13 − 5 = 8 gives "/sdcard/".
            R.id.current_file_tv -> {
                // The name is cut at its first ".", e.g. "/sdcard/a.zip" gives "/sdcard/a".
                builder.listener?.onDecompressSelected(builder.fileItem, builder.fileItem.path.substring(0,
                    builder.fileItem.path.length - builder.fileItem.name.length) + builder.fileItem.name.substringBefore("."), false)
            }
            R.id.third_tv -> {
                // Passes the archive's own full path with createFolder true.
                builder.listener?.onDecompressSelected(builder.fileItem, builder.fileItem.path, true)
            }
        }
        // Runs after the listener for every click, so the dialog closes even when no listener is
        // set.
        dismiss()
    }

    interface DecompressListener {
        fun onDecompressSelected(fileItem: FileItem, path: String?, createFolder: Boolean)
    }

    /**
     * withFileItem must be called before the dialog's view is created, because setupContext and
     * the click handler read the lateinit fileItem.
     */
    class DecompressBuilder: DialogBuilder<DecompressBuilder>() {
        lateinit var fileItem: FileItem

        @JvmField
        var listener: DecompressListener? = null

        fun withFileItem(fileItem: FileItem): DecompressBuilder {
            this.fileItem = fileItem
            return this
        }

        fun withListener(listener: DecompressListener?): DecompressBuilder {
            this.listener = listener
            return this
        }

        @UiThread
        fun build(): DecompressDialog {
            val dialog = DecompressDialog()
            dialog.setup(this)
            return dialog
        }

        @UiThread
        @JvmOverloads
        fun show(manager: androidx.fragment.app.FragmentManager,
                 tag: String = DecompressDialog::class.java.simpleName): DecompressDialog {
            val dialog = build()
            dialog.show(manager, tag)
            return dialog
        }
    }

}
