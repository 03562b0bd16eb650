/*
 * Hosts the file browser: a left navigation with one tab per mounted storage volume, a clickable
 * path bar, and a two-faced bottom toolbar whose buttons act on the current tab's fragment through
 * BrowserView. Once storage permission is granted, the presenter loads the volumes and showSdCards
 * builds the tabs. After that, UsbReceiver mount and unmount callbacks add or remove single tabs
 * and post StorageItem events on RxBus. StorageRefreshEvent from RxBus rewrites each tab's
 * used/total text. The fragment reports back through the StorageView and SDCardPresenter.View
 * methods. View settings live in the shared FBSetting, which is persisted with SettingStore and
 * kept in the saved instance state. Everything depends on sdCardInfos index i being tab i.
 */
package com.hikvision.filebrowser.view.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.storage.StorageVolume
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import butterknife.BindView
import butterknife.BindViews
import butterknife.OnClick
import butterknife.OnLongClick

import io.reactivex.functions.Consumer

import com.hikvision.filebrowser.data.receiver.UsbReceiver
import com.hikvision.filebrowser.presentation.model.FBSetting
import com.hikvision.filebrowser.presentation.model.SDCardInfo
import com.hikvision.filebrowser.presentation.presenter.SDCardPresenter
import com.hikvision.filebrowser.presentation.rxbus.RxBus
import com.hikvision.filebrowser.presentation.util.FileUtil
import com.hikvision.filebrowser.presentation.util.AppLog
import com.hikvision.filebrowser.presentation.util.StorageVolumes
import com.hikvision.filebrowser.presentation.util.SettingStore
import com.hikvision.filebrowser.view.fragment.FilesFragment
import com.hikvision.filebrowser.view.popup.SortPopupWindow
import com.hikvision.filebrowser.view.util.ActivityStack
import com.hikvision.filebrowser.view.widget.LeftNavigationView
import com.hikvision.filebrowser.view.widget.PathLayout
import com.hikvision.filebrowser.view.widget.StereoView

import app.filebrowser.task.BrowserView
import app.filebrowser.task.PathListener
import app.filebrowser.task.StorageView

import display.interactive.filebrowser.R

import io.reactivex.disposables.Disposable

import java.io.File
import java.lang.reflect.InvocationTargetException

import javax.inject.Inject

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

import app.storage.StorageItem
import storage.StorageRefreshEvent

