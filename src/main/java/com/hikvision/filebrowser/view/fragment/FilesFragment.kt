/*
 * Lists one folder at a time by asking FilesPresenter for a listing and drawing the answer in a
 * RecyclerView through MultiFileAdapter, with the file-type filter applied on the fragment's side.
 * Every presenter result comes back through the FileView callbacks, which keep the full listing in
 * allItems, record the folder in history and push back and forward state to the host. Calls made
 * before the view exists are parked in startPath and replayed from onViewReady. File operations
 * open a dialog, start a presenter job or disposable, and end in afterChange, which lists the
 * current folder again.
 */
package com.hikvision.filebrowser.view.fragment

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.filebrowser.task.BrowserView
import app.filebrowser.task.StorageView
import app.filebrowser.ui.checkSelectionState
import app.filebrowser.ui.filterByFileType
import app.filebrowser.ui.getSelectedItems
import app.filebrowser.ui.getSelectedPaths
import app.filebrowser.ui.notifySelectionState
import storage.StorageRefreshEvent
import com.hikvision.filebrowser.data.entity.FileDiffRecord
import com.hikvision.filebrowser.data.entity.FileItem
import com.hikvision.filebrowser.data.entity.FileTask
import com.hikvision.filebrowser.data.entity.PositionedFileItem
import com.hikvision.filebrowser.presentation.glide.GlideApp
import com.hikvision.filebrowser.presentation.model.FBSetting
import com.hikvision.filebrowser.presentation.model.SDCardInfo
import com.hikvision.filebrowser.presentation.presenter.FilesPresenter
import com.hikvision.filebrowser.presentation.rxbus.RxBus
import com.hikvision.filebrowser.presentation.util.FileUtil
import com.hikvision.filebrowser.presentation.util.MediaTypes
import com.hikvision.filebrowser.view.activity.MainActivity
import com.hikvision.filebrowser.view.adapter.MultiFileAdapter
import com.hikvision.filebrowser.view.dialog.BaseDialogFragment
import com.hikvision.filebrowser.view.dialog.DecompressDialog
import com.hikvision.filebrowser.view.dialog.DetailDialog
import com.hikvision.filebrowser.view.dialog.DialogBuilder
import com.hikvision.filebrowser.view.dialog.FileExplorerDialog
import com.hikvision.filebrowser.view.dialog.NameInputDialog
import com.hikvision.filebrowser.view.dialog.ProgressDialog
import com.hikvision.filebrowser.view.dialog.ProgressNoLimitDialog
import com.hikvision.filebrowser.view.dialog.TextDialog
import com.hikvision.filebrowser.view.popup.FileMenuPopupWindow
import com.hikvision.filebrowser.view.widget.SmoothCheckBox
import com.wang.baseadapter.model.ItemArray
import com.wang.baseadapter.model.ListItem
import display.interactive.filebrowser.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import java.io.File
import javax.inject.Inject

/**
 * The file list of one storage volume, shown as a tab of MainActivity's LeftNavigationView. The
 * host drives it through BrowserView (named apart from what the host means: see each member) and
 * hears back through StorageView: showToast sets the path bar, showDialog and setEditable enable
 * back and forward, updateSort the selection buttons.
 */
