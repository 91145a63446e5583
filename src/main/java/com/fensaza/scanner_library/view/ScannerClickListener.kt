/*
 * Handles the scanner's button clicks, with action choosing the behaviour. Action 1 toggles the
 * torch, action 0 deals with a missing camera permission, and any other value opens the gallery
 * picker. Every branch works through the fragment's camera, launchers and torchState.
 */
package com.fensaza.scanner_library.view

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.core.app.ActivityCompat

class ScannerClickListener constructor(private val fragment: ScannerFragment, val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            1 -> {
                fragment.apply {
                    // Switch the torch between on (1) and off (0)
                    if (camera != null && camera?.cameraInfo?.hasFlashUnit() == true) {
                        // CameraX reports an off torch as 0, so that case turns the torch on and
                        // sets torchState to 1; a null state, or a torch already on, takes the
                        // else branch and turns it off.
                        if (camera?.cameraInfo?.torchState?.value != null && camera?.cameraInfo?.torchState?.value == 0) {
                            torchState = 1
                            camera?.cameraControl?.enableTorch(true)
                        } else {
                            torchState = 0
                            camera?.cameraControl?.enableTorch(false)
                        }
                    }
                }
            }
            0 -> {
                fragment.apply {
                    // Open the specific App Info page:
                    if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.CAMERA)) {
                        // second time here
                        cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                    } else {
                        // When no rationale is due, the app details settings page opens instead,
                        // and its result comes back through permissionSettingsLauncher.
                        val intent = Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        )
                        intent.data = Uri.fromParts("package", requireActivity().packageName, null)
                        permissionSettingsLauncher.launch(intent)
                    }
                }
            }
            else -> {
                fragment.apply {
                    pickImageFromGallery()
                }
            }
        }
    }
}
