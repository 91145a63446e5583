/*
 * Serves as the click listener for AssetAcknowledgementFormDialog, with the action code fixed at
 * construction choosing the branch. Code 0 dismisses the dialog. Code 1 downloads the
 * acknowledgement file once network and storage checks pass. Code 2 opens a date-time picker for
 * the received-on field. Any other code launches MelneFenActivity through the dialog's result
 * launcher.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentTransaction
import com.calvodex.sdp.ondemand.R
import com.google.android.material.snackbar.Snackbar
import com.calvodex.sdp.ondemand.requests.worklog.view.DateTimePickerDialog
import com.calvodex.sdp.ondemand.melnefen.MelneFenActivity
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.requestPermission

class ClickListener(val dialog: AssetAcknowledgementFormDialog, val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                dialog.dismiss()
            }

            1 -> {
                // Without network, only a snackbar is shown, with a duration adjusted by
                // getAccessibilityTimeoutDuration.
                if (!dialog.isNetworkAvailable()) {
                    val snackBarDuration =
                        dialog.getAccessibilityTimeoutDuration(Snackbar.LENGTH_SHORT)
                    Snackbar.make(
                        dialog.binding!!.root,
                        dialog.getString(R.string.no_network_connection), snackBarDuration
                    ).show()
                } else {
                    // storage permission is only requested below Android Q
                    val isAndroidQOrAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    // The || short-circuits: on Q and above, requestPermission is never called.
                    // Below Q, a false result means this click starts no download.
                    val hasStoragePermission = isAndroidQOrAbove || requestPermission(
                        dialog.activity as BaseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        dialog.getString(R.string.storage_permission_required),
                        dialog.getString(R.string.storage_permission_denied),
                        dialog.permissionsLauncher
                    )
                    // File id and name are read from the view model when the click happens.
                    if (hasStoragePermission) dialog.downloadAcknowledgementFile(
                        dialog.viewModel.fileId,
                        dialog.viewModel.fileName
                    )
                }
            }

            2 -> {
                val time = dialog.viewModel.receivedDate?.time
                val ft: FragmentTransaction = dialog.childFragmentManager.beginTransaction()
                // Removing any earlier "dialog" fragment in the same transaction keeps a single
                // picker on screen.
                dialog.childFragmentManager.findFragmentByTag("dialog")
                    ?.let { ft.remove(it) }
                // Adding to the back stack lets back undo this transaction.
                ft.addToBackStack(null)

                val timePickerDialog = DateTimePickerDialog()
                val bundle = Bundle()
                // With no received date set, the picker gets 0L as its default time.
                bundle.putLong("default_time", time ?: 0L)
                // The key is spelled "filed_to_be_updated"; the receiver must read that exact key
                // to know the field.
                bundle.putString("filed_to_be_updated", "RECEIVED_ON_TAG")
                bundle.putLong("max_date", 0L)
                bundle.putBoolean("disable_past_date",false)
                timePickerDialog.arguments = bundle
                timePickerDialog.show(ft, "dialog")
            }

            else -> {
                val intent = Intent(dialog.requireActivity(), MelneFenActivity::class.java)
                // The result arrives in the dialog's activityResultLauncher callback, not here.
                dialog.activityResultLauncher.launch(intent)
            }
        }
    }
}
