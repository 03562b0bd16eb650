/*
 * Loads the list of storage volumes through the repository and passes the list, or an error
 * message, to the activity-scoped View. The Context goes straight to the repository, and the
 * returned Disposable lets the caller stop the load.
 */
package com.hikvision.filebrowser.presentation.presenter

import android.content.Context
import com.hikvision.filebrowser.data.repository.BaseSubscriber
import com.hikvision.filebrowser.data.repository.FileRepository
import com.hikvision.filebrowser.presentation.dagger2.scopes.ActivityScope
import com.hikvision.filebrowser.presentation.model.SDCardInfo
import io.reactivex.disposables.Disposable
import javax.inject.Inject

@ActivityScope
class SDCardPresenter @Inject constructor() {

    @Inject
    lateinit var mView: View

    @Inject
    lateinit var mRepository: FileRepository

    fun loadSdCards(context: Context): Disposable = mRepository.loadSdCards(context, object : BaseSubscriber<List<SDCardInfo>>() {

        override fun onSuccess(t: List<SDCardInfo>) {
            mView.showSdCards(t)
        }

        override fun onApiError(code: Int, error: String) {
            // Only the message reaches the view, and the numeric code is dropped, because
            // View.showError takes a single parameter.
            mView.showError(error)
        }
    })

    interface View {
        fun showError(message: String)

        fun showSdCards(cards: List<SDCardInfo>)
    }
}
