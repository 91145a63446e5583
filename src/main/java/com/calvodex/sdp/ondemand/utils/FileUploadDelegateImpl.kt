/*
 * Lets the user pick a file from the gallery, the camera or the system document picker, and
 * reports the result to a FileUploadDelegate. pickFile records the source and mime type, then
 * dispatches to launchMediaPicker, launchCamera or launchFilePicker. Each of these first checks
 * permissions. When a permission has to be requested, the matching permission launcher's callback
 * calls the same launch method again once every permission is granted. Picker and camera results
 * go to onFileUploadSuccess or onFileUploadFailure. The fields uploadFileFrom, mimeType and
 * cameraImagePath carry state from the launch to these later callbacks.
 */
package com.calvodex.sdp.ondemand.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import com.calvodex.sdp.ondemand.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FileUploadDelegateImpl(
    private val delegate: FileUploadDelegate,
    resultCaller: ActivityResultCaller
) {
    /**
     * Read later by the media-permission callback and by onFileUploadSuccess, so it must match the
     * launch that produced the pending result; it stays FILE_PICKER until pickFile runs.
     */
    private var uploadFileFrom = UploadFileFrom.FILE_PICKER
    private var mimeType = "*/*"
    /**
     * Set only after createImageFile has launched the capture, and read by the take-picture
     * callback; it is not cleared afterwards, which is why onFileUploadSuccess also checks
     * uploadFileFrom.
     */
    private var cameraImagePath: String? = null

    private val pickMediaLauncher: ActivityResultLauncher<PickVisualMediaRequest>
    private val takePictureLauncher: ActivityResultLauncher<Uri>
    private val filePickerLauncher: ActivityResultLauncher<Intent>
    private val mediaPermissionLauncher: ActivityResultLauncher<Array<String>>
    private val storagePermissionLauncher: ActivityResultLauncher<Array<String>>
    private val cameraPermissionLauncher: ActivityResultLauncher<Array<String>>

    /**
     * The Activity Result API requires every launcher to be registered before the caller reaches
     * the STARTED state, so this object has to be built while its activity or fragment is being
     * created.
     */
    init {
        pickMediaLauncher = resultCaller.registerForActivityResult(
            ActivityResultContracts.PickVisualMedia()
        ) { uri ->
            if (uri != null) {
                onFileUploadSuccess(uri = uri.toString())
            } else onFileUploadFailure()
        }
        takePictureLauncher = resultCaller.registerForActivityResult(
            ActivityResultContracts.TakePicture()
        ) { success ->
            if (success) {
                // This is the temp file that createImageFile handed to the camera app; it is
                // reported as a file: uri built from that path.
                val uri = File(cameraImagePath).toUri()
                onFileUploadSuccess(uri = uri.toString())
            } else onFileUploadFailure()
        }

        filePickerLauncher = resultCaller.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // Any result other than RESULT_OK, including the user backing out, is treated as a
            // failure.
            if (it.resultCode == AppCompatActivity.RESULT_OK) {
                val uriData: Intent? = it.data
                val uri = uriData?.data
                if (uri != null) {
                    val displayFileName = uriData.getFileNameForUri(delegate.getActivity()!!)
                    onFileUploadSuccess(uri.toString(), displayFileName)
                } else onFileUploadFailure()
            } else onFileUploadFailure()
        }

        mediaPermissionLauncher = resultCaller.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) {
            // The picker opens only if every requested permission was granted; an empty result map
            // also counts as granted. On any denial nothing else happens, and the delegate is not
            // told.
            var shouldOpenMediaPicker = true
            for (entry in it) {
                if (!entry.value) {
                    shouldOpenMediaPicker = false
                    break
                }
            }
            // This re-enters launchMediaPicker with the stored source, which checks permission
            // again and now launches the picker.
            if (shouldOpenMediaPicker) launchMediaPicker(uploadFileFrom)
        }

        storagePermissionLauncher = resultCaller.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) {
            var shouldOpenFilePicker = true
            for (entry in it) {
                if (!entry.value) {
                    shouldOpenFilePicker = false
                    break
                }
            }
            // This re-enters launchFilePicker, which reads the stored mimeType, so the type from
            // the original pickFile call is kept.
            if (shouldOpenFilePicker) launchFilePicker()
        }

        // Because of the && in launchCamera, the write-storage check only runs once the camera
        // check returns true. So this callback may fire more than once before the capture starts,
        // and each time it re-runs launchCamera.
        cameraPermissionLauncher = resultCaller.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) {
            val mapEntries = it.entries
            if (mapEntries.all { truePermission -> truePermission.value })
                launchCamera()
        }
    }

    /**
     * Takes a new source but reuses the mime type from the previous pickFile call.
     */
    fun reUpload(from: UploadFileFrom) {
        pickFile(uploadFileFrom = from, mimeType = mimeType)
    }

    /**
     * Both values are stored before dispatching because the permission and result callbacks read
     * them later, not the arguments.
     */
    fun pickFile(uploadFileFrom: UploadFileFrom, mimeType: String) {
        this.uploadFileFrom = uploadFileFrom
        this.mimeType = mimeType
        when (uploadFileFrom) {
            UploadFileFrom.GALLERY -> launchMediaPicker(uploadFileFrom)
            UploadFileFrom.CAMERA_CAPTURE -> launchCamera()
            UploadFileFrom.FILE_PICKER -> launchFilePicker()
            UploadFileFrom.GALLERY_IMAGE_ONLY -> launchMediaPicker(uploadFileFrom)
            UploadFileFrom.GALLERY_VIDEO_ONLY -> launchMediaPicker(uploadFileFrom)
        }
    }

    /**
     * Check if application have media permission or not according to platform version
     * @param permissionResultLauncher Permission Result Launcher for upload data if application don'have permission
     * */
    private fun hasReadStoragePermission(activity: AppCompatActivity, permissionResultLauncher: ActivityResultLauncher<Array<String>>): Boolean {
        // From API 33 (TIRAMISU) the method returns true without asking. Below that, it defers to
        // checkOrRequestPermission for READ_EXTERNAL_STORAGE, which may start a request through
        // the given launcher.
        val isMinSDKVersionS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        if (isMinSDKVersionS) return true
        val permissionTitle = activity.getString(R.string.storage_permission)
        val permissionMessage = activity.getString(R.string.application_permission_media_message)
        return checkOrRequestPermission(
            activity,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            permissionTitle,
            permissionMessage,
            permissionResultLauncher
        )
    }

    fun hasWriteStoragePermission(activity: AppCompatActivity, requestPermissionLauncher: ActivityResultLauncher<Array<String>>): Boolean {
        // From API 29 (Q) it returns true without any request; in this class it is used only by
        // the camera path.
        val isMinSDKVersionS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        if (isMinSDKVersionS) return true
        val permissionTitle = activity.getString(R.string.storage_permission)
        val permissionMessage = activity.getString(R.string.application_permission_media_message)
        return checkOrRequestPermission(
            activity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            permissionTitle,
            permissionMessage,
            requestPermissionLauncher
        )
    }

    private fun launchMediaPicker(uploadFileFrom: UploadFileFrom) {
        val permissionLauncher = this.mediaPermissionLauncher
        if (hasReadStoragePermission(delegate.getActivity()!!, permissionLauncher)) {
            // GALLERY, and any source other than the two single-type gallery options, maps to
            // ImageAndVideo.
            val mediaStoreType = when (uploadFileFrom) {
                UploadFileFrom.GALLERY_IMAGE_ONLY -> ActivityResultContracts.PickVisualMedia.ImageOnly
                UploadFileFrom.GALLERY_VIDEO_ONLY -> ActivityResultContracts.PickVisualMedia.VideoOnly
                else -> ActivityResultContracts.PickVisualMedia.ImageAndVideo
            }
            val mediaStore = PickVisualMediaRequest(mediaStoreType)
            pickMediaLauncher.launch(mediaStore)
        }
    }

    private fun launchCamera() {
        val permissionLauncher = cameraPermissionLauncher
        val titile = delegate.getActivity()!!.getString(R.string.camera_permission)
        val message = delegate.getActivity()!!.getString(R.string.application_permission_camera_message)
        val hasAllCameraPermissions = checkOrRequestPermission(
            delegate.getActivity()!!,
            Manifest.permission.CAMERA,
            titile,
            message,
            permissionLauncher
        ) && hasWriteStoragePermission(delegate.getActivity()!!,permissionLauncher)
        // createImageFile launches the capture itself, and the path is stored only after that
        // launch returns. If an exception occurs, its message is shown as a toast and
        // cameraImagePath keeps its previous value.
        if (hasAllCameraPermissions) try {
            cameraImagePath = createImageFile(delegate.getActivity()!!)
        } catch (e: Exception) {
            showToast(e.message.toString())
        }
    }

    private fun launchFilePicker() {
        val permissionResultLauncher = storagePermissionLauncher
        val mimeType = this.mimeType
        if (hasReadStoragePermission(delegate.getActivity()!!,permissionResultLauncher)) try {
            // ACTION_OPEN_DOCUMENT filtered by the stored mime type; an ActivityNotFoundException
            // from launch is caught below and shown as a toast.
            val filePickerIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            filePickerIntent.type = mimeType
            filePickerLauncher.launch(filePickerIntent)
        } catch (activityNotFoundException: ActivityNotFoundException) {
            Toast.makeText(
                delegate.getActivity()!!,
                "No activity present to handle the intent.",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun showToast(message: String) {
        Toast.makeText(delegate.getActivity()!!, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * A camera capture is handed over as the image file's path through onError (the delegate
     * checks the image before using it); any other pick as its uri through onFileSelected, which
     * reads the file name from the uri itself.
     */
    private fun onFileUploadSuccess(uri: String, displayFileName: String? = null) {
        val capturedImagePath = cameraImagePath
        if (uploadFileFrom == UploadFileFrom.CAMERA_CAPTURE && capturedImagePath != null) {
            delegate.onError(capturedImagePath)
        } else {
            delegate.onFileSelected(uri.toUri())
        }
    }

    /**
     * A cancelled or empty pick: the delegate is not told, so the form stays as it was and the
     * user can pick again.
     */
    private fun onFileUploadFailure() {
    }

    @SuppressLint("SimpleDateFormat")
    private fun createImageFile(activity: AppCompatActivity): String {
        // The directory is <cacheDir>/<cache_folder string>/. It is created on first use, and the
        // result of mkdirs is not checked.
        val directoryPath = activity.cacheDir.toString() + File.separator + activity.getString(R.string.cache_folder) + File.separator
        val directoryFile = File(directoryPath)
        if (!directoryFile.exists()) directoryFile.mkdirs()
        // The timestamp only goes down to seconds. createTempFile adds its own random part to the
        // name, so two captures in the same second still get distinct files.
        val timeStamp: String =
            SimpleDateFormat("dd_MM_yyyy_HH_mm_ss", Locale.ENGLISH).format(Date())
        val tempImageFile = File.createTempFile(
            "JPEG_${timeStamp}", /* prefix */
            ".jpg", /* suffix */
            directoryFile /* directory */
        )
        val photoURI: Uri = getUriForFile(tempImageFile, activity)
        // The uri from getUriForFile is the target the camera app writes to; the absolute path
        // returned here is what the take-picture callback turns back into a uri.
        takePictureLauncher.launch(photoURI)
        return tempImageFile.absolutePath
    }
}
