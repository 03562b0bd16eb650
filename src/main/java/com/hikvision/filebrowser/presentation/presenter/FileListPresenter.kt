/*
 * Loads a directory listing for a fragment's view. Before asking the repository, it scans the
 * known storage volumes and turns the mounted ones into directory items named by their labels. If
 * the requested path is a strict ancestor of any volume path, the view gets those volume items at
 * "/" instead of the real directory. Otherwise the repository lists the directory asynchronously
 * and reports the result or error to the injected View. The returned Disposable lets the caller
 * cancel the request, and it is null when no request was made.
 */
package com.hikvision.filebrowser.presentation.presenter

import android.os.Environment
import com.hikvision.filebrowser.data.entity.FileItem
import com.hikvision.filebrowser.data.repository.BaseSubscriber
import com.hikvision.filebrowser.data.repository.FileRepository
import com.hikvision.filebrowser.presentation.dagger2.scopes.FragmentScope
import com.hikvision.filebrowser.presentation.model.SDCardInfo
import com.wang.baseadapter.model.ItemArray
import com.wang.baseadapter.model.ListItem
import display.interactive.filebrowser.R
import io.reactivex.disposables.Disposable
import java.io.File
import javax.inject.Inject

@FragmentScope
class FileListPresenter @Inject constructor() {

    @Inject
    lateinit var mView: View

    @Inject
    lateinit var mRepository: FileRepository

    fun loadFileList(filePath: String, title: String? = null, sdcardInfos: List<SDCardInfo>, showHide: Boolean = false): Disposable? {
        val file = File(filePath).absoluteFile
        val path = file.path

        val items = ItemArray<ListItem>()
        var hasErrorPath = false
        for (sdcardInfo in sdcardInfos) {
            // Trailing separators are trimmed and exactly one is appended, so only true
            // descendants match. For example, path "/storage" becomes the prefix "/storage/",
            // which matches "/storage/emulated/0" but not "/storageX/a"; path "/" becomes the
            // prefix "/", which matches every absolute volume path.
            if (sdcardInfo.path.startsWith(path.trimEnd(File.separatorChar) + File.separator) && sdcardInfo.path.length > path.length) {
                hasErrorPath = true
            }
            // Only volumes whose state is MEDIA_MOUNTED become items, though unmounted volumes
            // still count toward the ancestor check above.
            if (Environment.MEDIA_MOUNTED == sdcardInfo.state) {
                val item = FileItem(File(sdcardInfo.path), showHide)
                item.name = sdcardInfo.label
                item.type = FileItem.TYPE_DIR
                items.add(item)
            }
        }
        // 路径是某个存储卡的上级目录时，改为列出已挂载的存储卡
        if (hasErrorPath) {
            mView.showFileList("/", "", items, false)
            return null
        }

        // The repository's hidden flag is the inverse of showHide.
        return mRepository.listFiles(path, hidden = !showHide, subscriber = object : BaseSubscriber<ItemArray<ListItem>>() {
            override fun onSuccess(t: ItemArray<ListItem>) {
                // If no title is given, the directory's own name is shown.
                mView.showFileList(path, title ?: file.name, t, true)
            }

            override fun onApiError(code: Int, error: String) {
                // The view receives the code from codeOrDefault, given the repository code and the
                // file-list error string resource, together with the repository's message.
                mView.showError(codeOrDefault(code, R.string.error_get_file_list), error)
            }
        })
    }

    interface View {
        fun showError(code: Int, message: String)

        fun showFileList(path: String, title: String, list: ItemArray<ListItem>, isDir: Boolean)
    }
}
