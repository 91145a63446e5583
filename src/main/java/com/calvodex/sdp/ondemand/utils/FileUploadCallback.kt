/*
 * Routes the results of activity-result launchers back into the upload delegate. A picked content
 * Uri or a returned document intent ends up in onFileSelected. A permission result map decides
 * whether to launch a picker or the camera, or to show a denial message through showError. The
 * mode fixed at construction picks both the branch and the type the result is cast to, so a
 * callback given to a launcher of another kind fails with a ClassCastException. Every file
 * hand-off goes through delegate.fileDelegate cast to FileUploadDelegate.
 */
package com.calvodex.sdp.ondemand.utils

import android.Manifest
import android.app.Activity
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.calvodex.sdp.ondemand.R

/**
 * Result callback for the launchers registered by [FileUploadDelegateImpl]. Each instance is
 * bound to the [delegate] and forwards the result to its helpers.
 */
class FileUploadCallback(
    private val delegate: FileUploadDelegateImpl,
    /** Which upload activity this callback serves; selects the matching `onActivityResult` body. */
    private val mode: Int,
) : ActivityResultCallback<Any?> {
    /**
     * Generic types are erased, so the Map<String, Boolean> casts cannot be checked at runtime.
     * The maps are read only by permission-name keys.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(result: Any?) {
        when (mode) {
            // A null Uri is ignored, so neither a file nor an error is reported.
            MODE_GET_CONTENT -> (result as Uri?)?.let {
                (delegate.fileDelegate as FileUploadDelegate).onFileSelected(it)
            }

            MODE_CAPTURE -> if (result as Boolean) {
                delegate.pendingMessage?.let {
                    (delegate.fileDelegate as FileUploadDelegate).onError(it)
                }
            }

            // Only a RESULT_OK result whose intent and data Uri are both non-null reaches
            // onFileSelected. A cancelled or empty result ends silently.
            MODE_OPEN_DOCUMENT -> (result as ActivityResult).let {
                if (it.resultCode == Activity.RESULT_OK) {
                    it.data?.data?.let { file ->
                        (delegate.fileDelegate as FileUploadDelegate).onFileSelected(file)
                    }
                }
            }

            MODE_PHOTO_PERMISSIONS -> (result as Map<String, Boolean>).let {
                // Comparing with == true treats a missing key and a false value alike, so either
                // one shows the storage denial message.
                if (it[Manifest.permission.READ_EXTERNAL_STORAGE] == true) {
                    // Relaunches the picker with the MIME type stored on the delegate, so that
                    // value has to be set before the permission request goes out.
                    delegate.launchPicker(delegate.mimeType)
                } else {
                    (delegate.fileDelegate as FileUploadDelegate).getActivity()
                        .getString(R.string.asset_storage_permission_denied)
                        .let { message ->
                            delegate.showError(message)
                        }
                }
            }

            MODE_STORAGE_PERMISSIONS -> (result as Map<String, Boolean>).let {
                if (it[Manifest.permission.READ_EXTERNAL_STORAGE] == true) {
                    // Same permission test as the photo branch, but this one opens the general
                    // file picker without passing a MIME type.
                    delegate.launchFilePicker()
                } else {
                    (delegate.fileDelegate as FileUploadDelegate).getActivity()
                        .getString(R.string.asset_storage_permission_denied)
                        .let { message ->
                            delegate.showError(message)
                        }
                }
            }

            // camera / write storage permissions
            else -> (result as Map<String, Boolean>).let {
                // WRITE_EXTERNAL_STORAGE is tested first. When that key is present, its value
                // alone decides the outcome and any CAMERA entry is not read.
                if (it.containsKey(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (it[Manifest.permission.WRITE_EXTERNAL_STORAGE] == true) {
                        delegate.launchCamera()
                    } else {
                        (delegate.fileDelegate as FileUploadDelegate).getActivity()
                            .getString(R.string.asset_storage_permission_denied)
                            .let { message ->
                                delegate.showError(message)
                            }
                    }
                } else if (it.containsKey(Manifest.permission.CAMERA)) {
                    // The CAMERA value is consulted only when the map has no write-storage key. A
                    // map with neither key does nothing.
                    if (it[Manifest.permission.CAMERA] == true) {
                        delegate.launchCamera()
                    } else {
                        (delegate.fileDelegate as FileUploadDelegate).getActivity()
                            .getString(R.string.camera_permission_denied)
                            .let { message ->
                                delegate.showError(message)
                            }
                    }
                }
            }
        }
    }

    /**
     * The constants are private, so callers pass the raw numbers. Any value other than 0 to 4
     * falls into the camera and write-storage branch.
     */
    companion object {
        private const val MODE_GET_CONTENT = 0
        private const val MODE_CAPTURE = 1
        private const val MODE_OPEN_DOCUMENT = 2
        private const val MODE_PHOTO_PERMISSIONS = 3
        private const val MODE_STORAGE_PERMISSIONS = 4
    }
}
