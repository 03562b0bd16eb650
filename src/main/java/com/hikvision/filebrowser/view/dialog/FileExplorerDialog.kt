/*
 * A dialog fragment that browses folders through FileListPresenter, starting from "/" with the
 * builder's storage cards, and lists each loaded folder in a RecyclerView. Setup, tapping a folder
 * item, the back button and RxBus storage events all dispose the previous listing subscription
 * before starting a new load. The presenter answers through showFileList or showError.
 * showFileList records currentPath, sets the back and positive buttons, titles the dialog and
 * drops any items held in the builder's files list. The builder's sdcardInfos must be set before
 * setupContext runs, since every load reads it.
 */
package com.hikvision.filebrowser.view.dialog

import android.content.Context
import android.view.View
import androidx.annotation.UiThread
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.filebrowser.task.ResultCallback
import app.filebrowser.ui.showErrorToast
import app.storage.StorageItem
import butterknife.BindView
import butterknife.OnClick
import com.hikvision.filebrowser.data.entity.FileItem
import com.hikvision.filebrowser.presentation.glide.GlideApp
import com.hikvision.filebrowser.presentation.model.SDCardInfo
import com.hikvision.filebrowser.presentation.presenter.FileListPresenter
import com.hikvision.filebrowser.presentation.rxbus.RxBus
import com.hikvision.filebrowser.view.adapter.FilesExplorerAdapter
import com.wang.baseadapter.model.ItemArray
import com.wang.baseadapter.model.ListItem
import display.interactive.filebrowser.R
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.Locale
import javax.inject.Inject

