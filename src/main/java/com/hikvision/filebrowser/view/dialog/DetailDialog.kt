/*
 * Shows a details dialog for one file: its name, size, modification time and path, plus an item
 * count for directories or pixel dimensions for images. The nested Builder holds the FileItem. Its
 * build creates the dialog and passes itself through setup, and its show adds that dialog to a
 * FragmentManager. setupContext reads the builder's item and fills the bound text views. For
 * directories the size view is filled later through showFileSize once the injected presenter
 * answers, and failures reach showError as a toast.
 */
package com.hikvision.filebrowser.view.dialog

import android.content.Context
import android.text.format.Formatter
import android.view.View
import androidx.annotation.UiThread
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import app.filebrowser.ui.showErrorToast
import butterknife.BindView
import com.hikvision.filebrowser.data.entity.FileItem
import com.hikvision.filebrowser.presentation.presenter.FileSizePresenter
import com.hikvision.filebrowser.presentation.util.BitmapUtils
import display.interactive.filebrowser.R
import javax.inject.Inject
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

class DetailDialog : BaseDialogFragment<DetailDialog.Builder>(), FileSizePresenter.View {

    @BindView(display.interactive.filebrowser.R.id.name_tv)
    lateinit var mNameTV: AppCompatTextView

    @BindView(display.interactive.filebrowser.R.id.size_tv)
    lateinit var mSizeTV: AppCompatTextView

    @BindView(display.interactive.filebrowser.R.id.time_tv)
    lateinit var mTimeTV: AppCompatTextView

    @BindView(display.interactive.filebrowser.R.id.resolution_desc_tv)
    lateinit var mResolutionDescTV: AppCompatTextView

    @BindView(display.interactive.filebrowser.R.id.resolution_tv)
    lateinit var mResolutionTV: AppCompatTextView

    @BindView(display.interactive.filebrowser.R.id.path_tv)
    lateinit var mPathTV: AppCompatTextView

    @Inject
    lateinit var mPresenter: FileSizePresenter

    /**
     * If the builder holds no file item, only the title is set and the other views keep their
     * layout defaults.
     */
    override fun setupContext(context: Context) {
        mTitleTV?.setText(R.string.file_detail)
        val fileItem = builder.fileItem ?: return
        mNameTV.text = fileItem.name
        // 1: directory, shows its item count; 12: image, shows its resolution
        when (fileItem.type) {
            FileItem.TYPE_DIR -> {
                // Directories take their size from the presenter instead of getSizeText;
                // it arrives through showFileSize, the presenter's callback for the same field.
                addDisposable(mPresenter.loadFileSize(fileItem.path))
                mResolutionDescTV.visibility = View.VISIBLE
                mResolutionTV.visibility = View.VISIBLE
                mResolutionDescTV.setText(R.string.include)
                mResolutionTV.text = getString(R.string.include_num_item, fileItem.childCount)
            }
            FileItem.TYPE_IMG -> {
                mResolutionDescTV.visibility = View.VISIBLE
                mResolutionTV.visibility = View.VISIBLE
                mResolutionDescTV.setText(R.string.resolution)
                // Only the bounds are read; outWidth and outHeight fill the width_height string,
                // so a 1920 by 1080 image passes those two numbers.
                val options = BitmapUtils.decodeBounds(fileItem.path)
                mResolutionTV.text = getString(R.string.width_height, options.outWidth, options.outHeight)
                mSizeTV.text = fileItem.getSizeText(context)
            }
            else -> {
                // GONE, not INVISIBLE, so the hidden row takes no space in the layout.
                mResolutionDescTV.visibility = View.GONE
                mResolutionTV.visibility = View.GONE
                mSizeTV.text = fileItem.getSizeText(context)
            }
        }
        mTimeTV.text = fileItem.lastModifiedText
        mPathTV.text = fileItem.path
    }

    override fun showFileSize(size: Long) {
        // Turns a byte count into a locale-formatted string with a unit, so 1536 bytes shows as
        // roughly 1.5 kB.
        mSizeTV.text = Formatter.formatFileSize(context, size)
    }

    override fun showError(messageRes: Int, error: String) {
        // Only the resource message is shown; the error string is not displayed.
        showErrorToast(messageRes)
    }

    override fun getLayoutResId() = display.interactive.filebrowser.R.layout.dialog_detail

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class Builder : DialogBuilder<Builder>() {

        @JvmField
        var fileItem: FileItem? = null


        /**
         * Returns the builder so calls can chain; passing null makes setupContext stop after the
         * title.
         */
        fun setFileItem(fileItem: FileItem?): Builder {
            this.fileItem = fileItem
            return this
        }

        @UiThread
        fun build(): DetailDialog {
            val dialog = DetailDialog()
            dialog.setup(this)
            return dialog
        }

        @UiThread
        @JvmOverloads
        fun show(
            manager: FragmentManager,
            tag: String = DetailDialog::class.java.simpleName
        ): DetailDialog {
            val dialog = build()
            dialog.show(manager, tag)
            return dialog
        }
    }


}