@RuntimePermissions
class MainActivity : BaseHikActivity(),
    StorageView,
    PathListener,
    UsbReceiver.UsbVolumeListener,
    SDCardPresenter.View,
    SortPopupWindow.Listener,
    LeftNavigationView.OnItemReselectedListener {

    //region android view
    @BindView(R.id.left_nv)
    lateinit var mLeftNV: LeftNavigationView

    /**
     * The path bar; taps on a path segment come back through onPathSelected, and showToast writes
     * the current path into it.
     */
    @BindView(R.id.path_layout)
    lateinit var mPathLayout: PathLayout

    /**
     * Loads the storage volumes and answers through showSdCards or showError.
     */
    @Inject
    lateinit var mPresenter: SDCardPresenter

    @BindView(R.id.show_type_img)
    lateinit var mShowTypeImg: AppCompatImageView

    @BindView(R.id.cut_img)
    lateinit var mCutImg: AppCompatImageView

    @BindView(R.id.undo_img)
    lateinit var mUndoImg: AppCompatImageView

    @BindView(R.id.redo_img)
    lateinit var mRedoImg: AppCompatImageView

    @BindView(R.id.sort_img)
    lateinit var mSortImg: AppCompatImageView

    @BindView(R.id.select_all_img)
    lateinit var mSelectAllImg: AppCompatImageView

    @BindView(R.id.copy_img)
    lateinit var mCopyImg: AppCompatImageView

    @BindView(R.id.share_img)
    lateinit var mShareImg: AppCompatImageView

    @BindView(R.id.edit_img)
    lateinit var mEditImg: AppCompatImageView

    @BindView(R.id.new_dir_img)
    lateinit var mNewDirImg: AppCompatImageView

    @BindView(R.id.delete_img)
    lateinit var mDeleteImg: AppCompatImageView

    @BindView(R.id.complete_tv)
    lateinit var mCompleteTV: AppCompatTextView

    /**
     * Two-faced toolbar. setFocusableForMode puts select-all, copy, cut, delete, share and
     * complete on the selection face, and undo, redo, edit, new-dir, show-type and sort on the
     * normal face. flip() swaps the faces only when canFlip() allows it.
     */
    @BindView(R.id.bottom_sv)
    lateinit var mBottomSV: StereoView

    @BindViews(
        *intArrayOf(
            R.id.all_btn,
            R.id.pic_btn,
            R.id.txt_btn,
            R.id.av_btn
        )
    )
    /**
     * Button order matters: the list index is used directly as FBSetting.fileType, so all_btn is
     * 0, pic_btn 1, txt_btn 2 and av_btn 3.
     */
    lateinit var mFileTypeBtns: List<AppCompatButton>

    //endregion
    //region data
    private var sdCardInfos: MutableList<SDCardInfo>? = null

    /**
     * Holds volumes mounted while sdCardInfos is null. They are merged into the list, and given
     * tabs, at the next showSdCards.
     */
    private var pendingSdCardInfos: MutableList<SDCardInfo>? = null

    /**
     * Injected default, replaced in initData by the copy from the saved state when there is one.
     * The same object is put into every tab's bundle under "bottom_setting".
     */
    @Inject
    lateinit var mFBSetting: FBSetting

    /**
     * Last path requested by an intent. It picks the tab to select and the folder a matching tab
     * opens at.
     */
    private var path: String? = null

    /**
     * Taken from the "select_file" intent extra and passed on to each tab bundle and to showPath.
     */
    private var selectFile = false

    /**
     * Kept so that onStart subscribes to StorageRefreshEvent only when there is no live
     * subscription.
     */
    private var subscription: Disposable? = null
    //endregion

    private var usbReceiver: UsbReceiver? = null
    /**
     * Time in milliseconds of the last accepted path-bar click, used by the 500 ms guard in
     * onPathSelected.
     */
    private var lastClickTime = 0L
    /**
     * Hands the live list to callers with its element type widened to nullable. Callers get the
     * same list object, not a copy, and null before the first load.
     */
    override fun getSdCards(): MutableList<SDCardInfo?>? =
        sdCardInfos as MutableList<SDCardInfo?>?

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fade transition is only applied on KitKat and older.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            overridePendingTransition(
                R.anim.alpha_enter,
                R.anim.alpha_exit
            )
        }

        // Set before super.onCreate so that no earlier value is carried in before the base class
        // setup runs.
        selectFile = false
        super.onCreate(savedInstanceState)

    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, so this check stops duplicate
        // subscribers from piling up.
        if (subscription == null || subscription!!.isDisposed) {
            val disposable = RxBus.instance
                .observeEvents(StorageRefreshEvent::class.java)
                .subscribe(Consumer<StorageRefreshEvent> {
                    // Recomputes space for every card and writes "used/total" into the tab at the
                    // same index. This relies on the list and the tabs staying aligned.
                    sdCardInfos?.forEachIndexed { i, item ->
                        item.total = FileUtil.getTotalSpace(item.path)
                        item.available = FileUtil.getAvailableSpace(item.path)
                        mLeftNV.setTabDescription(
                            i,
                            "${item.getUsedSize(this@MainActivity)}/${item.getTotalSize(this@MainActivity)}"
                        )
                    }
                })
            subscription = disposable
            addDisposable(disposable)
        }
    }

    override fun onResume() {
        super.onResume()

        // Registered in onResume and released in onPause, so mount changes are heard only while
        // the activity is in the foreground.
        if (usbReceiver == null) {
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_MEDIA_MOUNTED)
                addAction(Intent.ACTION_MEDIA_REMOVED)
                addAction(Intent.ACTION_MEDIA_UNMOUNTED)
                // Media broadcasts carry a file: data URI. A filter with no data scheme would not
                // match them.
                addDataScheme("file")
            }
            usbReceiver = UsbReceiver(this)
            registerReceiver(usbReceiver, filter)
        }
    }

    override fun initData(intent: Intent?, savedInstanceState: Bundle?) {
        // A setting saved by onSaveInstanceState wins over the injected one, so grid, sort and
        // type survive recreation.
        val setting = savedInstanceState?.getParcelable<FBSetting>("bottom_setting")
        if (setting != null) {
            this.mFBSetting = setting
        }
        if (intent != null) {
            path = intent.getStringExtra("path")
            var type = intent.getIntExtra("type", 0)
            selectFile = intent.getBooleanExtra("select_file", false)
            // There are only four type buttons. For example, a type of 5 becomes 0 and selects
            // all_btn.
            if (type > 3) type = 0
            mFBSetting.fileType = type
            selectMatchingPath(path)
        }
        // After the intent's type and the saved setting, so the buttons and the tabs get them.
        checkStoragePermission()
        // Button states mirror the setting. Show-type is selected for list view, sort is selected
        // when not ascending, and new-dir is enabled only for the all-files type.
        mShowTypeImg.isSelected = !mFBSetting.grid
        mSortImg.isSelected = !mFBSetting.isAscending()
        mFileTypeBtns[mFBSetting.fileType].isSelected = true
        mNewDirImg.isEnabled = mFBSetting.fileType == FBSetting.FILE_TYPE_ALL
    }

    override fun initListeners(intent: Intent?, savedInstanceState: Bundle?) {
        mPathLayout.setOnPathClickListener(this)
        mLeftNV.setOnNavigationItemReselectedListener(this)
    }

    override fun initViews(intent: Intent?, savedInstanceState: Bundle?) {
        mLeftNV.setup(supportFragmentManager, R.id.fragment_container)
    }

    override val layoutId: Int get() {
        return R.layout.activity_main
    }

    /**
     * Picks the tab whose volume path is contained in the given path and asks its fragment to open
     * that path. resetAfter is passed through unchanged. This does nothing when the cards are not
     * loaded yet; showSdCards calls it again after loading.
     */
    private fun selectMatchingPath(path: String?, resetAfter: Boolean = false) {
        if (path != null && path.isNotEmpty()) {
            sdCardInfos?.let {
                for (i in it.indices) {
                    val info = it[i]
                    // The loop does not stop at the first hit. Each matching card is selected in
                    // turn, so the last match in list order ends up selected.
                    if (path.contains(info.path)) {
                        mLeftNV.setSelectPosition(i)
                        (mLeftNV.currentFragment as? BrowserView)?.showPath(
                            path,
                            selectFile,
                            resetAfter
                        )
                    }
                }
            }
        }
    }

    // bottoms view
    private fun setFocusableForMode(isSelectionMode: Boolean) {
        // Only the visible face of the toolbar takes focus, so focus never moves to buttons on the
        // hidden face.
        mSelectAllImg.isFocusable = isSelectionMode
        mCopyImg.isFocusable = isSelectionMode
        mCutImg.isFocusable = isSelectionMode
        mDeleteImg.isFocusable = isSelectionMode
        mShareImg.isFocusable = isSelectionMode
        mCompleteTV.isFocusable = isSelectionMode

        mUndoImg.isFocusable = !isSelectionMode
        mRedoImg.isFocusable = !isSelectionMode
        mEditImg.isFocusable = !isSelectionMode
        mNewDirImg.isFocusable = !isSelectionMode
        mShowTypeImg.isFocusable = !isSelectionMode
        mSortImg.isFocusable = !isSelectionMode
        // Focus is moved to the first useful button of the new face: complete in selection mode,
        // edit otherwise.
        if (isSelectionMode) {
            mCompleteTV.requestFocus()
        } else {
            mEditImg.requestFocus()
        }
    }

    //region activity
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Passes the grant results on so that loadSdCardList runs on success and the rationale or
        // denial handlers run otherwise.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        handlePermissionResult(
            requestCode,
            grantResults
        )
    }

    //region permission
    @NeedsPermission(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * sdCardInfos is null until showSdCards runs. Mount events in that window go to
     * pendingSdCardInfos, which exists only from the end of the first load on. Before that, the
     * safe call drops them.
     */
    fun loadSdCardList() {
        sdCardInfos = null
        // The cards arrive in showSdCards.
        addDisposable(mPresenter.loadSdCards(this))
        pendingSdCardInfos = mutableListOf()
    }

    @OnShowRationale(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Shown before asking again. The request object lets the dialog go on with or cancel the
     * permission request.
     */
    fun showStorageRationale(request: PermissionRequest) {
        showRationaleDialog(R.string.rationale_storage, request)
    }

    @OnPermissionDenied(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Without storage access no cards are loaded, so the navigation stays empty and only this
     * error toast is shown.
     */
    fun onStoragePermissionDenied() {
        showErrorToast(R.string.error_storage)
    }

    //endregion
    //region callback listener
    override fun onPathSelected(path: String) {
        // Example: with an accepted click at 1000 ms, a click at 1300 is rejected with a toast and
        // lastClickTime stays 1000, so a click at 1501 goes through.
        val now = System.currentTimeMillis()
        if (now - lastClickTime > 500) {
            (mLeftNV.currentFragment as? BrowserView)?.showPath(path, selectFile, false)
            lastClickTime = now
        } else {
            Toast.makeText(this, getString(R.string.fast_click_warming), Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Reselecting the tab that is already open while its fragment is in selection mode disables
     * the undo and redo buttons.
     */
    override fun onItemReselected(
        item: LeftNavigationView.TabInfo,
        position: Int
    ) {
        val fragment = mLeftNV.currentFragment as? BrowserView
        if (fragment != null && fragment.isSelectionMode) {
            showDialog(false)
            setEditable(false)
        }
    }

    @OnClick(R.id.all_btn, R.id.pic_btn, R.id.txt_btn, R.id.av_btn)
    fun onFileType(view: View) {
        // Tapping the type that is already selected does nothing, so the fragment is not told
        // again and nothing is saved again.
        if (!view.isSelected) {
            var position: Int = 0
            for (i in mFileTypeBtns.indices) {
                if (mFileTypeBtns[i] == view) {
                    mFileTypeBtns[i].isSelected = true
                    position = i
                } else {
                    mFileTypeBtns[i].isSelected = false
                }
            }

            // The index of the tapped button becomes the file type, so tapping txt_btn stores 2.
            // Creating a folder is allowed only in the all-files type.
            mFBSetting.fileType = position
            mNewDirImg.isEnabled = position == FBSetting.FILE_TYPE_ALL
            (mLeftNV.currentFragment as? BrowserView)?.setSortMode(position)
            SettingStore.save(this, mFBSetting)
        }
    }

    @OnClick(R.id.exit_tv)
    fun onExit() {
        // Ends the whole app through the shared activity stack, not just this screen.
        ActivityStack.getInstance().exitApp(this)
    }

    @OnClick(R.id.about_tv)
    fun onAbout() {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_about, null)
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .create()
        val btnCancel = dialogView.findViewById<TextView>(R.id.tvAboutCancel)
        // The about layout has no buttons of its own, so the cancel text view is wired to dismiss
        // the dialog.
        btnCancel?.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
        })

        dialog.show()

        // The window size is set after show() so it applies to the window being shown. The values
        // are in pixels.
        val window = dialog.window
        if (window != null) {
            val lp = window.attributes
            lp.width = 540
            lp.height = 360
            window.attributes = lp
        }
    }




    @OnClick(R.id.undo_img)
    fun onUndo() {
        (mLeftNV.currentFragment as? BrowserView)?.clearSelection()
    }

    @OnClick(R.id.redo_img)
    fun onRedo() {
        (mLeftNV.currentFragment as? BrowserView)?.refresh()
    }

    @OnClick(R.id.edit_img)
    fun onEdit() {
        // Enters selection mode. The navigation and the path bar are disabled so the tab and
        // folder cannot change while items are being selected.
        if (mBottomSV.canFlip()) {
            mLeftNV.isEnabled = false
            mPathLayout.isEnabled = false
            mBottomSV.flip()

            setFocusableForMode(true)

            // countItems(true) gives the number of selectable items; when no BrowserView is shown
            // it counts as 0. Select-all is enabled only if there is something to select. Copy,
            // cut, delete and share stay disabled until a selection exists.
            var total = (mLeftNV.currentFragment as? BrowserView)?.countItems(true)
            if (total == null) total = 0
            mSelectAllImg.isEnabled = total > 0
            mSelectAllImg.isSelected = false
            mCopyImg.isEnabled = false
            mCutImg.isEnabled = false
            mDeleteImg.isEnabled = false
            mShareImg.isEnabled = false
        }
    }

    @OnClick(R.id.new_dir_img)
    fun onNewDir() {
        (mLeftNV.currentFragment as? BrowserView)?.showNoResults()
    }

    @OnClick(R.id.show_type_img)
    fun onShowType(view: View) {
        // Toggles between grid and list, tells the fragment the new grid flag, and marks the
        // button selected when in list view. The result is stored at once.
        mFBSetting.grid = !mFBSetting.grid
        (mLeftNV.currentFragment as? BrowserView)?.setLoading(mFBSetting.grid)
        view.isSelected = !mFBSetting.grid
        SettingStore.save(this, mFBSetting)
    }

    @OnClick(R.id.sort_img)
    fun onSort(view: View) {
        // Moves sortType one step up when it counts as ascending and one step down otherwise. The
        // button's selected state then shows whether the new value counts as descending.
        mFBSetting.sortType =
            if (mFBSetting.isAscending()) mFBSetting.sortType + 1 else mFBSetting.sortType - 1
        (mLeftNV.currentFragment as? BrowserView)?.setViewMode(mFBSetting.sortType)
        view.isSelected = mFBSetting.isDescending()
        SettingStore.save(this, mFBSetting)
    }

    @OnLongClick(R.id.sort_img)
    fun onSortType(view: View): Boolean {
        // Long-press opens a popup with every sort type and the current one marked. The choice
        // comes back in onSortSelected.
        SortPopupWindow.Builder(this)
            .withSortType(mFBSetting.sortType)
            .withListener(this)
            .show(view)
        // Returning true consumes the long-press, so onSort does not also run on release.
        return true
    }

    @OnClick(R.id.select_all_img)
    fun onSelectAll(view: View) {
        // The button's selected state toggles select-all. The fragment is asked to select or clear
        // all, and a result of -1 means nothing changed, so the buttons stay as they are.
        val selected = view.isSelected
        val position = (mLeftNV.currentFragment as? BrowserView)?.getPosition(!selected)
        if (position == null || position != -1) {
            val currentPath = (mLeftNV.currentFragment as? BrowserView)?.getCurrentPath()
            val file = File(currentPath!!)
            // Copy and share need only a selection. Cut and delete also need write access to the
            // current directory.
            mCopyImg.isEnabled = !selected
            mCutImg.isEnabled = !selected && file.canWrite()
            mDeleteImg.isEnabled = !selected && file.canWrite()
            mShareImg.isEnabled = !selected
            view.isSelected = !selected
        }
    }

    @OnClick(R.id.copy_img)
    fun onCopy() {
        // Hands the card list to the fragment so it can offer destinations. false marks a copy;
        // onCut passes true for a move.
        getSdCards()?.let { (mLeftNV.currentFragment as? BrowserView)?.setStorageCards(it, false) }
    }

    @OnClick(R.id.cut_img)
    fun onCut() {
        getSdCards()?.let { (mLeftNV.currentFragment as? BrowserView)?.setStorageCards(it, true) }
    }

    @OnClick(R.id.delete_img)
    fun onDelete() {
        (mLeftNV.currentFragment as? BrowserView)?.setCurrentPosition(null)
    }

    @OnClick(R.id.share_img)
    fun onShare() {
        (mLeftNV.currentFragment as? BrowserView)?.setFileItem(null)
    }

    @OnClick(R.id.complete_tv)
    fun onComplete() {
        // Leaves selection mode: flips back to the normal face, lets the fragment leave selection
        // with countItems(false), then re-enables navigation and the path bar.
        if (mBottomSV.canFlip()) {
            mBottomSV.flip()

            setFocusableForMode(false)

            (mLeftNV.currentFragment as? BrowserView)?.countItems(false)

            mLeftNV.isEnabled = true
            mPathLayout.isEnabled = true
        }
    }

    /**
     * Turns a mounted volume into an SDCardInfo. If the card list is loaded, it gets a new tab at
     * the end and a TYPE_MOUNTED StorageItem; otherwise it is queued in pendingSdCardInfos for
     * showSdCards.
     */
    override fun onMounted(storageVolume: StorageVolume) {
        val sdCardInfo: SDCardInfo
        // On N and later, only getPath and getUserLabel are reached through reflection. The state,
        // removable, primary and description values use the public StorageVolume API.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                val getPath = StorageVolume::class.java.getMethod("getPath")
                val getUserLabel = StorageVolume::class.java.getMethod("getUserLabel")
                sdCardInfo = SDCardInfo()
                sdCardInfo.path = getPath.invoke(storageVolume) as String
                // The label falls back from the user label to the description, then to the last
                // path segment. For example, "/storage/usb0" becomes "usb0".
                var label = getUserLabel.invoke(storageVolume) as? String
                if (label == null) {
                    label = storageVolume.getDescription(this)
                }
                if (label == null) {
                    label = File(sdCardInfo.path).name
                }
                sdCardInfo.label = label.orEmpty()
                sdCardInfo.state = storageVolume.state
                sdCardInfo.isRemovable = storageVolume.isRemovable
                sdCardInfo.isPrimary = storageVolume.isPrimary
                sdCardInfo.total = FileUtil.getTotalSpace(sdCardInfo.path)
                sdCardInfo.available = FileUtil.getAvailableSpace(sdCardInfo.path)

                // Caches the volume under its path so other code can look the StorageVolume up by
                // path.
                StorageVolumes.cacheVolume(sdCardInfo.path, storageVolume)
                AppLog.FormattedLogger.debug("mounted $sdCardInfo")
                // Volumes reported in any other state are logged and cached but get no tab.
                if (sdCardInfo.state == Environment.MEDIA_MOUNTED) {
                    if (sdCardInfos != null) {
                        val bundle = Bundle()
                        bundle.putParcelable("sdcard_info", sdCardInfo)
                        bundle.putParcelable("bottom_setting", mFBSetting)
                        // If the requested path lies on this volume, the tab opens there. For
                        // example, a path of /storage/usb0/photos on card /storage/usb0 opens at
                        // photos, and other cards open at their root.
                        val tabPath =
                            if (path != null && path!!.contains(sdCardInfo.path)) path else sdCardInfo.path
                        bundle.putString("path", tabPath)
                        bundle.putBoolean("select_file", selectFile)
                        val drawable =
                            if (sdCardInfo.isPrimary) R.mipmap.ic_inner_storage else R.mipmap.ic_out_storage
                        val usedSize = sdCardInfo.getUsedSize(this)
                        val totalSize = sdCardInfo.getTotalSize(this)
                        mLeftNV.addTab(
                            sdCardInfo.label,
                            sdCardInfo.path,
                            drawable,
                            FilesFragment::class.java,
                            bundle,
                            "$usedSize/$totalSize"
                        )
                        sdCardInfos!!.add(sdCardInfo)
                        // The new card is the last list entry and the last tab, so size - 1 is its
                        // index in both.
                        RxBus.instance.post(StorageItem(StorageItem.TYPE_MOUNTED, sdCardInfos!!.size - 1, sdCardInfo))
                    } else {
                        // the card list is not loaded yet, keep the volume until it is
                        pendingSdCardInfos?.add(sdCardInfo)
                    }
                }

            } catch (e: NoSuchMethodException) {
                // A reflection failure is only printed. The volume then gets no tab and is neither
                // queued nor cached.
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        } else {
            try {

                // Before N every StorageVolume member is reached through reflection on the class
                // name, including the description, which takes the Context.
                val c = Class.forName("android.os.storage.StorageVolume")
                val getPath = c.getMethod("getPath")
                val isRemovable = c.getMethod("isRemovable")
                val isPrimary = c.getMethod("isPrimary")
                val getState = c.getMethod("getState")
                val getDescription = c.getMethod("getDescription", Context::class.java)
                val getUserLabel = c.getMethod("getUserLabel")

                sdCardInfo = SDCardInfo()
                val mPrimary = isPrimary.invoke(storageVolume) as Boolean
                val mRemovable = isRemovable.invoke(storageVolume) as Boolean
                sdCardInfo.path = getPath.invoke(storageVolume) as String

                var label = getUserLabel.invoke(storageVolume) as? String
                if (label == null) {
                    label = getDescription.invoke(storageVolume, this@MainActivity) as? String
                }
                if (label == null) {
                    label = File(sdCardInfo.path).name
                }
                sdCardInfo.label = label.orEmpty()
                // On this branch the state is the string returned by getState and is compared
                // below with Environment.MEDIA_MOUNTED.
                sdCardInfo.state = getState.invoke(storageVolume) as String
                sdCardInfo.isRemovable = mRemovable
                sdCardInfo.isPrimary = mPrimary
                sdCardInfo.total = FileUtil.getTotalSpace(sdCardInfo.path)
                sdCardInfo.available = FileUtil.getAvailableSpace(sdCardInfo.path)

                StorageVolumes.cacheVolume(sdCardInfo.path, storageVolume)
                AppLog.FormattedLogger.debug("mounted $sdCardInfo")

                // Same handling as on N and later: only mounted volumes get a tab or are queued.
                if (sdCardInfo.state == Environment.MEDIA_MOUNTED) {
                    if (sdCardInfos != null) {
                        val bundle = Bundle()
                        bundle.putParcelable("sdcard_info", sdCardInfo)
                        bundle.putParcelable("bottom_setting", mFBSetting)
                        val tabPath =
                            if (path != null && path!!.contains(sdCardInfo.path)) path else sdCardInfo.path
                        bundle.putString("path", tabPath)
                        bundle.putBoolean("select_file", selectFile)
                        val drawable =
                            if (sdCardInfo.isPrimary) R.mipmap.ic_inner_storage else R.mipmap.ic_out_storage
                        val usedSize = sdCardInfo.getUsedSize(this)
                        val totalSize = sdCardInfo.getTotalSize(this)
                        mLeftNV.addTab(
                            sdCardInfo.label,
                            sdCardInfo.path,
                            drawable,
                            FilesFragment::class.java,
                            bundle,
                            "$usedSize/$totalSize"
                        )
                        sdCardInfos!!.add(sdCardInfo)
                        RxBus.instance.post(StorageItem(StorageItem.TYPE_MOUNTED, sdCardInfos!!.size - 1, sdCardInfo))
                    } else {
                        pendingSdCardInfos?.add(sdCardInfo)
                    }
                }
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }

        }

    }

    /**
     * Finds the loaded card with the same path as the volume, removes it from the list and its tab
     * at the same index, and posts TYPE_UNMOUNTED. Before loading, it drops the matching pending
     * entries instead.
     */
    override fun onUnmounted(storageVolume: StorageVolume) {
        var sdCardInfo: SDCardInfo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                val getPath = StorageVolume::class.java.getMethod("getPath")
                val getUserLabel = StorageVolume::class.java.getMethod("getUserLabel")

                // A full SDCardInfo is built, but only its path is used for matching below.
                sdCardInfo = SDCardInfo()
                sdCardInfo.path = getPath.invoke(storageVolume) as String
                var label = getUserLabel.invoke(storageVolume) as? String
                if (label == null) {
                    label = storageVolume.getDescription(this)
                }
                if (label == null) {
                    label = File(sdCardInfo.path).name
                }
                sdCardInfo.label = label.orEmpty()
                sdCardInfo.state = storageVolume.state
                sdCardInfo.isRemovable = storageVolume.isRemovable
                sdCardInfo.isPrimary = storageVolume.isPrimary
                sdCardInfo.total = FileUtil.getTotalSpace(sdCardInfo.path)
                sdCardInfo.available = FileUtil.getAvailableSpace(sdCardInfo.path)

                StorageVolumes.cacheVolume(sdCardInfo.path, storageVolume)

                if (sdCardInfos != null) {
                    var deleted = false
                    var position = 0
                    // The loop stops at the first match, because removeAt shifts the later entries
                    // and the index range was fixed before the loop started.
                    for (i in sdCardInfos!!.indices) {
                        val info = sdCardInfos!![i]
                        if (info.path == sdCardInfo.path) {
                            sdCardInfos!!.removeAt(i)
                            deleted = true
                            position = i
                            // The event carries the stored card and its old index, so listeners
                            // can find what they held at that position.
                            RxBus.instance.post(StorageItem(StorageItem.TYPE_UNMOUNTED, i, info))
                            break
                        }
                    }
                    if (deleted) {
                        // The tab is removed at the same index as the list entry, which keeps both
                        // aligned for later events.
                        mLeftNV.removeTabAt(position)
                    }
                } else {
                    // Unmounting before the load finishes cancels a queued mount for the same
                    // path.
                    pendingSdCardInfos?.removeAll { it.path == sdCardInfo.path }
                }

            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        } else {
            try {

                val c = Class.forName("android.os.storage.StorageVolume")
                val getPath = c.getMethod("getPath")
                val isRemovable = c.getMethod("isRemovable")
                val isPrimary = c.getMethod("isPrimary")
                val getState = c.getMethod("getState")
                val getDescription = c.getMethod("getDescription", Context::class.java)
                val getUserLabel = c.getMethod("getUserLabel")

                sdCardInfo = SDCardInfo()
                val mPrimary = isPrimary.invoke(storageVolume) as Boolean
                val mRemovable = isRemovable.invoke(storageVolume) as Boolean
                sdCardInfo.path = getPath.invoke(storageVolume) as String

                var label = getUserLabel.invoke(storageVolume) as? String
                if (label == null) {
                    label = getDescription.invoke(storageVolume, this@MainActivity) as? String
                }
                if (label == null) {
                    label = File(sdCardInfo.path).name
                }
                sdCardInfo.label = label.orEmpty()
                sdCardInfo.state = getState.invoke(storageVolume) as String
                sdCardInfo.isRemovable = mRemovable
                sdCardInfo.isPrimary = mPrimary
                sdCardInfo.total = FileUtil.getTotalSpace(sdCardInfo.path)
                sdCardInfo.available = FileUtil.getAvailableSpace(sdCardInfo.path)

                StorageVolumes.cacheVolume(sdCardInfo.path, storageVolume)

                if (sdCardInfos != null) {
                    var deleted = false
                    var position = 0
                    for (i in sdCardInfos!!.indices) {
                        val info = sdCardInfos!![i]
                        if (info.path == sdCardInfo.path) {
                            sdCardInfos!!.removeAt(i)
                            deleted = true
                            position = i
                            RxBus.instance.post(StorageItem(StorageItem.TYPE_UNMOUNTED, i, info))
                            break
                        }
                    }
                    if (deleted) {
                        mLeftNV.removeTabAt(position)
                    }
                } else {
                    pendingSdCardInfos?.removeAll { it.path == sdCardInfo.path }
                }
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }

        }
    }
    //endregion


    override fun showDialog(isShow: Boolean) {
        // Disables or enables the undo button; onItemReselected calls this with false.
        mUndoImg.isEnabled = isShow
    }

    override fun setEditable(editable: Boolean) {
        // Disables or enables the redo button.
        mRedoImg.isEnabled = editable
    }

    override fun showToast(path: String) {
        // Receives the fragment's current path and shows it in the path bar.
        mPathLayout.setPath(path)
    }

    override fun updateSort(selectedAll: Boolean, enabled: Boolean, sortType: Int) {
        // Called by the fragment after a selection change to set select-all and the action
        // buttons.
        mSelectAllImg.isSelected = selectedAll
        mCopyImg.isEnabled = enabled
        // Cut and delete also need the current directory to be writable, as in onSelectAll.
        val writable = File((mLeftNV.currentFragment as? BrowserView)?.getCurrentPath() ?: "").canWrite()
        mCutImg.isEnabled = enabled && writable
        mDeleteImg.isEnabled = enabled && writable
        mShareImg.isEnabled = enabled
    }

    override fun refreshSdCards() {
        // Asking for a card refresh leaves selection mode through onComplete.
        onComplete()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in initData as "bottom_setting".
        outState.putParcelable("bottom_setting", mFBSetting)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            path = intent.getStringExtra("path")
            // A missing "type" extra keeps the current type, unlike initData, which defaults to 0.
            var type = intent.getIntExtra("type", mFBSetting.fileType)
            selectFile = intent.getBooleanExtra("select_file", false)
            if (type > 3) type = 0
            var reset = false
            // Only a real type change updates the buttons and sets reset, which tells showPath to
            // reset after it opens the path.
            if (mFBSetting.fileType != type) {
                mFileTypeBtns[mFBSetting.fileType].isSelected = false
                mFBSetting.fileType = type
                mFileTypeBtns[mFBSetting.fileType].isSelected = true
                mNewDirImg.isEnabled = type == FBSetting.FILE_TYPE_ALL
                reset = true
            }
            // If the cards are not loaded yet this does nothing, and showSdCards selects the path
            // after loading.
            selectMatchingPath(path, reset)
        }
    }

    override fun onSortSelected(sortType: Int) {
        // Applies the type picked in the long-press popup, passes it to the fragment, and saves
        // it.
        mFBSetting.sortType = sortType
        (mLeftNV.currentFragment as? BrowserView)?.setViewMode(mFBSetting.sortType)
        SettingStore.save(this, mFBSetting)
    }

    /**
     * Rebuilds the card list from a fresh load. Tabs are added in list order, so index i in
     * sdCardInfos is always tab i in mLeftNV. onUnmounted, onMounted and the refresh subscription in
     * onStart all depend on that.
     */
    override fun showSdCards(sdcardInfos: List<SDCardInfo>) {
        // Replaces the whole list. Tabs already added by an earlier load are not removed here.
        sdCardInfos = sdcardInfos.toMutableList()

        // only mounted cards get a tab, the others are dropped from the list
        sdCardInfos!!.removeAll {
            // removeAll is used to add tabs as a side effect. Each mounted card gets a tab in list
            // order and is kept; any other card returns true and is dropped, so it never gets an
            // index.
            var show = false
            if (it.state != Environment.MEDIA_MOUNTED) {
                show = false
            } else {
                val bundle = Bundle()
                bundle.putParcelable("sdcard_info", it)
                bundle.putParcelable("bottom_setting", mFBSetting)
                // As in onMounted, a card that holds the requested path opens there instead of at
                // its root.
                val tabPath = if (path != null && path!!.contains(it.path)) path else it.path
                bundle.putString("path", tabPath)
                bundle.putBoolean("select_file", selectFile)
                val drawable =
                    if (it.isPrimary) R.mipmap.ic_inner_storage else R.mipmap.ic_out_storage
                val usedSize = it.getUsedSize(this)
                val totalSize = it.getTotalSize(this)
                mLeftNV.addTab(
                    it.label,
                    it.path,
                    drawable,
                    FilesFragment::class.java,
                    bundle,
                    "$usedSize/$totalSize"
                )
                show = true
            }
            // Keep when shown: removeAll drops entries for which the predicate returns true.
            !show
        }

        // Merges mounts that arrived during the load. Example: the load returns A mounted and B
        // unmounted, and the queue holds A and C. Only A gets a tab at first; here C gets a tab
        // and A is dropped from the queue, so the list becomes [A, C], matching the tab order.
        pendingSdCardInfos?.removeAll {
            val contains = sdCardInfos!!.any { v -> v.path == it.path }
            if (!contains) {
                val bundle = Bundle()
                bundle.putParcelable("sdcard_info", it)
                bundle.putParcelable("bottom_setting", mFBSetting)
                val tabPath = if (path != null && path!!.contains(it.path)) path else it.path
                bundle.putString("path", tabPath)
                bundle.putBoolean("select_file", selectFile)
                val drawable =
                    if (it.isPrimary) R.mipmap.ic_inner_storage else R.mipmap.ic_out_storage
                val usedSize = it.getUsedSize(this)
                val totalSize = it.getTotalSize(this)
                mLeftNV.addTab(
                    it.label,
                    it.path,
                    drawable,
                    FilesFragment::class.java,
                    bundle,
                    "$usedSize/$totalSize"
                )
            }
            // Queued cards already in the list are removed from the queue; the rest stay in it to
            // be appended below.
            contains
        }
        // Appended after the loaded cards in the same order their tabs were added, so indices
        // still match the tabs.
        pendingSdCardInfos?.let { sdCardInfos!!.addAll(it) }
        pendingSdCardInfos?.clear()

        // Now that the tabs exist, the tab for the requested path can be selected.
        selectMatchingPath(path)
    }

    override fun showError(error: String) {
        showErrorToast(error)
    }

    override fun onPause() {
        // Releases the receiver registered in onResume. Mount changes while paused are not
        // delivered to this activity.
        unregisterUsbReceiver()
        super.onPause()
    }

    private fun unregisterUsbReceiver() {
        // The null check and reset let onPause run more than once, and let onResume register a new
        // receiver.
        if (usbReceiver != null) {
            unregisterReceiver(usbReceiver)
            usbReceiver = null
        }
    }

}
