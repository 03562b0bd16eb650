/*
 * Asks the repository to compute the size of a path asynchronously and forwards the byte count, or
 * the failure, to the injected View. The caller keeps the returned Disposable to cancel the work.
 * Injection must fill mView and mRepository before the first call.
 */
package com.hikvision.filebrowser.presentation.presenter

import com.hikvision.filebrowser.data.repository.BaseSubscriber
import com.hikvision.filebrowser.data.repository.FileRepository
import com.hikvision.filebrowser.presentation.dagger2.scopes.FragmentScope
import display.interactive.filebrowser.R
import io.reactivex.disposables.Disposable
import javax.inject.Inject

@FragmentScope
class FileSizePresenter @Inject constructor() {

    @Inject
    lateinit var mView: View

    @Inject
    lateinit var mRepository: FileRepository

    fun loadFileSize(path: String): Disposable = mRepository.calculateSize(path, object : BaseSubscriber<Long>() {

        override fun onSuccess(data: Long) {
            mView.showFileSize(data)
        }

        override fun onApiError(code: Int, error: String) {
            // The repository's error code is not used here; the view always gets the fixed
            // size-error string resource id together with the message.
            mView.showError(R.string.error_get_size, error)
        }
    })

    interface View {
        fun showError(code: Int, message: String)

        fun showFileSize(size: Long)
    }
}
