/*
 * Adds an RxJava CompositeDisposable to the base fragment. Subscriptions registered through
 * addDisposable are disposed with the view by default, or only when the fragment is destroyed if
 * setDisposeOnViewDestroy(false) was called. The container exists from onCreate until onDestroy
 * sets it to null.
 */
package com.hikvision.filebrowser.view.fragment

import android.os.Bundle
import android.view.View
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * This is the base class for all fragments in hik application. It provides ui resources reclaim
 * and space between app layer and data layer async calculation.
 *
 */
abstract class BaseHikFragment : BaseFragment() {

    private var disposables: CompositeDisposable? = null

    private var disposeOnViewDestroy = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Created before super.onCreate because that call runs initData, where subclasses may
        // already add disposables.
        disposables = CompositeDisposable()
        super.onCreate(savedInstanceState)
    }

    override fun initData(arguments: Bundle?, savedInstanceState: Bundle?) {

    }

    override fun initViews(arguments: Bundle?, view: View, savedInstanceState: Bundle?) {
    }

    override fun setupViews(arguments: Bundle?, view: View, savedInstanceState: Bundle?) {
    }

    fun addDisposable(disposable: Disposable?) {
        if (disposable != null) {
            // After onDestroy the container is null, so the disposable is dropped without being
            // tracked or disposed.
            disposables?.add(disposable)
        }
    }

    fun removeDisposable(disposable: Disposable?) {
        if (disposable != null) {
            if (disposables != null) {
                // CompositeDisposable.remove also disposes the removed item, so both branches
                // leave it disposed.
                disposables!!.remove(disposable)
            } else {
                disposable.dispose()
            }
        }
    }

    protected fun setDisposeOnViewDestroy(disposeOnViewDestroy: Boolean) {
        this.disposeOnViewDestroy = disposeOnViewDestroy
    }

    override fun onDestroyView() {
        if (disposeOnViewDestroy) {
            disposables?.clear()
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        if (disposables?.isDisposed == false) {
            disposables?.clear()
            disposables = null
        }
        super.onDestroy()
    }
}
