/*
 * An abstract base screen that sets the layout named by layoutId, binds views with ButterKnife and
 * then runs four setup hooks in a fixed order. It also adds helpers for toasts, fragment
 * transactions, permission-rationale dialogs and the soft keyboard. onCreate adds the activity to
 * ActivityStack. The released flag makes removal from that stack happen once, in whichever comes
 * first: onPause or onStop while finishing, or onDestroy. started is true between onStart and
 * onStop and is read through isStarted.
 */
package com.hikvision.filebrowser.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.toast.Toaster
import butterknife.ButterKnife
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
import com.hikvision.filebrowser.common.HikApplication
import com.hikvision.filebrowser.presentation.util.AppLog
import com.hikvision.filebrowser.view.util.ActivityStack
import dagger.android.support.DaggerAppCompatActivity
import display.interactive.filebrowser.R
import permissions.dispatcher.PermissionRequest

abstract class BaseActivity : DaggerAppCompatActivity() {

    /**
     * Set in onStart and cleared in onStop, so it is true only while the activity is started.
     */
    private var started = false
    /**
     * Guards unregisterActivity so it runs once per instance, whichever of the three lifecycle
     * callbacks reaches it first.
     */
    private var released = false

    val hikApplication: HikApplication
        get() = application as HikApplication

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cleared here so that the first later check in onPause, onStop or onDestroy sees false
        // and unregisters.
        released = false
        // 添加到Activity栈中
        ActivityStack.getInstance().addActivity(this)
        // setContentView must run before ButterKnife.bind, because binding looks up view ids in
        // the layout that was just inflated.
        setContentView(layoutId)
        ButterKnife.bind(this)
        // Inside run, `this` is the activity's intent. parseIntent goes first so that views and
        // data can use the parsed arguments. Listeners go last, after the views they attach to
        // exist. savedInstanceState is null on a first launch.
        intent.run {
            // 解析参数
            parseIntent(this, savedInstanceState)
            // 初始化视图
            initViews(this, savedInstanceState)
            // 初始化数据
            initData(this, savedInstanceState)
            // 初始化视图监听器
            initListeners(this, savedInstanceState)
        }
    }

    override fun onStart() {
        super.onStart()
        // For a subclass named MainActivity the tag is "Hik-MainActivity". It is set again on
        // every onStart, so it follows the activity that started most recently.
        val tag = "Hik-" + javaClass.simpleName
        AppLog.init(tag)
        started = true
    }

    /**
     * 显示动态权限申请的说明对话框
     * @param message
     * @param request
     */
    protected fun showRationaleDialog(message: String, request: PermissionRequest) {
        // The dialog is not cancelable, so it closes only through a button. Allow calls
        // request.proceed and deny calls request.cancel, so one of them is always reached.
        MaterialDialog.Builder(this)
                .content(message)
                .positiveText(R.string.allow)
                .onPositive(PositiveClickListener(request))
                .negativeText(R.string.deny)
                .onNegative(NegativeClickListener(request))
                .cancelable(false)
                .show()
    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    protected fun showRationaleDialog(@StringRes messageResId: Int, request: PermissionRequest) {
        showRationaleDialog(getString(messageResId), request)
    }

    /**
     * 同意按钮的动作
     */
    private class PositiveClickListener(private val request: PermissionRequest) : SingleButtonCallback {
        override fun onClick(dialog: MaterialDialog, action: DialogAction) {
            request.proceed()
        }
    }

    /**
     * 拒绝按钮的动作
     */
    private class NegativeClickListener(private val request: PermissionRequest) : SingleButtonCallback {
        override fun onClick(dialog: MaterialDialog, action: DialogAction) {
            request.cancel()
        }
    }

    // No @JvmOverloads: its showToast(String) would clash with MainActivity's StorageView.showToast.
    fun showToast(content: String, duration: Int = Toast.LENGTH_SHORT,
                  gravity: Int = Gravity.BOTTOM) =
            Toaster.show(this, content, duration, gravity).show()

    @JvmOverloads
    fun showToast(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT,
                  gravity: Int = Gravity.BOTTOM) {
        showToast(getString(resId), duration, gravity)
    }

    /**
     * The typed toast helpers differ only in which Toaster method builds the toast. Each one shows
     * the toast straight away.
     */
    @JvmOverloads
    fun showInfoToast(content: String, duration: Int = Toast.LENGTH_SHORT,
                      gravity: Int = Gravity.BOTTOM) =
            Toaster.showInfo(this, content, duration, gravity).show()

    @JvmOverloads
    fun showInfoToast(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT,
                      gravity: Int = Gravity.BOTTOM) {
        showInfoToast(getString(resId), duration, gravity)
    }

    @JvmOverloads
    fun showSuccessToast(content: String, duration: Int = Toast.LENGTH_SHORT,
                         gravity: Int = Gravity.BOTTOM) =
            Toaster.showSuccess(
                    this,
                    content,
                    duration,
                    gravity
            ).show()

    @JvmOverloads
    fun showSuccessToast(@StringRes resId: Int,
                         duration: Int = Toast.LENGTH_SHORT,
                         gravity: Int = Gravity.BOTTOM) {
        showSuccessToast(getString(resId), duration, gravity)
    }

    /**
     * Warning toasts are built by Toaster.showError, and the error toasts below by
     * Toaster.showFailure.
     */
    @JvmOverloads
    fun showWarningToast(content: String, duration: Int = Toast.LENGTH_SHORT,
                         gravity: Int = Gravity.BOTTOM) =
            Toaster.showError(
                    this,
                    content,
                    duration,
                    gravity
            ).show()

    @JvmOverloads
    fun showWarningToast(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT,
                         gravity: Int = Gravity.BOTTOM) {
        showWarningToast(getString(resId), duration, gravity)
    }

    @JvmOverloads
    fun showErrorToast(content: String, duration: Int = Toast.LENGTH_SHORT,
                       gravity: Int = Gravity.BOTTOM) =
            Toaster.showFailure(
                    this,
                    content,
                    duration,
                    gravity
            ).show()

    @JvmOverloads
    fun showErrorToast(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT,
                       gravity: Int = Gravity.BOTTOM) {
        showErrorToast(getString(resId), duration, gravity)
    }

    /**
     * 新增Fragment
     * @param containerViewId fragment的容器对应的视图
     * @param fragment        fragment本身
     */
    @JvmOverloads
    protected fun addFragment(containerViewId: Int, fragment: Fragment, tag: String? = null) {
        // Each fragment helper begins and commits its own transaction. commit() runs later on the
        // main thread, and it throws IllegalStateException if called after the activity state has
        // been saved.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(containerViewId, fragment, tag)
        fragmentTransaction.commit()
    }

    /**
     * 替换Fragment
     * @param containerViewId fragment的容器对应的视图
     * @param fragment        fragment本身
     */
    @JvmOverloads
    protected fun replaceFragment(containerViewId: Int, fragment: Fragment, tag: String? = null) {
        // replace removes the fragments already in the container and then adds this one. With a
        // null tag the fragment can be found only by container id.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(containerViewId, fragment, tag)
        fragmentTransaction.commit()
    }

    /**
     * 复用已有的Fragment
     * @param fragment fragment本身
     */
    protected fun attachFragment(fragment: Fragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // attach rebuilds the view hierarchy of a fragment that detach took down earlier. The
        // fragment stays in the manager between the two calls.
        fragmentTransaction.attach(fragment)
        fragmentTransaction.commit()
    }

    /**
     * 分离已有的Fragment
     * @param fragment fragment本身
     */
    protected fun detachFragment(fragment: Fragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.detach(fragment)
        fragmentTransaction.commit()
    }

    /**
     * 移除已有的Fragment
     * @param fragment fragment本身
     */
    protected fun removeFragment(fragment: Fragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.remove(fragment)
        fragmentTransaction.commit()
    }

    /**
     * 实现点击空白区域，隐藏输入法的功能
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is checked, so one press hides the keyboard once. super is always
        // called, so the touch still reaches its target view.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // currentFocus can be null when nothing has focus; shouldHideKeyboard then returns
            // false.
            val view = currentFocus
            if (shouldHideKeyboard(view, ev)) {
                hideKeyboard(view?.windowToken)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * True only when the focused view is an EditText and the touch lies outside its on-screen
     * bounds.
     */
    protected fun shouldHideKeyboard(view: View?, event: MotionEvent): Boolean =
            view != null && view is EditText && isTouchOutside(view, event)

    protected fun isTouchOutside(v: View, event: MotionEvent): Boolean {
        val location = intArrayOf(0, 0)
        // Screen coordinates are used so they can be compared with rawX/rawY. Points on the edges
        // count as outside. Example: a 50×40 view at (100, 200) gives right = 150 and bottom =
        // 240, so rawX 150 is outside and 149 is inside.
        v.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val bottom = top + v.height
        val right = left + v.width
        return event.rawX <= left || event.rawX >= right || event.rawY <= top || event.rawY >= bottom
    }

    /**
     * 隐藏键盘
     */
    @JvmOverloads
    fun hideKeyboard(binder: IBinder? = null) {
        // 未传入窗口令牌时，使用当前焦点视图的令牌
        val token = binder ?: currentFocus?.windowToken
        if (token != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * 判断键盘是否处于打开状态
     * @return 键盘处于打开状态时，返回true，否则返回false
     */
    fun isSoftInputActive(): Boolean {
        val inputService = getSystemService(Context.INPUT_METHOD_SERVICE)
        val inputMethodManager = inputService as InputMethodManager
        // The result is InputMethodManager.isActive with no view argument, taken from the system
        // input service.
        return inputMethodManager.isActive
    }

    /**
     * 切换软键盘显示状态
     */
    fun toggleSoftInput() {
        val inputService = getSystemService(Context.INPUT_METHOD_SERVICE)
        val inputMethodManager = inputService as InputMethodManager
        // Show flags of 0 with HIDE_NOT_ALWAYS: the call opens the keyboard if it is hidden and
        // closes it if it is shown.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    fun isStarted(): Boolean = started

    override fun onPause() {
        super.onPause()
        // Only a finishing activity leaves the stack here. One that is merely paused stays
        // registered.
        if (isFinishing && !released) {
            unregisterActivity()
            released = true
        }
    }

    override fun onStop() {
        super.onStop()
        // Cleared before the check, so isStarted is false even while the activity is not
        // finishing.
        started = false
        if (isFinishing && !released) {
            unregisterActivity()
            released = true
        }
    }

    override fun onDestroy() {
        // No isFinishing check here, so an activity destroyed without finishing is still removed
        // from the stack.
        if (!released) {
            unregisterActivity()
            released = true
        }
        super.onDestroy()
    }

    /**
     * 从Activity栈中移除本Activity，一定要有此方法，
     * 用于在不同场景下，直接关掉本Activity时，方便移除本Activity
     */
    protected open fun unregisterActivity() {
        // Open for subclasses. An override should call super, or the activity stays in
        // ActivityStack.
        ActivityStack.getInstance().removeActivity(this)
    }

    /**
     * 解析需要的参数
     * @param intent intent
     * @param savedInstanceState savedInstanceState
     */
    abstract fun parseIntent(intent: Intent?, savedInstanceState: Bundle?)

    /**
     * 获取本Activity加载的布局文件Id
     * @return 布局文件的Id
     */
    @get:LayoutRes
    abstract val layoutId: Int

    /**
     * 初始化视图
     * @param intent intent
     * @param savedInstanceState savedInstanceState
     */
    abstract fun initViews(intent: Intent?, savedInstanceState: Bundle?)

    /**
     * 初始化数据
     * @param intent intent
     * @param savedInstanceState savedInstanceState
     */
    abstract fun initData(intent: Intent?, savedInstanceState: Bundle?)

    /**
     * 初始化视图控件监听器
     * @param intent intent
     * @param savedInstanceState savedInstanceState
     */
    abstract fun initListeners(intent: Intent?, savedInstanceState: Bundle?)
}
