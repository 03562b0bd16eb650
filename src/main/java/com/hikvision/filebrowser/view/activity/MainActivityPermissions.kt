/*
 * Extension functions that let MainActivity list SD cards only once both storage permissions are
 * held. checkStoragePermission either loads at once, hands a MainActivityPermissionRequest to
 * showStorageRationale, or asks the platform under REQUEST_CODE. The platform's answer must then
 * be passed to handlePermissionResult, which loads the list or calls onStoragePermissionDenied.
 */
package com.hikvision.filebrowser.view.activity

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * Loads the SD card list at once if both storage permissions are held. Otherwise it asks for them,
 * and shows the rationale first when the platform says one is due.
 */
fun MainActivity.checkStoragePermission() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSIONS)) {
        loadSdCardList()
    } else {// Should we show an explanation?
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSIONS)) {
            showStorageRationale(MainActivityPermissionRequest(this))
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE)
        }
    }
}

fun MainActivity.handlePermissionResult(
    requestCode: Int,
    grantResults: IntArray
) {
    // Results for other request codes are ignored. A single denied entry leads to
    // onStoragePermissionDenied.
    if (requestCode == REQUEST_CODE) {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            loadSdCardList()
        } else {
            onStoragePermissionDenied()
        }
    }
}

/**
 * The request and the result check both use this code, and an answer under any other code is
 * dropped.
 */
val REQUEST_CODE = 0
val PERMISSIONS =
    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
