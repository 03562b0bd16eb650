/*
 * Carries out a permission decision for MainActivity, usually through BaseActivity's rationale
 * dialog. proceed asks the system for PERMISSIONS and cancel calls onStoragePermissionDenied. Both
 * do nothing once the activity has been garbage-collected.
 */
package com.hikvision.filebrowser.view.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

/**
 * 针对于文件浏览界面的权限申请
 */
class MainActivityPermissionRequest(target: MainActivity) : PermissionRequest {

    /**
     * Held weakly so a pending dialog does not keep a finished activity in memory.
     */
    private val targetRef: WeakReference<MainActivity>
    init{
        targetRef = WeakReference(target)
    }

    override fun proceed() {
        val target: MainActivity? = targetRef.get()
        if (target != null) {
            // The result arrives in onRequestPermissionsResult with REQUEST_CODE.
            ActivityCompat.requestPermissions(
                    target,
                    PERMISSIONS,
                    REQUEST_CODE)
        }
    }

    override fun cancel() {
        val target = targetRef.get()
        target?.onStoragePermissionDenied()
    }

}
