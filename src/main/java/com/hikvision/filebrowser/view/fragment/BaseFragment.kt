/*
 * Gives the app's fragments a shared lifecycle. onCreate passes arguments to initData, and
 * onCreateView inflates the subclass layout, binds ButterKnife views, then calls initViews,
 * setupViews and onViewReady in that order. Three flags (view created, visible to user, data
 * loaded) feed a lazy-load check that subclasses can query. The class also wraps permission
 * rationale dialogs, Toaster toasts and single-commit fragment transactions on either the
 * activity's manager or this fragment's child manager. Several of these helpers do nothing when no
 * context or activity is attached.
 */
package com.hikvision.filebrowser.view.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import butterknife.Unbinder
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.hikvision.filebrowser.common.HikApplication
import com.hikvision.filebrowser.presentation.util.AppLog
import dagger.android.support.DaggerFragment
import display.interactive.filebrowser.R
import kotlin.jvm.JvmField
import permissions.dispatcher.PermissionRequest
import app.toast.Toaster

/**
 * This is the base class for all fragments in application.
 */
abstract class BaseFragment : DaggerFragment() {

    /**
     * Exposed as plain Java fields so Java subclasses can read and write them directly;
     * setUserVisibleHint keeps this one current.
     */
    @JvmField
    protected var visibleToUser = false
    /**
     * True from the end of onCreateView's setup calls until onDestroyView or onDestroy.
     */
    @JvmField
    protected var viewCreated = false
    /**
     * The default loadData sets this and nothing here clears it, so it survives view recreation
     * and isLoadNeeded stays false afterwards unless a subclass resets it.
     */
    @JvmField
    protected var dataLoaded = false
    /**
     * Holds the ButterKnife binding from onCreateView so onDestroyView can release the bound view
     * references.
     */
    private var unbinder: Unbinder? = null

