/*
 * Handles two kinds of activity result for the acknowledgement form dialog, with the branch fixed
 * by resultType at construction. A signature result is decoded first to confirm the bytes form an
 * image, then both the multipart part and the bitmap go to the dialog's view model for upload. A
 * permission result starts the acknowledgement file download only when write-storage access was
 * granted, and shows a toast otherwise.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.Manifest
import android.app.Activity
import android.graphics.BitmapFactory
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.calvodex.sdp.ondemand.R

/**
 * resultType:
 *   0 → SIGNATURE: result is an ActivityResult
 *   default → PERMISSION: result is a Map<String, Boolean>
 */
class AssetAcknowledgementResultCallback(
    val dialog: AssetAcknowledgementFormDialog,
    val resultType: Int
) : ActivityResultCallback<Any> {

    override fun onActivityResult(result: Any) {
        when (resultType) {
            0 -> { // SIGNATURE
                // The cast also smart-casts result for the lines below. It throws
                // ClassCastException if this callback was registered with a resultType that does
                // not match the launcher's result.
                result as ActivityResult
                if (result.resultCode == Activity.RESULT_OK) {
                    // A missing intent or missing extra ends the callback silently, with no toast.
                    val imageData = result.data?.getByteArrayExtra("SIGNATURE_AS_BYTE_ARRAY") ?: return
                    try {
                        val bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.size)
                        // decodeByteArray returns null for bytes that do not decode as an image,
                        // so nothing is uploaded in that case.
                        if (bitmap != null) {
                            val part = dialog.createSignaturePart(imageData)
                            dialog.viewModel.uploadSignature(part, bitmap)
                        }
                    } catch (e: Exception) {
                        dialog.showToast(e.localizedMessage)
                    }
                }
            }
            else -> { // PERMISSION (default)
                @Suppress("UNCHECKED_CAST")
                val granted = result as Map<String, Boolean>
                // Comparing with true treats a missing key as denied. For example, an empty map
                // gives false and leads to the toast.
                val allPermissionsAllowed = granted[Manifest.permission.WRITE_EXTERNAL_STORAGE] == true
                if (allPermissionsAllowed) {
                    dialog.downloadAcknowledgementFile(
                        dialog.viewModel.getDownloadUrl(),
                        dialog.viewModel.getFileName()
                    )
                } else {
                    dialog.showToast(dialog.getString(R.string.storage_permission_denied))
                }
            }
        }
    }
}
