/*
 * Handles events for EditAssetDetailsActivity, with one instance per event kind chosen by an
 * integer mode fixed at construction. Each invoke casts the untyped event to the type its mode
 * expects, then updates the activity. Depending on the mode, it refreshes or focuses form rows,
 * shows or hides progress, turns a submission result into a finish or a bulk status screen, writes
 * picker results into the form, or hands new lists to the two adapters. Form positions are offset
 * by the scanned adapter's item count, so form rows are treated as following the scanned rows in
 * binding.list. The event must have the type its mode expects, or the cast throws.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.AssetDetailsUtil
import com.calvodex.sdp.ondemand.asset.adapter.EditAssetFormAdapter
import com.calvodex.sdp.ondemand.asset.model.AddAssetResponse
import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel
import com.calvodex.sdp.ondemand.errorhandling.model.BulkActionStatus
import com.calvodex.sdp.ondemand.errorhandling.views.BulkOperationStatusActivity
import com.calvodex.sdp.ondemand.utils.requestFocusAndShowKeyboard

/**
 * The mode holds for the instance's lifetime, and any value outside 0 to 9 falls to the last
 * branch, so it is treated as a scanned-barcode list update.
 */
class EditAssetCallbacks(private val activity: EditAssetDetailsActivity, private val mode:Int):Function1<Any?, Unit> {
    override fun invoke(eventObject: Any?) {
        when(mode){
            0 -> {
                // Mode 0 takes a form position to redraw, and negative positions are ignored.
                val position = eventObject as Int
                if(position > -1){ activity.formAdapter.notifyItemChanged(position) } else {}
            }
            1 -> {
                // Mode 1 takes a form position to focus, shifted past the scanned rows. For
                // example, with 3 scanned rows, form position 2 becomes list position 5.
                val focusPos = eventObject as Int
                if(focusPos > -1){
                    activity.binding.list.scrollToPosition(focusPos + activity.scannedAssetsAdapter.itemCount)
                    // The holder is only found if the row is laid out after the scroll; otherwise
                    // the cast yields null and no keyboard is shown, and the keyboard is also
                    // skipped when the input layout is not visible.
                    val viewHolder = activity.binding.list.findViewHolderForAdapterPosition(focusPos + activity.scannedAssetsAdapter.itemCount) as? EditAssetFormAdapter.ViewHolder
                    viewHolder?.let {
                        if(it.textInputLayout.visibility == View.VISIBLE){
                            it.textInputLayout.requestFocusAndShowKeyboard()
                        }
                    }
                } else {
                }
            }
            2 -> {
                // Mode 2 shows a message string through showMessage with type 1.
                val message = eventObject as String
                activity.showMessage(message, 1)
            }
            3 -> {
                // Mode 3 leaves progress as it is for a null state or status, shows it for
                // RUNNING, and hides it for every other status. LOGOUT also passes the state's
                // message to handleLogout, and the non-null assertion holds there because a status
                // was read from that state.
                val networkState: NetworkState? = eventObject as NetworkState?
                when (networkState?.status) {
                    Status.SUCCESS -> activity.hideProgress()
                    Status.RUNNING -> {
                        val title: String = activity.getString(R.string.label_retrieving_item)
                        val message = activity.getString(R.string.please_wait)
                        activity.showProgress(title, message)
                    }
                    Status.FAILED -> activity.hideProgress()
                    Status.NO_NETWORK -> activity.hideProgress()
                    null -> { }
                    Status.EMPTY -> activity.hideProgress()
                    Status.LOGOUT -> {
                        activity.hideProgress()
                        activity.handleLogout(networkState!!.message, true)
                    }
                }
            }
            4 -> {
                // Mode 4 handles the submission result. In quick-add mode only the first status
                // entry counts: a case-insensitive "success" sets RESULT_OK and closes the screen,
                // an empty list shows the unknown-error text, and anything else shows its first
                // message, which may be null.
                val addAssetResponse = eventObject as AddAssetResponse
                addAssetResponse?.let { response ->
                    if (activity.isQuickAdd) {
                        if (response.responseStatus.isEmpty()) {
                            activity.showMessage(activity.getString(R.string.unknown_error), 0)
                        } else if (response.responseStatus[0].status.equals("success", ignoreCase = true)){
                            activity.setResult(RESULT_OK)
                            activity.finish()
                        } else {
                            activity.showMessage(
                                response.responseStatus[0].messages?.getOrNull(0)?.message,
                                0
                            )
                        }
                    } else {
                        // Outside quick-add mode, every status entry becomes a BulkActionStatus,
                        // and the list is shown by BulkOperationStatusActivity, launched through
                        // detailsLauncher.
                        val intent = Intent(activity, BulkOperationStatusActivity::class.java)
                        intent.putExtra("bulk_operation_module_type", "assets")

                        // Status entries are paired with pending scans by index, so pendingDetails
                        // needs at least as many entries as responseStatus, each a ScannedBarcode,
                        // or the get or the cast throws.
                        val bulkActionStatusList =
                            response.responseStatus.mapIndexed { i, responseStatus ->
                                var errorMessage: String? =
                                    responseStatus.messages?.getOrNull(0)?.let {
                                        // A message tied to a field becomes a label plus a quoted
                                        // value. For example, field "serial" with message "X1"
                                        // formats "X1" through value_with_quotes, takes the label
                                        // from metaInfo or falls back to "serial", then joins both
                                        // through field_value and trims. A message without a field
                                        // uses its own text, and a missing message or text falls
                                        // back to the status.
                                        val messageCode: String? = it.field
                                        if (messageCode != null) {
                                            val fieldValue = String.format(
                                                activity.getString(R.string.value_with_quotes),
                                                it.message
                                            )
                                            val fieldLabel: String =
                                                activity.viewModel.metaInfo
                                                    .let { metaInfo ->
                                                        if (metaInfo != null) {
                                                            AssetDetailsUtil.getFieldDisplayName(messageCode,
                                                                metaInfo) ?: messageCode
                                                        } else messageCode
                                                    }

                                            String.format(activity.getString(R.string.field_value),
                                                fieldLabel,
                                                fieldValue).trim()

                                        } else {
                                            it.message ?: responseStatus.status
                                        }
                                    } ?: responseStatus.status

                                val scannedAssetObj:ScannedBarcodeModel.ScannedBarcode = activity.viewModel.pendingDetails.get(i) as ScannedBarcodeModel.ScannedBarcode
                                // moduleItemId prefers the server's asset id and falls back to
                                // the scanned barcode.
                                BulkActionStatus(
                                    moduleItemId = responseStatus.assetId?: scannedAssetObj.barcode,
                                    message = errorMessage,
                                    statusCode = responseStatus.statusCode,
                                    status = responseStatus.status,
                                    assetName = scannedAssetObj.assetName,
                                    barcode = scannedAssetObj.barcode,
                                    assetFormat = scannedAssetObj.assetFormat
                                )
                            }
                        intent.putParcelableArrayListExtra("bulk_action_error_list",
                            ArrayList(bulkActionStatusList))
                        activity.detailsLauncher.launch(intent)
                    }

                }
            }
            5 -> {
                // Mode 5 shows the retrieving-items progress for true and hides it for false or
                // null.
                val isFetchAll = eventObject as Boolean?
                if (isFetchAll == true) {
                    val title: String = activity.getString(R.string.label_retrieving_item)
                    val subtitle: String = activity.getString(R.string.label_retrieving_item)
                    activity.showProgress(title, subtitle)
                } else {
                    activity.hideProgress()
                }
            }
            6 -> {
                // Mode 6 passes a picked object for the row at selectedPosition. The view model
                // gets a new list copied from the adapter's, though the row objects in it are
                // shared.
                val picked = eventObject as SDPObject
                val newList = ArrayList(activity.formAdapter.currentList)
                activity.viewModel.onItemPicked(newList, activity.selectedPosition, picked)
            }
            7 -> {
                // Mode 7 writes a multi-select result straight into the row at selectedPosition,
                // which must be a valid index in the form list.
                val selectedItems = eventObject as List<SDPObject>
                val position = activity.selectedPosition
                val viewModel = activity.viewModel
                val selectionField = activity.formAdapter.currentList[position]

                with(selectionField) {
                    defaultValue = selectedItems
                    // An empty selection clears defaultValue and shows the none label. Otherwise
                    // the items' toString values are joined with ", ", so items A and B give "A,
                    // B". Any earlier field error is cleared either way.
                    if (selectedItems.isEmpty()) {
                        defaultValue = null
                        selectedValue = viewModel.getString(R.string.label_none_upper_case)
                    } else {
                        defaultValue = selectedItems
                        selectedValue = selectedItems.joinToString()
                    }
                    viewProperties.errorMessage = null
                }

                // Because the row object was changed in place rather than replaced, its position
                // is posted to itemChangedEvent.
                viewModel.itemChangedEvent.value = position
            }
            8 -> {
                // Mode 8 takes the jsonKey whose dependent fields are cleared. Only the first
                // matching row is used, and a null or unmatched key does nothing.
                val clearDependentField = eventObject as String?
                val newArrayList = ArrayList(activity.formAdapter.currentList)
                newArrayList.firstOrNull { it.jsonKey == clearDependentField }?.let { editAssetDetail ->
                    activity.viewModel.clearDependentFields(editAssetDetail,
                        newArrayList)
                }
            }
            9 -> {
                // Mode 9 replaces the form adapter's list.
                val editAssetFormList = eventObject as MutableList<EditAssetDetail>
                activity.formAdapter.submitList(editAssetFormList)
            }
            else -> {
                // The last branch takes a new scanned-barcode list, and ScrollToTopRunnable runs
                // once the adapter has committed it.
                val scannedBarcodeModelList = eventObject as MutableList<ScannedBarcodeModel>
                activity.scannedAssetsAdapter.submitList(scannedBarcodeModelList, ScrollToTopRunnable(activity))
                // Quick upload shows only below 50 pending items: 49 shows it, 50 hides it.
                activity.binding.quickActionUpload.visibility = if (activity.viewModel.pendingDetails.size < 50) View.VISIBLE else View.GONE
                // When no scanned assets remain, the scanner opens with is_scan_asset false and
                // this activity finishes.
                if (scannedBarcodeModelList.isEmpty()) {
                    val intent = Intent(activity, AssetsScannerActivity::class.java)
                    intent.putExtra("is_scan_asset", false)
                    activity.startActivity(intent)
                    activity.finish()
                }
            }
        }
    }
}