class FileExplorerDialog : BaseDialogFragment<FileExplorerDialog.FileExplorerDialogBuilder>(), ResultCallback,
    FileListPresenter.View {

    @BindView(R.id.back_img)
    lateinit var mBackImg: AppCompatImageView

    @BindView(R.id.recycler_view)
    lateinit var mRecyclerView: RecyclerView

    @Inject
    lateinit var mPresenter: FileListPresenter

    private var listSubscription: Disposable? = null

    private var busSubscription: Disposable? = null

    /**
     * Only showFileList changes this, so it tracks the last folder actually shown rather than one
     * still loading; the back and storage-event handlers read it.
     */
    var currentPath: String = "/"
        private set

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutResId(): Int =
        R.layout.dialog_file_explorer



    override fun onStart() {
        super.onStart()

        // onStart can run more than once in a dialog's life, so the bus subscription is created
        // only when none is live, which avoids duplicate handlers each reloading the list.
        if(busSubscription == null || busSubscription?.isDisposed == true){
            busSubscription = RxBus.instance
                .observeEvents(StorageItem::class.java)
                .subscribe { t ->
                    when (t.type) {
                        // For a mounted card the list is reloaded only when the current path has no
                        // parent, such as "/", so an open subfolder is left alone.
                        StorageItem.TYPE_MOUNTED -> {
                            if (File(currentPath).parent == null) {
                                listSubscription?.dispose()

                                listSubscription = mPresenter.loadFileList(
                                    "/",
                                    sdcardInfos = builder.sdcardInfos
                                )
                                addDisposable(listSubscription)
                            }
                        }
                        else -> {
                            // For other types, reload from the root when showing the root or when
                            // the current folder lies on the event's card.
                            if (currentPath.isEmpty() || currentPath == "/" || currentPath.contains(
                                    t.sdCardInfo.path
                                )
                            ) {
                                listSubscription?.dispose()

                                listSubscription = mPresenter.loadFileList(
                                    "/",
                                    sdcardInfos = builder.sdcardInfos
                                )
                                addDisposable(listSubscription)
                            }
                        }
                    }
                }
            addDisposable(busSubscription)
        }

    }


    override fun setupContext(context: Context) {
        // Both controls stay off until the first listing arrives, when showFileList sets them from
        // its showBackButton flag.
        mBackImg.visibility = View.GONE
        mPositiveBtn?.isEnabled = false


        mRecyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter gets this dialog as its ResultCallback, so item taps come back through
        // onEvent.
        mRecyclerView.adapter = FilesExplorerAdapter(GlideApp.with(this), this)

        listSubscription?.dispose()

        listSubscription = mPresenter.loadFileList(
            "/",
            sdcardInfos = builder.sdcardInfos
        )
        addDisposable(listSubscription)
    }

    @OnClick(R.id.back_img)
    fun onBack() {
        // Back stays disabled until showFileList or showError re-enables it, so repeated taps
        // cannot start several loads from the same currentPath.
        mBackImg.isEnabled = false
        // For "/mnt/usb/docs" the parent is "/mnt/usb"; if that equals a card's path, the card's
        // label is passed as the title name instead of the folder name "usb".
        val file = File(currentPath).absoluteFile
        val parent = file.parentFile
        if (parent != null) {
            builder.sdcardInfos.forEach {
                if (it.path == parent.path) {
                    listSubscription?.dispose()

                    listSubscription = mPresenter.loadFileList(
                        parent.path,
                        it.label, builder.sdcardInfos
                    )
                    addDisposable(listSubscription)

                    // Leaves onBack once the matching card has been loaded, skipping the generic
                    // parent load below.
                    return
                }
            }

            listSubscription?.dispose()

            listSubscription = mPresenter.loadFileList(parent.path, parent.name, builder.sdcardInfos)
            addDisposable(listSubscription)
        } else {
            // A null parent means currentPath is already the root, so the root listing is
            // reloaded.
            listSubscription?.dispose()

            listSubscription = mPresenter.loadFileList("/", sdcardInfos = builder.sdcardInfos)
            addDisposable(listSubscription)
        }
    }

    override fun onEvent(type: Int, position: Int, any: Any?) {
        // Only directory FileItems trigger a load; any other payload or item type is ignored.
        when(any) {
            is FileItem -> {
                // open folder items
                if (any.type == FileItem.TYPE_DIR) {
                    listSubscription?.dispose()
                    listSubscription = mPresenter.loadFileList(any.path, any.name, builder.sdcardInfos)
                    addDisposable(listSubscription)
                }
            }
        }
    }

    override fun showFileList(
        path: String,
        name: String,
        files: ItemArray<ListItem>,
        showBackButton: Boolean
    ) {
        // The positive button is enabled exactly when the back button is shown.
        mPositiveBtn?.isEnabled = showBackButton
        mBackImg.isEnabled = true
        currentPath = path
        mBackImg.visibility = if (showBackButton) View.VISIBLE else View.GONE
        // With a builder title of "Move to" and a name of "Docs" the title reads "Move to Docs".
        mTitleTV?.text = String.format(
            Locale.getDefault(),
            "%s %s",
            builder.title,
            name
        )

        val adapter = mRecyclerView.adapter as FilesExplorerAdapter
        if(builder.files != null) {
            // Items equal to an entry in builder.files are removed before display, so those files
            // are not listed.
            files.removeAll(collectMatchingFiles(files))
        }
        adapter.setItems(files)


        // A new folder's list is scrolled back to its first item; empty lists are skipped.
        if (files.size > 0) {
            (mRecyclerView.layoutManager as LinearLayoutManager)
                .scrollToPositionWithOffset(0, 0)
        }
    }

    /**
     * Matches are gathered into a separate list so that removal from files happens only after this
     * loop has finished iterating over it.
     */
    private fun collectMatchingFiles(files: ItemArray<ListItem>): Collection<ListItem> {
        val arrayList = arrayListOf<ListItem>()
        for (listItem in files) {
            // Called only after showFileList has checked that builder.files is not null.
            builder.files!!.contains(listItem).let {
                if(it) {
                    arrayList.add(listItem)
                }
            }

        }

        return arrayList
    }


    /**
     * Back is re-enabled so the user can try again; the shown list and currentPath are left as
     * they were.
     */
    override fun showError(code: Int, error: String) {
        mBackImg.isEnabled = true
        showErrorToast(code)
    }

    class FileExplorerDialogBuilder : DialogBuilder<FileExplorerDialogBuilder>() {
        /**
         * Must be set through withSdcardInfos before the dialog is set up, or the first load
         * throws UninitializedPropertyAccessException.
         */
        lateinit var sdcardInfos: List<SDCardInfo>

        /**
         * When null, nothing is filtered from the listings.
         */
        var files: ArrayList<FileItem>? = null

        fun withSdcardInfos(sdcardInfos: List<SDCardInfo>): FileExplorerDialogBuilder {
            this.sdcardInfos = sdcardInfos
            return this
        }

        fun withFiles(files: ArrayList<FileItem>): FileExplorerDialogBuilder {
            this.files = files
            return this
        }

        @UiThread
        fun create(): FileExplorerDialog {
            val dialog =
                FileExplorerDialog()
            dialog.setup(this)
            return dialog
        }

        @UiThread
        @JvmOverloads
        fun show(
            manager: FragmentManager,
            tag: String = FileExplorerDialog::class.java.simpleName
        ): FileExplorerDialog {
            val dialog =
                create()
            dialog.show(manager, tag)
            return dialog
        }
    }

}
