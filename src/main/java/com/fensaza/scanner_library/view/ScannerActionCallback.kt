/*
 * One callback object serves several activity-result launchers and also acts as the camera frame
 * analyzer, with mode choosing how a result is handled. Modes 1 and 2 pass a camera permission
 * outcome to the host and to the fragment's scanner state. Mode 0 scans a picked image, and mode 3
 * handles the answer to a storage permission request. Any other value checks storage access again
 * before opening the gallery.
 */
package com.fensaza.scanner_library.view

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.fensaza.scanner_library.R
import kotlinx.coroutines.launch

class ScannerActionCallback(val fragment: ScannerFragment, val mode: Int) : ActivityResultCallback<Any?>, ImageAnalysis.Analyzer {

    override fun onActivityResult(result: Any?) {
        when (mode) {
            2 -> {
                fragment.apply {
                    // Mode 2 takes the answer straight from the result, which must be a Boolean
                    // for the cast to succeed; mode 1 ignores the result and asks the fragment
                    // instead.
                    val granted = (result as Boolean)
                    interaction?.onScanningChanged(granted)
                    updateScannerState(granted)
                }
            }
            1 -> {
                fragment.apply {
                    // Re-check the camera permission once the result comes back
                    val isAuthorized = hasCameraPermission()
                    interaction?.onScanningChanged(isAuthorized)
                    updateScannerState(isAuthorized)
                }
            }
            0 -> {
                // A null Uri, as when no image is chosen, makes this mode do nothing.
                val uri = result as Uri?
                uri?.let {
                    // The scan runs in the fragment's lifecycleScope, so it is cancelled if the
                    // fragment's lifecycle is destroyed before it finishes.
                    fragment.lifecycleScope.launch {
                        fragment.scanImageFile(it)
                    }
                }
            }
            3 -> {
                if (result as Boolean) {
                    fragment.pickImageFromGallery()
                } else {
                    // Create and display an alert dialog
                    val builder = MaterialAlertDialogBuilder(fragment.requireContext())
                    builder.setTitle(R.string.mfr_photo_access_permission_dialog_title)
                    builder.setMessage(R.string.mfr_photo_access_permission_message)
                    // The positive button uses dialog mode 0, which opens this app's settings
                    // page.
                    builder.setPositiveButton(R.string.mfr_ok, PermissionDialogClickListener(fragment, 0))
                    // The cancel button cancels the dialog (it named the app's merged listener class
                    // TaskDialogClickListener, whose case 6 does only this).
                    builder.setNegativeButton(R.string.mfr_cancel) { dialog, _ -> dialog.cancel() }
                    builder.show()
                }
            }
            else -> {
                fragment.apply {
                    // Check if the permission is granted
                    val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // No storage permission check from API 33 on
                        true
                    } else {
                        ContextCompat.checkSelfPermission(
                            requireContext(),
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                        ) == PackageManager.PERMISSION_GRANTED
                    }

                    // For example, on API 32 with the grant missing, the user sees a long toast
                    // and no picker opens.
                    if (hasPermission) {
                        pickImageFromGallery()
                    } else {
                        Toast.makeText(activity, R.string.mfr_photo_access_permission_message, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    override fun analyze(imageProxy: ImageProxy) {
        // Each camera frame is handed on unchanged; the proxy is not closed here, and CameraX
        // delivers no further frames until it is.
        fragment.processImageProxy(imageProxy)
    }
}
