package app.filebrowser.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.toast.Toaster

@JvmOverloads
fun Activity.showToast(content: String, gravity: Int = Gravity.BOTTOM,
                       yOffset: Int = 0) {
    // Toaster.show has no offset parameter: yOffset lands in its duration slot, before gravity.
    Toaster.show(this, content,
        yOffset, gravity).show()
}

@JvmOverloads
fun Activity.showToast(@StringRes resId: Int, gravity: Int = Gravity.BOTTOM,
                          yOffset: Int = 0) {
    // getString throws Resources.NotFoundException for an unknown id.
    val content =  this.getString(resId)
    Toaster.show(this, content,
        yOffset, gravity).show()
}

@SuppressLint("ResourceType")
@JvmOverloads
fun Activity.showWarningToast(content: String, gravity: Int = Gravity.BOTTOM,
                              yOffset: Int = 0) {
    Toaster.showError(this, content,
        yOffset, gravity).show()
}

@SuppressLint("ResourceType")
@JvmOverloads
fun Activity.showWarningToast(@StringRes resId: Int, gravity: Int = Gravity.BOTTOM,
                              yOffset: Int = 0) {
    val content =  this.getString(resId)
    Toaster.showError(this, content,
        yOffset, gravity).show()
}

@SuppressLint("ResourceType")
@JvmOverloads
fun Activity.showErrorToast(content: String, gravity: Int = Gravity.BOTTOM,
                            yOffset: Int = 0) {
    Toaster.showFailure(this, content,
        yOffset, gravity).show()
}

@SuppressLint("ResourceType")
@JvmOverloads
fun Activity.showErrorToast(@StringRes resId: Int, gravity: Int = Gravity.BOTTOM,
                            yOffset: Int = 0) {
    val content =  this.getString(resId)
    Toaster.showFailure(this, content,
        yOffset, gravity).show()
}

@SuppressLint("ResourceType")
@JvmOverloads
fun Activity.showSuccessToast(content: String, gravity: Int = Gravity.BOTTOM,
                              yOffset: Int = 0) {
    Toaster.showSuccess(this, content,
        yOffset, gravity).show()
}

@SuppressLint("ResourceType")
@JvmOverloads
fun Activity.showSuccessToast(@StringRes resId: Int, gravity: Int = Gravity.BOTTOM,
                              yOffset: Int = 0) {
    val content =  this.getString(resId)
    Toaster.showSuccess(this, content,
        yOffset, gravity).show()
}

@SuppressLint("ResourceType")
@JvmOverloads
fun Activity.showInfoToast(content: String, gravity: Int = Gravity.BOTTOM,
                           yOffset: Int = 0) {
    Toaster.showInfo(this, content,
        yOffset, gravity).show()
}

@SuppressLint("ResourceType")
@JvmOverloads
fun Activity.showInfoToast(@StringRes resId: Int, gravity: Int = Gravity.BOTTOM,
                           yOffset: Int = 0) {
    val content =  this.getString(resId)
    Toaster.showInfo(this, content,
        yOffset, gravity).show()
}


/**
 * Attach the specified fragment to the AppCompatActivity
 *
 * @param fragment The fragment to re-attach.
 */
fun AppCompatActivity.attachFragment(fragment: Fragment) {
    // commit() runs the transaction later, not immediately, and throws IllegalStateException once
    // the activity has saved its state.
    supportFragmentManager.beginTransaction().apply {
        // Only re-attaches a fragment that was detached earlier; its view is rebuilt, its instance
        // kept.
        attach(fragment)
        commit()
    }
}

/**
 * Detach the specified fragment from the AppCompatActivity
 *
 * @param fragment The fragment to detach.
 */
fun AppCompatActivity.detachFragment(fragment: Fragment) {
    supportFragmentManager.beginTransaction().apply {
        // Destroys the fragment's view but keeps it in the fragment manager for a later attach.
        detach(fragment)
        commit()
    }
}

/**
 * Remove the specified fragment from the AppCompatActivity
 *
 * @param fragment The fragment to remove.
 */
fun AppCompatActivity.removeFragment(fragment: Fragment) {
    supportFragmentManager.beginTransaction().apply {
        remove(fragment)
        commit()
    }
}

/**
 * Add the specified fragment to the AppCompatActivity
 *
 * @param fragment The fragment to add.
 * @param containerViewId The container view to where add the fragment.
 * @param tag A tag to be associated with this fragment.
 */
@JvmOverloads
fun AppCompatActivity.addFragment(
    containerViewId: Int, fragment: Fragment, tag: String? = null
) {
    supportFragmentManager.beginTransaction().apply {
        // With a null tag the fragment can be found only through its container id.
        add(containerViewId, fragment, tag)
        commit()
    }
}

/**
 * Replace the specified fragment to the AppCompatActivity
 *
 * @param fragment The fragment to replace.
 * @param containerViewId The container view to where replace the fragment.
 */
@JvmOverloads
fun AppCompatActivity.replaceFragment(
    containerViewId: Int, fragment: Fragment, tag: String? = null
) {
    supportFragmentManager.beginTransaction().apply {
        // Removes every fragment already added to that container before adding this one.
        replace(containerViewId, fragment, tag)
        commit()
    }
}
