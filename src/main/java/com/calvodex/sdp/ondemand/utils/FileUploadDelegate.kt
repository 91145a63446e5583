package com.calvodex.sdp.ondemand.utils

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import java.io.File

interface FileUploadDelegate {

    /**
     * May return null when no activity is available to host the picker.
     */
    fun getActivity(): AppCompatActivity?

    fun onFileSelected(fileUri: Uri)

    /**
     * Receives the image file path of a camera capture, as FileUploadDelegateImpl hands it over.
     * Unless a delegate checks the image first (by overriding this), the capture goes on to
     * [onFileSelected] as the file's uri.
     */
    fun onError(message: String) {
        onFileSelected(Uri.fromFile(File(message)))
    }

}