class FilesFragment : BaseHikFragment(),
    BrowserView,
    FilesPresenter.FileView,
    MultiFileAdapter.FileActionListener,
    FileMenuPopupWindow.Listener,
    DecompressDialog.DecompressListener {

    /**
     * Every listing, sort, rename, delete, copy and extraction goes through the presenter, and its
     * answers come back through the FileView methods below.
     */
    @Inject
    lateinit var presenter: FilesPresenter

    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: MultiFileAdapter

    /**
     * A local copy of the host's setting: syncSetting swaps in a new object, so edits made here to
     * grid, sortType or fileType last only until the next sync.
     */
    private var setting = FBSetting()

    private var sdCardInfo: SDCardInfo? = null

    /**
     * Opened when the view is ready: the tab's start path, or a path asked for before that.
     */
    private var startPath: String? = null

    /**
     * When set, a file opened by path is handed to loadFileList as the selected item; showPath
     * replaces this flag on each call.
     */
    private var selectFile = false

    /**
     * Empty until the first listing arrives; new folder and the relists in afterChange and
     * showDeleteError do nothing while it is empty.
     */
    private var currentPath = ""

    /**
     * The folder's listing before the file-type filter.
     */
    private var allItems = ItemArray<ListItem>()

    /**
     * A file to scroll to once the next listing is shown.
     */
    private var scrollToPath: String? = null

    /**
     * Visited folders; back and forward move historyIndex, a new folder drops what lay ahead.
     */
    private val history = ArrayList<String>()
    /**
     * -1 until the first listing; with n entries it stays within 0..n-1.
     */
    private var historyIndex = -1
    /**
     * Set by back and forward just before opening, so recordHistory can tell a history move from a
     * new visit; -1 when no such move is under way.
     */
    private var pendingHistoryIndex = -1

    /**
     * Held so the result callbacks can dismiss the dialogs; dismissProgress clears both
     * references.
     */
    private var progressDialog: ProgressDialog? = null
    private var spinnerDialog: ProgressNoLimitDialog? = null
    /**
     * Kept so onDestroy can cancel the work, and for a copy the dialog's cancel button as well.
     */
    private var copyJob: Job? = null
    private var unzipJob: Job? = null

    /**
     * The answer to a name conflict, kept for the rest of a copy or extraction once "for all" is
     * ticked.
     */
    private var sameAnswer: Int? = null

    /**
     * Null while the fragment is detached, so each call through it is then skipped.
     */
    private val storageView: StorageView?
        get() = activity as? StorageView

    /**
     * The host's own card list, not a copy: a picker left open sees cards come and go.
     */
    @Suppress("UNCHECKED_CAST")
    private val sdCards: List<SDCardInfo>
        get() = (storageView?.getSdCards() ?: emptyList<SDCardInfo>()) as List<SDCardInfo>

    override fun getLayoutResId(): Int = R.layout.fragment_files

    override fun initData(arguments: Bundle?, savedInstanceState: Bundle?) {
        if (arguments != null) {
            // The host must build the arguments under these keys: sdcard_info, bottom_setting,
            // path and select_file.
            sdCardInfo = arguments.getParcelable("sdcard_info")
            arguments.getParcelable<FBSetting>("bottom_setting")?.let { setting = it }
            // A path asked for by showPath before onCreate wins over the tab's start path.
            startPath = startPath ?: arguments.getString("path") ?: sdCardInfo?.path
            selectFile = arguments.getBoolean("select_file")
        }
    }

    override fun initViews(arguments: Bundle?, view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.files_rv)!!
        adapter = MultiFileAdapter(GlideApp.with(this), this)
        recyclerView.adapter = adapter
    }

    /**
     * Runs each time the tab is shown, with a new view: the host's setting may have changed while
     * the tab was away, and the folder is listed again.
     */
    override fun onViewReady(arguments: Bundle?, savedInstanceState: Bundle?) {
        // The sync comes first because applyLayoutManager reads setting.grid.
        syncSetting()
        applyLayoutManager()
        // On the first show currentPath is empty, so the volume's root opens and scrolls to the
        // top. Later shows reopen currentPath and keep the scroll position, and with no path at
        // all nothing opens.
        val path = startPath ?: (if (currentPath.isEmpty()) sdCardInfo?.path else currentPath) ?: return
        // Cleared so the parked path is not opened again on the next view.
        startPath = null
        open(path, currentPath.isEmpty())
    }

    override fun onDestroy() {
        // Both jobs are cancelled when the fragment goes, whether or not they are still running.
        copyJob?.cancel()
        unzipJob?.cancel()
        super.onDestroy()
    }

    //region listing
    private fun syncSetting() {
        (activity as? MainActivity)?.mFBSetting?.let {
            // A new FBSetting is built, so later edits to setting never reach the activity's
            // instance.
            setting = FBSetting(it.fileType, it.showHide, it.grid, it.sortType)
        }
    }

    private fun applyLayoutManager() {
        recyclerView.layoutManager = if (setting.grid) {
            GridLayoutManager(requireContext(), GRID_SPAN_COUNT)
        } else {
            LinearLayoutManager(requireContext())
        }
    }

    /**
     * Lists a folder; a file path lists its parent and scrolls to the file.
     */
    private fun open(path: String, scrollTop: Boolean) {
        // Before the view exists the path is only parked for onViewReady, and a later call
        // replaces an earlier parked path.
        if (!viewCreated) {
            startPath = path
            return
        }
        var dir = File(path)
        // A file lists its parent and becomes the scroll target: /sd/a/b.txt lists /sd/a and
        // scrolls to b.txt. A file with no parent opens nothing.
        if (dir.isFile) {
            scrollToPath = dir.path
            dir = dir.parentFile ?: return
        }
        // scrollToPath may also be left by a created folder or a rename, which set it before
        // afterChange reopens the folder.
        val selected = if (selectFile && scrollToPath != null) listOf(scrollToPath!!) else null
        // The answer arrives in showRefreshedFiles, or in showError when the listing fails.
        addDisposable(presenter.loadFileList(dir.path, sort = true, sortType = setting.sortType,
            asc = setting.isAscending(), selectedList = selected, scrollTop = scrollTop))
    }

    private fun showItems(scrollTop: Boolean) {
        // Called from presenter answers, which may land after the view is gone.
        if (!viewCreated) return
        val viewType = if (setting.grid) MultiFileAdapter.VIEW_TYPE_GRID else MultiFileAdapter.VIEW_TYPE_LINEAR
        // Every item is stamped, filtered out or not, so a later filter change shows rows of the
        // right type.
        allItems.forEach { it.viewType = viewType }
        val shown = if (setting.fileType == FBSetting.FILE_TYPE_ALL) {
            ItemArray<ListItem>(allItems)
        } else {
            // Any other file type builds a new list from the items filterByFileType accepts.
            ItemArray<ListItem>().also { list -> allItems.filterByFileType(setting.fileType) { list.add(it) } }
        }
        adapter.setItems(shown)
        val target = scrollToPath
        // Cleared before the search, so a target counts for one listing only, even when it is not
        // found.
        scrollToPath = null
        // The search runs over the shown list, so a file hidden by the filter gives -1 and the
        // scrollTop rule decides instead.
        val index = if (target == null) -1 else shown.indexOfFirst { (it as? FileItem)?.path == target }
        if (index >= 0) {
            recyclerView.scrollToPosition(index)
        } else if (scrollTop) {
            recyclerView.scrollToPosition(0)
        }
    }

    private fun recordHistory(path: String) {
        // Example: history is [A, B, C] at index 2. Back sets pending to 1, and when B arrives the
        // index moves to 1 and nothing is dropped.
        if (pendingHistoryIndex in history.indices && history[pendingHistoryIndex] == path) {
            historyIndex = pendingHistoryIndex
        } else if (history.getOrNull(historyIndex) != path) {
            while (history.size > historyIndex + 1) {
                history.removeAt(history.size - 1)
            }
            history.add(path)
            historyIndex = history.size - 1
        }
        // Cleared whether or not it matched, so a stale move never applies to a later listing.
        pendingHistoryIndex = -1
    }

    private fun pushHistoryState() {
        // At index 1 of [A, B, D], back and forward are both enabled; at index 0 only forward is.
        storageView?.showDialog(historyIndex > 0)
        storageView?.setEditable(historyIndex < history.size - 1)
    }

    /**
     * After files changed: leave selection mode, refresh the volumes' used/total and list the
     * folder again.
     */
    private fun afterChange() {
        // The host is asked to refresh its card list only while selection mode is on.
        if (isSelectionMode) {
            storageView?.refreshSdCards()
        }
        // Posted after every change, whatever the mode.
        RxBus.instance.post(StorageRefreshEvent())
        if (currentPath.isNotEmpty()) {
            // The folder is listed again without scrolling to the top, and a scroll target set
            // just before still applies.
            open(currentPath, false)
        }
    }
    //endregion

    //region BrowserView
    /**
     * New folder.
     */
    override fun showNoResults() {
        // With no folder listed yet there is nowhere to create one.
        if (currentPath.isEmpty()) return
        // The name field starts filled and fully selected and takes at most MAX_NAME_LENGTH
        // characters. The result comes back in showFolderCreated or showCreateFolderError.
        NameInputDialog.Builder()
            .withText(getString(R.string.new_folder))
            .selectAll(true)
            .withMaxLength(MAX_NAME_LENGTH)
            .setTitle(getString(R.string.new_folder))
            .setPositiveText(getString(R.string.ok))
            .setNegativeText(getString(R.string.cancel))
            .setPositiveCallback(action { dialog ->
                addDisposable(presenter.createFolder(ItemArray(allItems), currentPath,
                    (dialog as NameInputDialog).getInputText(), setting.sortType))
            })
            .show(childFragmentManager)
    }

    /**
     * Goes to path; showAddressBar is the launch's select_file, scrollToTop is set when the
     * host's file type changed, so the list is filtered anew.
     */
    override fun showPath(path: String, showAddressBar: Boolean, scrollToTop: Boolean) {
        selectFile = showAddressBar
        // Only a file-type change resyncs, so showItems applies the new filter when the listing
        // arrives.
        if (scrollToTop) {
            syncSetting()
        }
        open(path, true)
    }

    /**
     * Selects all (true) or none (false); -1 when there is nothing to select.
     */
    override fun getPosition(backward: Boolean): Int {
        // Also -1 before the view exists.
        if (!viewCreated || adapter.items.isEmpty()) return -1
        var count = 0
        for (item in adapter.items) {
            (item as? FileItem)?.let {
                // Only FileItem rows change. Clearing counts nothing, so selecting none returns 0
                // rather than -1.
                it.selected = backward
                if (backward) count++
            }
        }
        adapter.notifyItemRangeChanged(0, adapter.items.size, true)
        return count
    }

    /**
     * Delete: the selection (null) or the item at position.
     */
    override fun setCurrentPosition(position: Int?) {
        if (!viewCreated) return
        // With no position the whole selection is deleted. An out-of-range position or a non-file
        // row returns at once.
        val paths = if (position == null) {
            adapter.items.getSelectedPaths()
        } else {
            arrayListOf((adapter.items.getOrNull(position) as? FileItem ?: return).path)
        }
        // With nothing selected, no dialog is shown.
        if (paths.isEmpty()) return
        TextDialog.Builder()
            .withContent(getString(R.string.delete_confirm, paths.size))
            .setTitle(getString(R.string.delete))
            .setPositiveText(getString(R.string.delete))
            .setNegativeText(getString(R.string.cancel))
            .setPositiveCallback(action {
                // The spinner appears only after the delete is confirmed; showDeleteResult or
                // showDeleteError dismisses it.
                spinnerDialog = ProgressNoLimitDialog.Builder()
                    .setCancelable(false)
                    .showDialogWithDefaultTag(childFragmentManager)
                // position is passed on, and is null for a selection delete.
                addDisposable(presenter.deleteFiles(requireContext(), ItemArray(adapter.items), paths, position))
            })
            .showDialogWithDefaultTag(childFragmentManager)
    }

    override val isSelectionMode: Boolean
        get() = viewCreated && adapter.isSelectMode()

    /**
     * Enters (true) or leaves (false) selection mode; returns the number of items.
     */
    override fun countItems(onlyFiles: Boolean): Int {
        if (!viewCreated) return 0
        val count = adapter.setSelectMode(onlyFiles)
        // Only leaving selection mode sends the back and forward state to the host again.
        if (!onlyFiles) {
            pushHistoryState()
        }
        return count
    }

    /**
     * Forward in the visited folders.
     */
    override fun refresh() {
        // Forward works only when an entry lies ahead. The pending index lets recordHistory move
        // the index instead of starting a new branch when that folder arrives.
        if (historyIndex < history.size - 1) {
            pendingHistoryIndex = historyIndex + 1
            open(history[pendingHistoryIndex], true)
        }
    }

    /**
     * Back in the visited folders.
     */
    override fun clearSelection() {
        // Back works only when an earlier entry exists, and it uses the pending index the same way
        // forward does.
        if (historyIndex > 0) {
            pendingHistoryIndex = historyIndex - 1
            open(history[pendingHistoryIndex], true)
        }
    }

    /**
     * Details of item, or (null) shares the selected files.
     */
    override fun setFileItem(item: FileItem?) {
        // Details need no listing, so they are shown even before the view exists.
        if (item != null) {
            DetailDialog.Builder()
                .setFileItem(item)
                .setPositiveText(getString(R.string.ok))
                .show(childFragmentManager)
            return
        }
        // Sharing reads the adapter's selection, so it needs the view.
        if (!viewCreated) return
        adapter.items.notifySelectionState(requireContext()) { uris, singleType, _, firstItem ->
            if (uris.isEmpty()) {
                showWarningToast(R.string.nothing_to_share)
            } else {
                startSafely(MediaTypes.shareFiles(uris, if (singleType && firstItem != null) firstItem.mimeType else "*/*"))
            }
        }
    }

    /**
     * Grid (true) or list.
     */
    override fun setLoading(isLoading: Boolean) {
        // The setting changes even without a view; with one, the presenter answers in
        // onShowTypeChanged.
        setting.grid = isLoading
        if (viewCreated) {
            addDisposable(presenter.changeShowType(isLoading, adapter.items))
        }
    }

    override fun getCurrentPath(): String = currentPath

    /**
     * Copy (false) or move (true) the selection.
     */
    override fun setStorageCards(list: MutableList<SDCardInfo?>, isStorage: Boolean) {
        if (!viewCreated) return
        val items = ArrayList<FileItem>()
        // The selected rows are gathered at call time, and pickTarget does nothing for an empty
        // selection.
        adapter.items.getSelectedItems().forEach { items.add(it as FileItem) }
        @Suppress("UNCHECKED_CAST")
        pickTarget(list as List<SDCardInfo>, items, isStorage)
    }

    /**
     * Sort type 1..4.
     */
    override fun setViewMode(viewMode: Int) {
        // Stored even without a view, so the next open sorts by it.
        setting.sortType = viewMode
        if (viewCreated) {
            // The answer comes in showSortedFiles, which scrolls to the top.
            addDisposable(presenter.sortFiles(viewMode, ItemArray(allItems)))
        }
    }

    /**
     * File-type filter: 0 all, 1 pictures, 2 documents, 3 audio and video.
     */
    override fun setSortMode(sortMode: Int) {
        setting.fileType = sortMode
        // Filtering is local, with no presenter call: allItems is filtered again and the list
        // scrolls to the top.
        showItems(true)
    }
    //endregion

    //region copy, move, extract
    private fun pickTarget(cards: List<SDCardInfo>, items: ArrayList<FileItem>, cut: Boolean) {
        // No items means no picker.
        if (items.isEmpty()) return
        // The picker's currentPath at the moment OK is pressed is the destination.
        FileExplorerDialog.FileExplorerDialogBuilder()
            .withSdcardInfos(cards)
            .withFiles(items)
            .setTitle(getString(if (cut) R.string.move_to else R.string.copy_to))
            .setPositiveText(getString(R.string.ok))
            .setNegativeText(getString(R.string.cancel))
            .setPositiveCallback(action { dialog ->
                startCopy(items, (dialog as FileExplorerDialog).currentPath, cut)
            })
            .show(childFragmentManager)
    }

    private fun startCopy(items: ArrayList<FileItem>, dest: String, cut: Boolean) {
        // Cleared so a "for all" answer from an earlier run does not carry into this one.
        sameAnswer = null
        progressDialog = ProgressDialog.Builder()
            .setTitle(getString(if (cut) R.string.moving else R.string.copying))
            .setNegativeText(getString(R.string.cancel))
            .setNegativeCallback(action {
                // Cancelling drops the job and the dialog reference and lists the folder again,
                // since some files may already have been copied or moved.
                copyJob?.cancel()
                progressDialog = null
                afterChange()
            })
            .setCancelable(false)
            .showDialogWithDefaultTag(childFragmentManager)
        // Progress comes in onCopyProgress and the end in onCopyFinished.
        copyJob = presenter.copyFiles(items, dest, cut)
    }

    private fun startUnzip(fileItem: FileItem, dest: String) {
        sameAnswer = null
        spinnerDialog = ProgressNoLimitDialog.Builder()
            .setCancelable(false)
            .showDialogWithDefaultTag(childFragmentManager)
        // The end comes in onExtractFinished.
        unzipJob = presenter.unzipFile(fileItem.path, dest)
    }

    /**
     * Each dialog is dismissed only if it is present, so this serves the copy, delete and extract
     * ends alike.
     */
    private fun dismissProgress() {
        progressDialog?.dismiss()
        progressDialog = null
        spinnerDialog?.dismiss()
        spinnerDialog = null
    }

    /**
     * Extract here (null), into a folder named after the archive (path), or into a folder picked
     * first (createFolder).
     */
    override fun onDecompressSelected(fileItem: FileItem, path: String?, createFolder: Boolean) {
        if (createFolder) {
            // The picker gets no files, only the volumes, and is used to choose the extraction
            // folder.
            FileExplorerDialog.FileExplorerDialogBuilder()
                .withSdcardInfos(sdCards)
                .setTitle(getString(R.string.decompress_to_other))
                .setPositiveText(getString(R.string.ok))
                .setNegativeText(getString(R.string.cancel))
                .setPositiveCallback(action { dialog ->
                    startUnzip(fileItem, (dialog as FileExplorerDialog).currentPath)
                })
                .show(childFragmentManager)
        } else {
            // A null path falls back to the current folder.
            startUnzip(fileItem, path ?: currentPath)
        }
    }
    //endregion

    //region FileActionListener
    override fun onItemClick(position: Int, entry: FileItem) {
        // Folders open scrolled to the top, and zips offer extraction, answered in
        // onDecompressSelected. Anything else is opened in another app, or a warning toast appears
        // when none can open it.
        when (entry.type) {
            FileItem.TYPE_DIR -> open(entry.path, true)
            FileItem.TYPE_ZIP -> DecompressDialog.DecompressBuilder()
                .withFileItem(entry)
                .withListener(this)
                .show(childFragmentManager)
            else -> startSafely(MediaTypes.getOpenIntentCompat(requireContext(), entry))
        }
    }

    override fun onItemChildClick(view: View, type: Int, position: Int, entry: FileItem) {
        // The popup's layout follows the row type, and linear rows pass true.
        FileMenuPopupWindow.Builder(requireContext())
            .addItem(entry)
            .withSelectedIndex(position)
            .withSdCards(sdCards)
            .withListener(this)
            .show(view, type == MultiFileAdapter.VIEW_TYPE_LINEAR)
    }

    override fun onItemCheckChanged(isChecked: Boolean, entry: FileItem) {
        // The host's selection buttons are updated on every toggle.
        adapter.items.checkSelectionState { allSelected, anySelected, selected ->
            storageView?.updateSort(allSelected, anySelected, selected)
        }
    }
    //endregion

    //region FileMenuPopupWindow.Listener
    override fun onMenuAction(sdCards: List<SDCardInfo>, items: ArrayList<FileItem>, cut: Boolean) {
        // The menu's copy and move use the same picker as the toolbar's.
        pickTarget(sdCards, items, cut)
    }

    /**
     * Share one file.
     */
    override fun onItemAction(item: FileItem?) {
        if (item != null) {
            startSafely(MediaTypes.openFile(requireContext(), item))
        }
    }

    override fun onRenameAt(position: Int) {
        rename(position)
    }

    /**
     * The menu's rename entry.
     */
    override fun onRemoveAt(position: Int) {
        rename(position)
    }

    private fun rename(position: Int) {
        if (!viewCreated) return
        // An out-of-range or non-file position opens no dialog.
        val item = adapter.items.getOrNull(position) as? FileItem ?: return
        NameInputDialog.Builder()
            .withText(item.name)
            .selectAll(item.type == FileItem.TYPE_DIR)
            .withMaxLength(MAX_NAME_LENGTH)
            .setTitle(getString(R.string.rename))
            .setPositiveText(getString(R.string.ok))
            .setNegativeText(getString(R.string.cancel))
            .setPositiveCallback(action { dialog ->
                addDisposable(presenter.renameFile(requireContext(), ItemArray(adapter.items),
                    (dialog as NameInputDialog).getInputText(), position, sort = setting.sortType, scroll = true))
            })
            .show(childFragmentManager)
    }
    //endregion

    //region FileView
    override fun showRefreshedFiles(path: String?, sourcePath: String, moveOn: Int,
                                    files: ItemArray<ListItem>, sort: Int, isScrollTop: Boolean, isDescend: Boolean) {
        // Normalised through File, so /sd/a/ becomes /sd/a and history always compares the same
        // form of a path.
        currentPath = File(sourcePath).path
        allItems = files
        // History is recorded even with no view; the screen is updated only while one exists.
        recordHistory(currentPath)
        if (viewCreated) {
            showItems(isScrollTop)
            storageView?.showToast(currentPath)
            pushHistoryState()
        }
    }

    override fun showError(code: Int, msg: String) {
        // A failed back or forward leaves the history index where it was.
        pendingHistoryIndex = -1
        showErrorToast(code)
    }

    override fun showFileList(it: ItemArray<ListItem>, sort: Int) {
        allItems = it
        // The current scroll position is kept.
        showItems(false)
    }

    override fun showSortError(code: Int, msg: String) {
        showErrorToast(code)
    }

    override fun showSortedFiles(files: ItemArray<ListItem>, sortType: Int) {
        allItems = files
        showItems(true)
    }

    override fun showRefreshError(code: Int, msg: String) {
        showErrorToast(code)
    }

    override fun onShowTypeChanged(grid: Boolean, size: Int) {
        // Kept even without a view, so the next applyLayoutManager uses it.
        setting.grid = grid
        if (!viewCreated) return
        applyLayoutManager()
        val viewType = if (grid) MultiFileAdapter.VIEW_TYPE_GRID else MultiFileAdapter.VIEW_TYPE_LINEAR
        // Both lists are restamped, since the adapter may hold only a filtered part of allItems.
        allItems.forEach { it.viewType = viewType }
        adapter.items.forEach { it.viewType = viewType }
        // A full redraw is needed because the layout manager itself changed.
        adapter.notifyDataSetChanged()
    }

    override fun showChangeShowTypeError(code: Int, msg: String) {
        showErrorToast(code)
    }

    override fun showFolderCreated(file: PositionedFileItem) {
        // The new folder becomes the scroll target of the listing that afterChange starts.
        scrollToPath = file.fileItem.path
        afterChange()
    }

    override fun showCreateFolderError(code: Int, msg: String) {
        showErrorToast(code)
    }

    override fun showFileRenamed(fileDiff: FileDiffRecord, scroll: Boolean) {
        // Scrolls to the renamed item only when the rename asked for it.
        if (scroll) {
            scrollToPath = fileDiff.newFile.path
        }
        afterChange()
    }

    override fun showRenameError(code: Int, msg: String) {
        showErrorToast(code)
    }

    override fun onItemChanged(position: Int, file: FileItem, files: ItemArray<ListItem>, selected: Boolean) {
        // The folder is listed again when the whole delete has finished.
    }

    /**
     * A delete failed; code is the error's string id.
     */
    override fun showDeleteError(code: Int) {
        // Only the spinner is dismissed here, and the folder is then listed again to show what
        // remains.
        spinnerDialog?.dismiss()
        spinnerDialog = null
        showErrorToast(code)
        if (currentPath.isNotEmpty()) {
            open(currentPath, false)
        }
    }

    override fun showDeleteResult(files: Array<Any>) {
        dismissProgress()
        afterChange()
    }

    /**
     * A copy or an extraction found target existing: replace, keep both (renamed) or, when the
     * dialog is cancelled, skip. The answer goes back through confirm exactly once.
     */
    override fun onFileExists(from: File, confirm: Channel<Int>) {
        val kept = sameAnswer
        // A kept answer is sent at once. With the fragment detached no dialog can be shown, so
        // SAME_SKIP is sent.
        if (kept != null || !isAdded) {
            confirm.trySend(kept ?: FileUtil.SAME_SKIP)
            return
        }
        var forAll = false
        // Stops a second send when more than one of the buttons and the cancel listener fire.
        var answered = false
        val reply = { code: Int ->
            if (!answered) {
                answered = true
                // forAll is read at the moment of answering, so the box counts only if it was
                // ticked before a button was pressed.
                if (forAll) sameAnswer = code
                // trySend does not suspend, so the dialog callback returns at once.
                confirm.trySend(code)
            }
        }
        TextDialog.Builder()
            .withContent(getString(R.string.file_exists, from.name))
            .withSameText(getString(R.string.apply_to_all))
            .withSameListener(object : SmoothCheckBox.OnCheckedChangeListener {
                override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean) {
                    forAll = isChecked
                }
            })
            .setPositiveText(getString(R.string.replace))
            .setNegativeText(getString(R.string.keep_both))
            .setPositiveCallback(action { reply(FileUtil.SAME_REPLACE) })
            .setNegativeCallback(action { reply(FileUtil.SAME_KEEP_BOTH) })
            .setOnCancelListener(DialogInterface.OnCancelListener { reply(FileUtil.SAME_SKIP) })
            .setCancelableOnTouchOutside(false)
            .showDialogWithDefaultTag(childFragmentManager)
    }

    override fun onCopied(from: File, to: File, name: String?) {
    }

    override fun showFormattedError(errorCode: Int, errorMessage: String, vararg args: Any) {
        showErrorToast(getString(errorCode, *args))
    }

    override fun onMoved(from: File, to: File, name: String?) {
    }

    override fun onCopyProgress(source: File, target: File, readCount: Long, total: Long, move: Boolean) {
        // The check skips a zero total. For example, 512 of 2048 bytes gives 512 * 100 / 2048 =
        // 25, worked out in Long before the cast.
        if (total > 0) {
            progressDialog?.setProgress((readCount * 100 / total).toInt())
        }
    }

    /**
     * Every byte is written; only the last steps of a move remain.
     */
    override fun onFinished() {
        progressDialog?.showWillComplete()
    }

    override fun onFileExtracted(file: File, deleteZip: Boolean) {
    }

    override fun onCopyFinished(path: String, success: Boolean, move: Boolean, sourceList: ArrayList<FileItem>,
                               failedFiles: ArrayList<String>, sysNode: ArrayList<FileTask>, forceReplace: Boolean) {
        // Both dialogs are dismissed, and the folder is listed again whatever the outcome.
        dismissProgress()
        if (success) {
            showSuccessToast(if (move) R.string.move_success else R.string.copy_success)
        } else {
            showErrorToast(R.string.copy_failed)
        }
        afterChange()
    }

    override fun showExtractError(code: Int, msg: String) {
        showErrorToast(code)
    }

    /**
     * notRefresh: the extraction had no error and made a new target.
     */
    override fun onExtractFinished(notRefresh: Boolean, files: List<File>?, dest: String) {
        dismissProgress()
        // Otherwise no success toast is shown, but the folder is still listed again.
        if (notRefresh) {
            showSuccessToast(R.string.extract_success)
        }
        afterChange()
    }
    //endregion

    private fun startSafely(intent: Intent?) {
        // A null intent opens nothing. When no app can handle the intent, a warning toast is shown
        // instead of letting ActivityNotFoundException escape.
        if (intent == null) return
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showWarningToast(R.string.no_app_to_open)
        }
    }

    /**
     * Wraps a lambda as a DialogActionListener and ignores which; the block is crossinline because
     * it runs inside the object.
     */
    private inline fun action(crossinline block: (BaseDialogFragment<out DialogBuilder<*>>) -> Unit) =
        object : BaseDialogFragment.DialogActionListener {
            override fun onDialogAction(dialog: BaseDialogFragment<out DialogBuilder<*>>, which: Int) {
                block(dialog)
            }
        }

    companion object {
        /**
         * The number of columns per row in grid mode.
         */
        private const val GRID_SPAN_COUNT = 4
        /**
         * The longest name the new-folder and rename dialogs accept.
         */
        private const val MAX_NAME_LENGTH = 255
    }
}
