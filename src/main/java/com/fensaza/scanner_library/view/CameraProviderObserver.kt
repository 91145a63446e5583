/*
 * When a ProcessCameraProvider is published, it is stored on the fragment and the camera use cases
 * are bound, but only if the fragment reports camera permission.
 */
package com.fensaza.scanner_library.view

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.Observer

internal class CameraProviderObserver(
    private val fragment: ScannerFragment,
) : Observer<ProcessCameraProvider> {

    override fun onChanged(cameraProvider: ProcessCameraProvider) {
        if (fragment.hasCameraPermission()) {
            fragment.cameraProvider = cameraProvider
            fragment.bindCameraUseCases()
        }
    }
}
