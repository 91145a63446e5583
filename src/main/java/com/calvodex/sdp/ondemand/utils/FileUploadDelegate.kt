package com.calvodex.sdp.ondemand.utils

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity

interface FileUploadDelegate {

    /**
     * May return null when no activity is available to host the picker.
     */
    fun getActivity(): AppCompatActivity?

    fun onFileSelected(fileUri: Uri)

    /**
     * Receives the image file path of a camera capture, as FileUploadDelegateImpl hands it over.
     */
    fun onError(message: String)

}