    @LayoutRes
    abstract fun getLayoutResId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initData runs before any view exists, so it gets only the arguments and saved state and
        // must not touch bound views.
        initData(arguments, savedInstanceState)
    }

    fun getHikApplication(): HikApplication {
        return HikApplication.getInstance()
    }

    abstract fun initData(arguments: Bundle?, savedInstanceState: Bundle?)

    override fun onStart() {
        super.onStart()
        // Passes AppLog a tag built from the concrete class name on every start; a subclass named
        // FileListFragment gives Hik-FileListFragment.
        AppLog.init("Hik-" + javaClass.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        val view = inflater.inflate(getLayoutResId(), container, false)
        // Binding has to come before initViews and setupViews so the subclass's annotated view
        // fields are filled when those run.
        unbinder = ButterKnife.bind(this, view)
        initViews(arguments, view, savedInstanceState)
        setupViews(arguments, view, savedInstanceState)
        // Set before onViewReady so isLoadNeeded can already return true inside it, for example
        // when the visible hint arrived before the view existed.
        viewCreated = true
        onViewReady(arguments, savedInstanceState)

        (view.parent as? ViewGroup)?.removeView(view)
        return view
    }

    /**
     * Called when view is created and all views are bind, so we can get views if needed.
     */
    abstract fun initViews(arguments: Bundle?, view: View, savedInstanceState: Bundle?)

    /**
     * Called when view is created and all views are bind, so we can set views state or event
     * listeners and so on. Methods that set/modify view states do not depend on the data.
     */
    abstract fun setupViews(arguments: Bundle?, view: View, savedInstanceState: Bundle?)

    /**
     * Last setup step, run with viewCreated already true, so isLoadNeeded here depends only on
     * visibility and whether data was loaded.
     */
    abstract fun onViewReady(arguments: Bundle?, savedInstanceState: Bundle?)

    protected fun showRationaleDialog(message: String, request: PermissionRequest) {
        // With no attached context no dialog appears, and the request is neither proceeded nor
        // cancelled.
        context?.let {
            MaterialDialog
                    .Builder(it)
                    .content(message)
                    .positiveText(R.string.allow)
                    .onPositive(object : MaterialDialog.SingleButtonCallback {
                        // Allowing lets the permissions library go on to the system permission
                        // request; the dialog is not cancelable, so it closes only through allow
                        // or deny.
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            request.proceed()
                        }
                    })
                    .negativeText(R.string.deny)
                    .onNegative(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            request.cancel()
                        }
                    })
                    .cancelable(false)
                    .show()
        }
    }

    protected fun showRationaleDialog(@StringRes messageResId: Int, request: PermissionRequest) {
        // getString needs an attached context, so this overload throws when detached, while the
        // String overload just skips.
        showRationaleDialog(getString(messageResId), request)
    }

    @JvmOverloads
    fun showToast(content: String, duration: Int = Toast.LENGTH_SHORT, gravity: Int = Gravity.BOTTOM) {
        context?.let {
            Toaster.showToast(it, content, duration, gravity).show()
        }
    }

    @JvmOverloads
    fun showToast(@StringRes messageResId: Int, duration: Int = Toast.LENGTH_SHORT, gravity: Int = Gravity.BOTTOM) {
        showToast(getString(messageResId), duration, gravity)
    }

    /**
     * Same pattern as showToast with a different Toaster style; the resource overloads below
     * resolve the string first and share the detached-context difference.
     */
    @JvmOverloads
    fun showInfoToast(content: String, duration: Int = Toast.LENGTH_SHORT, gravity: Int = Gravity.BOTTOM) {
        context?.let {
            Toaster.showInfo(it, content, duration, gravity).show()
        }
    }

    @JvmOverloads
    fun showInfoToast(@StringRes messageResId: Int, duration: Int = Toast.LENGTH_SHORT, gravity: Int = Gravity.BOTTOM) {
        showInfoToast(getString(messageResId), duration, gravity)
    }

    @JvmOverloads
    fun showSuccessToast(content: String, duration: Int = Toast.LENGTH_SHORT, gravity: Int = Gravity.BOTTOM) {
        context?.let {
            Toaster.showSuccess(it, content, duration, gravity).show()
        }
    }

    @JvmOverloads
    fun showSuccessToast(@StringRes messageResId: Int, duration: Int = Toast.LENGTH_SHORT, gravity: Int = Gravity.BOTTOM) {
        showSuccessToast(getString(messageResId), duration, gravity)
    }

    @JvmOverloads
    fun showWarningToast(content: String, duration: Int = Toast.LENGTH_SHORT, gravity: Int = Gravity.BOTTOM) {
        context?.let {
            Toaster.showWarning(it, content, duration, gravity).show()
        }
    }

    @JvmOverloads
    fun showWarningToast(@StringRes messageResId: Int, duration: Int = Toast.LENGTH_SHORT, gravity: Int = Gravity.BOTTOM) {
        showWarningToast(getString(messageResId), duration, gravity)
    }

    /**
     * Error toasts map to Toaster.showFailure.
     */
    @JvmOverloads
    fun showErrorToast(content: String, duration: Int = Toast.LENGTH_SHORT, gravity: Int = Gravity.BOTTOM) {
        context?.let {
            Toaster.showFailure(it, content, duration, gravity).show()
        }
    }

    @JvmOverloads
    fun showErrorToast(@StringRes messageResId: Int, duration: Int = Toast.LENGTH_SHORT, gravity: Int = Gravity.BOTTOM) {
        showErrorToast(getString(messageResId), duration, gravity)
    }

    /////////////////////////////////////////////////////////////////////////
    // FragmentManager operations
    /////////////////////////////////////////////////////////////////////////

    @JvmOverloads
    protected fun addFragment(containerViewId: Int, fragment: Fragment, tag: String? = null) {
        // Commits on the host activity's manager; when detached, activity is null and nothing
        // happens. commit() is asynchronous, so the fragment is not yet added when this returns.
        activity?.also { activity ->
            activity.supportFragmentManager.also { fm ->
                fm.beginTransaction().apply {
                    add(containerViewId, fragment, tag)
                    commit()
                }
            }
        }
    }

    @JvmOverloads
    protected fun addFragmentChild(containerViewId: Int, fragment: Fragment, tag: String? = null) {
        // Uses this fragment's child manager with no attach check, and containerViewId must lie
        // inside this fragment's own view.
        childFragmentManager.beginTransaction().apply {
            add(containerViewId, fragment, tag)
            commit()
        }
    }

    @JvmOverloads
    protected fun replaceFragment(containerViewId: Int, fragment: Fragment, tag: String? = null) {
        activity?.also { activity ->
            activity.supportFragmentManager.also { fm ->
                fm.beginTransaction().apply {
                    // replace removes every fragment in the container before adding the new one;
                    // no back stack entry is recorded, so Back does not undo it.
                    replace(containerViewId, fragment, tag)
                    commit()
                }
            }
        }
    }

    @JvmOverloads
    protected fun replaceFragmentChild(containerViewId: Int, fragment: Fragment, tag: String? = null) {
        childFragmentManager.beginTransaction().apply {
            replace(containerViewId, fragment, tag)
            commit()
        }
    }

    protected fun attachFragment(fragment: Fragment) {
        activity?.also { activity ->
            activity.supportFragmentManager.also { fm ->
                fm.beginTransaction().apply {
                    // attach recreates the view of a fragment that detachFragment detached
                    // earlier, reusing the same instance.
                    attach(fragment)
                    commit()
                }
            }
        }
    }

    protected fun attachFragmentChild(fragment: Fragment) {
        childFragmentManager.beginTransaction().apply {
            attach(fragment)
            commit()
        }
    }

    protected fun detachFragment(fragment: Fragment) {
        activity?.also { activity ->
            activity.supportFragmentManager.also { fm ->
                fm.beginTransaction().apply {
                    // detach destroys the fragment's view but keeps the fragment in the manager,
                    // so attachFragment can bring it back.
                    detach(fragment)
                    commit()
                }
            }
        }
    }

    protected fun detachFragmentChild(fragment: Fragment) {
        childFragmentManager.beginTransaction().apply {
            detach(fragment)
            commit()
        }
    }

    protected fun removeFragment(fragment: Fragment) {
        activity?.also { activity ->
            activity.supportFragmentManager.also { fm ->
                fm.beginTransaction().apply {
                    remove(fragment)
                    commit()
                }
            }
        }
    }

    protected fun removeFragmentChild(fragment: Fragment) {
        // Removes from the child manager; the fragment must have been added through it, for
        // example by addFragmentChild.
        childFragmentManager.beginTransaction().apply {
            remove(fragment)
            commit()
        }
    }

    ////////// Lazy load related methods and fields //////////

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reads the hint back from the property after super stores it; a pager showing this page
        // passes true, so visibleToUser becomes true and onVisibleToUser runs even if no view
        // exists yet.
        if (userVisibleHint) {
            visibleToUser = true
            onVisibleToUser()
        } else {
            visibleToUser = false
            onHidden()
        }
    }

    /**
     * The default loads on every visible hint without checking isLoadNeeded; overrides can gate on
     * it.
     */
    protected open fun onVisibleToUser() = loadData()

    protected open fun onHidden() {}

    /**
     * The hint arriving before onCreateView gives false because there is no view; after
     * onCreateView it gives true until loadData sets dataLoaded.
     */
    protected fun isLoadNeeded() = viewCreated && visibleToUser && !dataLoaded

    protected open fun loadData() {
        // Overrides should call super so dataLoaded is set; otherwise isLoadNeeded keeps returning
        // true.
        dataLoaded = true
    }

    override fun onDestroyView() {
        // Cleared before unbinding so lazy-load checks treat the view as gone, while dataLoaded is
        // kept.
        viewCreated = false
        unbinder?.unbind()
        super.onDestroyView()
    }

    override fun onDestroy() {
        viewCreated = false
        super.onDestroy()
    }
}
