/*
 * Supplies the process-wide CameraX provider to observers as LiveData that is created on the first
 * read of cameraProvider. That first read also starts an asynchronous request for the provider.
 * The result is set on the main thread through the application's main executor, so observers get a
 * value only once that request completes.
 */
package com.fensaza.scanner_library.viewmodel

import android.app.Application
import android.util.Log
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class CameraXViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField
    var cameraProviderLiveData: MutableLiveData<ProcessCameraProvider>? = null
    val cameraProvider: MutableLiveData<ProcessCameraProvider>
        get() {
            // Only the first read starts a request; later reads return the same LiveData whether
            // or not the provider has arrived yet.
            if (cameraProviderLiveData == null) {
                cameraProviderLiveData = MutableLiveData<ProcessCameraProvider>()
                val cameraProviderFuture = ProcessCameraProvider.getInstance(getApplication<Application>())
                cameraProviderFuture.addListener(
                    {
                        try {
                            // setValue is allowed here because the listener runs on the main
                            // executor, and get() does not block since listeners fire only after
                            // the future completes.
                            cameraProviderLiveData?.setValue(cameraProviderFuture.get())
                        } catch (e: Exception) {
                            // The provider stays unset if it cannot be obtained; the cause is logged.
                            Log.e("CameraXViewModel", "Camera provider could not be obtained", e)
                        }
                    },
                    ContextCompat.getMainExecutor(getApplication<Application>())
                )
            }
            return cameraProviderLiveData!!
        }
}
