/*
 * Handles clicks on the acknowledgment list screen, with the constructor id choosing the action.
 * Ids 0 and 1 both go back. Id 2 opens the status filter sheet and id 3 the customer chooser. Id 4
 * sends a reminder for the selected rows, id 5 downloads the selected acknowledgments, and any
 * other id opens the search-field filter sheet. Every action reads its state from the activity,
 * its viewModel and its selection tracker. The keys given to the two filter sheets are the same
 * strings that branch 0 of AssetFilterCallback checks.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.Manifest
import android.os.Build
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.asset.model.AcknowledgmentStatus
import com.calvodex.sdp.ondemand.msp.CustomerChooserBottomSheetFragment
import com.calvodex.sdp.ondemand.solution.view.FilterChooserBottomSheet
import com.calvodex.sdp.ondemand.utils.requestPermission

class AssetViewClickListener(activity: AssetAcknowledgmentListActivity, id: Int) : View.OnClickListener {

    val activity: AssetAcknowledgmentListActivity
    val id: Int

    init {
        this.activity = activity
        this.id = id
    }

    /**
     * The clicked view is not used, so the behaviour depends only on id.
     */
    override fun onClick(view: View?) {
        when (id) {
            0 -> activity.onBackPressedDispatcher.onBackPressed()
            1 -> activity.onBackPressedDispatcher.onBackPressed()
            2 -> {
                // The filter sheet cannot open while a page load is RUNNING. A null pagination
                // state counts as not running.
                if (activity.viewModel.paginationStateLiveData.value?.status != PaginationStatus.RUNNING) {
                    val fragment = activity.supportFragmentManager.findFragmentByTag("asset_acknowledgment_filters_dialog")
                    // The fragment tag lookup keeps repeated taps from stacking a second copy of a
                    // sheet that is already added.
                    if (fragment == null || !fragment.isAdded) {
                        val title = activity.getString(R.string.filtered_by)
                        // The current status is passed as its ordinal index so the sheet can mark
                        // it as selected.
                        FilterChooserBottomSheet.newInstance(title, AcknowledgmentStatus.values().indexOf(activity.viewModel.acknowledgmentStatus), "asset_acknowledgment_filter", false).show(activity.supportFragmentManager, "asset_acknowledgment_filters_dialog")
                    }
                }
            }
            3 -> {
                // The customer chooser opens only when no rows are selected.
                if (!activity.tracker.hasSelection()) {
                    val customerChooser = activity.supportFragmentManager.findFragmentByTag("customer_bottom_sheet_tag")
                    if (customerChooser == null || !customerChooser.isAdded) {
                        CustomerChooserBottomSheetFragment.newInstance(
                            null,
                            true
                        ).show(activity.supportFragmentManager, "customer_bottom_sheet_tag")
                    }
                }
            }
            4 -> {
                val acknowledgementIds = ArrayList<String>()
                // The selection keys are acknowledgment ids as strings and are copied into a new
                // list for the request.
                val selectedItems = activity.tracker.selection.toMutableList()
                acknowledgementIds.addAll(selectedItems)
                activity.viewModel.sendAcknowledgmentRemainder(acknowledgementIds)
            }
            5 -> {
                // This stays false unless the pre-Android 10 permission request below returns
                // true.
                var askedPermission = false
                val selectedItems = ArrayList<String>()
                selectedItems.addAll(activity.tracker.selection)

                if (!activity.hasStoragePermission()) {
                    Snackbar.make(
                        activity.binding.root,
                        activity.getString(R.string.permission_required_snack_bar_text),
                        activity.getSnackbarDuration(Snackbar.LENGTH_SHORT),
                    ).show()
                } else {
                    val message = activity.getString(R.string.storage_permission_reason)
                    val permissionHeading = activity.getString(R.string.storage_permission_heading)

                    // Below Android 10, WRITE_EXTERNAL_STORAGE is requested through the activity's
                    // launcher. On Android 10 and later no request is made.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        askedPermission = activity.requestPermission(
                            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            message = message,
                            permissionHeading = permissionHeading,
                            launcher = activity.permissionLauncher
                        )
                    }

                    // The download runs only when the selection is non-empty and either the device
                    // is on Android 10 or later or requestPermission returned true.
                    if ((askedPermission || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && selectedItems.isNotEmpty()) {
                        // The viewModel maps the selected rows to the ids to download. An empty
                        // result shows a message instead of starting a download.
                        val formattedAcknowledgementIds = activity.viewModel.getAcknowledgementIds(selectedItems)
                        if (formattedAcknowledgementIds.isNotEmpty()) {
                            // The ids are joined with commas, so ["12", "15"] becomes
                            // "_download?ids=12,15".
                            val url = "_download?ids=${formattedAcknowledgementIds.joinToString(",")}"
                            val fileName = activity.viewModel.getAttachmentFileName(selectedItems)
                            activity.downloadAcknowledgment(url, fileName)
                        } else {
                            activity.showMessage(activity.getString(R.string.no_stc_acknowledgements_present_msg), true)
                        }
                        // This is set after both the download and the no-acknowledgments message,
                        // so it fires whether or not a file was requested.
                        activity.viewModel.remainderSentEvent.value = true
                    }
                }
            }
            else -> {
                // This sheet uses its own tag, so an open status sheet does not block it. The
                // stored selectedFilterPosition is preselected in it.
                val fragment = activity.supportFragmentManager.findFragmentByTag("search_asset_audit_filter_dialog")
                if (fragment == null || !fragment.isAdded) {
                    FilterChooserBottomSheet.newInstance(activity.getString(R.string.filtered_by), activity.selectedFilterPosition, "asset_acknowledgment_search_filter", false).show(activity.supportFragmentManager, "search_asset_audit_filter_dialog")
                }
            }
        }
    }
}
