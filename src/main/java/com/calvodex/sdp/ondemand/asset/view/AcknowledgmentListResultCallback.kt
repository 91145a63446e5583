/*
 * Handles activity-launcher results for the acknowledgment list, with the action code fixed at
 * construction choosing the branch. Code 0 expects an ActivityResult and reloads the page on
 * RESULT_OK. Any other code expects a permission map: if storage write is granted, the current
 * selection is turned into a download request; otherwise a toast reports the denial.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.Manifest
import android.app.Activity
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.calvodex.sdp.ondemand.R

class AcknowledgmentListResultCallback(val activity: AssetAcknowledgmentListActivity, val action: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(data: Any?) {
        when (action) {
            0 -> {
                val result = data as ActivityResult
                if (result.resultCode == Activity.RESULT_OK) {
                    activity.loadPage()
                }
            }
            else -> {
                // A missing key counts as denied, the same as false.
                val isPermissionGranted = (data as Map<String, Boolean>)[Manifest.permission.WRITE_EXTERNAL_STORAGE] == true
                if (isPermissionGranted) {
                    with(activity) {
                        // Copies the tracker's selection keys into a fresh list of strings.
                        val selections =
                            ArrayList<String>().also { tracker.selection.toCollection(it) }
                        // With nothing selected, nothing happens at all, including the event
                        // below.
                        if (selections.isNotEmpty()) {
                            val downloadableItems =
                                viewModel.getAcknowledgementIds(selections)
                            if (downloadableItems.isNotEmpty()) {
                                // The ids are joined after the prefix: ids a and b give
                                // "_download?ids=a,b".
                                downloadAcknowledgment(
                                    downloadableItems.joinToString(prefix = "_download?ids=", separator = ","),
                                    viewModel.getAttachmentFileName(selections)
                                )
                            } else {
                                showMessagePopUp(getString(R.string.no_acknowledgements_found))
                            }
                            // Set to true whether or not downloadable ids were found, once the
                            // selection is non-empty.
                            viewModel.remainderSentEvent.value = true
                        }
                    }
                } else {
                    activity.showToast(
                        activity.getString(R.string.storage_permission_denied),
                        Toast.LENGTH_SHORT
                    )
                }
            }
        }
    }
}
