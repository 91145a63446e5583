/*
 * Acts as one of four observers for the multi-select dialog, chosen by the integer passed at
 * construction. Type 0 fills the modify-state form fields from a keyed map. Type 1 stores a picked
 * object as the second option. Type 2 follows a network state through progress, success, failure
 * and logout. Any other type takes an update response. The dialog's viewModel is the shared state:
 * selectedPosition chooses which message string is used, and pickedOption1, pickedOption2 and the
 * "state" entry of modifyStateFieldsLiveData supply the names put into those messages.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.view.View
import com.calvodex.sdp.ondemand.R
import com.google.android.material.textfield.TextInputLayout
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.model.BulkActionModifyStateData
import com.calvodex.sdp.ondemand.asset.model.OptionItemPickedDataHolder
import com.calvodex.sdp.ondemand.asset.model.UpdateAssetResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.markMandatory
import com.calvodex.sdp.ondemand.utils.orDefault

// Observer callbacks of the multi-select dialog; [type] picks which one runs.
class AssetMultiSelectCallback(
    val dialog: AssetMultiSelectMenuDialog,
    val type: Int
) : Function1<Any?, Unit> {
    /**
     * Each branch casts the argument without a check, so the data observed must match the type
     * given at construction, or a ClassCastException is thrown.
     */
    override fun invoke(it: Any?) {
        when (type) {
            0 -> {
                // Generics are erased, so only the Map itself is checked here; a wrong value type
                // fails later, when entry.value is read as BulkActionModifyStateData.
                @Suppress("UNCHECKED_CAST")
                val modifyStateMap = it as Map<String, BulkActionModifyStateData>?
                val layout = dialog.binding!!
                val headerLayout = layout.layModifyState
                // Each key names one form field; keys not listed below get a null parent, so every
                // parent?. call for them is skipped.
                modifyStateMap!!.entries.forEach { entry ->
                    val key = entry.key
                    val modifyStateData = entry.value
                    // Only user, used_by_asset and department can show the clear icon; site and
                    // state always keep the caret.
                    var enableClear = false
                    val parent: TextInputLayout? = when (key) {
                        "site" -> {
                            headerLayout.tlSite
                        }

                        "user" -> {
                            enableClear = true
                            headerLayout.tlUser
                        }

                        "state" -> {
                            // The In Use row and checkbox are shown only when the default is an
                            // SDPObjectFaFr whose name is exactly "In Use"; any other default
                            // hides both.
                            val state = modifyStateData.defaultValue as? SDPObjectFaFr
                            headerLayout.inUseLay.visibility = if (state?.name == "In Use") View.VISIBLE else View.GONE
                            headerLayout.checkBox.visibility = if (state?.name == "In Use") View.VISIBLE else View.GONE
                            headerLayout.tlState
                        }

                        "used_by_asset" -> {
                            enableClear = true
                            headerLayout.tlUsedByAsset
                        }

                        "department" -> {
                            enableClear = true
                            headerLayout.tlDepartment
                        }

                        else -> {
                            null
                        }
                    }
                    // The selected value goes through orDefault with an empty-string fallback, so
                    // a missing value does not leave stale text in the field.
                    parent?.editText?.setText(modifyStateData.selectedValue.orDefault(""))
                    // Read-only fields are disabled, and the end icon state is refreshed after the
                    // enabled change.
                    parent?.isEnabled = !modifyStateData.isReadOnly
                    parent?.refreshEndIconDrawableState()
                    parent?.markMandatory(modifyStateData.isMandatory)
                    // The error area is enabled only when there is a message, so a null
                    // errorMessage clears both the flag and the text.
                    parent?.isErrorEnabled = modifyStateData.errorMessage != null
                    parent?.error = modifyStateData.errorMessage
                    // Editable fields that already hold a value show the clear icon.
                    val icon =
                    if (enableClear && !modifyStateData.isReadOnly && modifyStateData.defaultValue != null) R.drawable.i_clear else R.drawable.ic_caret_down
                    parent?.setEndIconDrawable(icon)
                }
            }

            1 -> {
                // This cast is non-null, so a null pick throws instead of clearing the option.
                val addedProduct = it as SDPObject
                // The picked id and name replace pickedOption2 before the dialog is asked to
                // refresh the second picklist text.
                dialog.viewModel.pickedOption2 = OptionItemPickedDataHolder(addedProduct.id, addedProduct.name)
                dialog.refreshPicklist2Text()
            }

            2 -> {
                // A null state or null status matches the null branch and does nothing.
                val state = it as NetworkState?
                when (state?.status) {
                    Status.RUNNING -> {
                        val title = dialog.getString(R.string.please_wait)
                        // The progress message depends on the chosen menu action.
                        val message =   when (dialog.viewModel.selectedPosition) {
                            R.id.menuChangeDepartment -> {
                                // Department and site both take the name from pickedOption1;
                                // product takes it from pickedOption2.
                                String.format(dialog.getString(R.string.asset_changing_option_progress), dialog.viewModel.pickedOption1?.name)
                            }
                            R.id.menuChangeSite -> {
                                String.format(dialog.getString(R.string.asset_changing_site_progress), dialog.viewModel.pickedOption1?.name)
                            }
                            R.id.menuChangeProduct -> {
                                String.format(dialog.getString(R.string.asset_changing_product_progress), dialog.viewModel.pickedOption2?.name)
                            }
                            R.id.menuModifyState -> {
                                val format = dialog.getString(R.string.asset_modifying_state_progress)
                                // Reads the current value of the live data; if the map or its
                                // "state" entry is missing, null is passed to the format.
                                val stateData = dialog.viewModel.modifyStateFieldsLiveData.value?.get("state")
                                String.format(format, stateData?.selectedValue)
                            }
                            R.id.menuCountStatus -> {
                                dialog.getString(R.string.asset_reconciling_progress)
                            }
                            else -> {
                                dialog.getString(R.string.asset_update_in_progress)
                            }
                        }
                        dialog.showAlertProgressDialog(
                            title,
                            message
                        )
                    }

                    Status.SUCCESS -> {
                        // The progress dialog is closed before the success message is built and
                        // the menu dialog is dismissed.
                        dialog.dismissAlertProgressDialog()
                        val updateDialog = dialog.assetUpdateDialog
                        val message = when(dialog.viewModel.selectedPosition){
                            R.id.menuChangeDepartment->{
                                String.format(dialog.getString(R.string.asset_changed_option_success), dialog.viewModel.pickedOption1?.name)
                            }
                            R.id.menuChangeSite->{
                                String.format(dialog.getString(R.string.asset_changed_site_success), dialog.viewModel.pickedOption1?.name)
                            }
                            R.id.menuChangeProduct->{
                                String.format(dialog.getString(R.string.asset_changed_product_success), dialog.viewModel.pickedOption2?.name)
                            }
                            R.id.menuModifyState->{
                                val format = dialog.getString(R.string.asset_modified_state_success)
                                val stateData = dialog.viewModel.modifyStateFieldsLiveData.value?.get("state")
                                String.format(format, stateData?.selectedValue)
                            }
                            R.id.menuCountStatus -> {
                                dialog.getString(R.string.asset_reconciled_success)
                            }
                            else->{
                                dialog.getString(R.string.updated_successfully)
                            }
                        }
                        // If there is no update dialog, the message is dropped, but the menu
                        // dialog is still dismissed.
                        updateDialog?.showMessage(message)

                        dialog.dismiss()
                    }

                    // The three statuses share one handler, and `message!!` throws when the state
                    // has no message.
                    Status.FAILED,
                    Status.NO_NETWORK,
                    Status.EMPTY -> {
                        dialog.dismissAlertProgressDialog()
                        dialog.showToast(state.message!!)
                    }

                    Status.LOGOUT -> {
                        dialog.dismissAlertProgressDialog()
                        (dialog.activity as? BaseActivity)?.handleLogout(state.message, true)
                    }

                    null -> {

                    }

                }
            }
            else->{
                // Every type other than 0, 1 and 2 lands here; the response reaches the update
                // dialog before the progress dialog and the menu dialog are closed.
                val response = it as UpdateAssetResponse
                dialog.assetUpdateDialog?.onAssetUpdated(response)
                dialog.dismissAlertProgressDialog()
                dialog.dismiss()
            }
        }
    }
}
