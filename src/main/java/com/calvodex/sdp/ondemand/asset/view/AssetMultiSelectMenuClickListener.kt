/*
 * Routes taps in a multi-select asset dialog to one of many actions chosen by an integer code
 * fixed at construction. Most codes open the dialog's field option chooser for a field key and
 * endpoint path. Codes 1, 2 and 3 toggle a field instead: they clear it through the view model
 * when it already holds a value and open the chooser when it is empty. Other codes check input
 * before calling the view model's modifyAsset with the selected ids joined by commas, reconcile
 * the first two selected items, or dismiss the dialog, and any unmatched code shows a settings
 * bottom sheet.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.os.Bundle
import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.utils.BottomSheetMenu

/**
 * Each clickable view gets its own listener, and action picks the branch, so one dialog can share
 * many listeners that differ only in their code.
 */
class AssetMultiSelectMenuClickListener(val dialog: AssetMultiSelectMenuDialog, val action: Int) :
    View.OnClickListener {

    // The pickers open through the dialog's showFieldOptionChooser; the user picker is narrowed to the chosen department.
    override fun onClick(v: View) {
        // Codes 8 and 9 make the same site chooser call, so either code gives the same result.
        when (action) {

            0 -> dialog.showFieldOptionChooser(dialog.getLabelForKey("department"), "department", "/assets/department", false, null, null)
            8 -> dialog.showFieldOptionChooser(dialog.getLabelForKey("site"), "site", "/assets/site", false, null, null)
            4 -> dialog.showFieldOptionChooser(dialog.getLabelForKey("state"), "state", "/assets/state", false, null, null)
            2 -> {
                val userItem = dialog.viewModel.modifyStateFieldsLiveData.value?.get("user")
                val deptItem = dialog.viewModel.modifyStateFieldsLiveData.value?.get("department")

                // The != true test treats a missing map or key as editable, so the branch still
                // runs before the live data has a value.
                if (userItem?.isReadOnly != true) {
                    // When user already has a value, the tap clears it through
                    // onFieldSelected(null, "user") rather than opening the picker, so repeated
                    // taps alternate between clearing and choosing.
                    if (userItem?.defaultValue == null) {
                        // The as? cast yields null when department is unset or not an
                        // SDPObjectFaFr, and then the chooser gets no id to filter by.
                        dialog.showFieldOptionChooser(dialog.getLabelForKey("user"), "user", "/assets/user", false, null, (deptItem?.defaultValue as? SDPObjectFaFr)?.id)
                    } else {
                        dialog.viewModel.onFieldSelected(null, "user")
                    }
                }
            }

            5 -> dialog.showFieldOptionChooser(dialog.getLabelForKey("used_by_asset"), "used_by_asset", "/assets/used_by_asset", false, null, null)
            9 -> dialog.showFieldOptionChooser(dialog.getLabelForKey("site"), "site", "/assets/site", false, null, null)

            1 -> {
                val usedByItem = dialog.viewModel.modifyStateFieldsLiveData.value?.get("used_by_asset")
                if (usedByItem?.isReadOnly != true) {
                    if (usedByItem?.defaultValue == null) {
                        dialog.showFieldOptionChooser(dialog.getLabelForKey("used_by_asset"), "used_by_asset", "/assets/used_by_asset", false, null, null)
                    } else {
                        dialog.viewModel.onFieldSelected(null, "used_by_asset")
                    }
                }
            }
            3 -> {
                val deptItem = dialog.viewModel.modifyStateFieldsLiveData.value?.get("department")
                if (deptItem?.isReadOnly != true) {
                    if (deptItem?.defaultValue == null) {
                        dialog.showFieldOptionChooser(dialog.getLabelForKey("department"), "department", "/assets/department", false, null, null)
                    } else {
                        dialog.viewModel.onFieldSelected(null, "department")
                    }
                }
            }
            6 -> {
                val deptItem = dialog.viewModel.modifyStateFieldsLiveData.value?.get("department")
                // Unlike code 2, this branch neither checks read-only nor clears an existing
                // value; it always opens the chooser.
                dialog.showFieldOptionChooser(dialog.getLabelForKey("user"), "user", "/assets/user", false, null, (deptItem?.defaultValue as? SDPObjectFaFr)?.id)
            }
            7 -> {
                dialog.showFieldOptionChooser(dialog.getLabelForKey("department"), "department", "/assets/department", false, null, null)
            }
            10 -> {
                dialog.showFieldOptionChooser(dialog.getLabelForKey("product_type"), "product_type", "/assets/_product_type_hierarchy", false, null, null)
            }
            11 -> {
                // A product can only be picked after a product type, because the type decides both
                // the endpoint and the filter passed in.
                if (dialog.viewModel.pickedOption1 != null) {
                    // An apiPluralName of "workstations" gives the path "/workstations/product"; a
                    // null name or a selectedItem that is not a ProductType falls back to
                    // "/assets/product".
                    val getAssetName = (dialog.viewModel.selectedItem as? AssetProductTypeHierarchyResponse.ProductType)?.apiPluralName ?: "assets"
                    dialog.showFieldOptionChooser(dialog.getLabelForKey("product"), "product", ("/$getAssetName/product"), false, dialog.viewModel.pickedOption1, null)
                } else {
                    dialog.binding.productLayout.productTypeInputLayout.isErrorEnabled = true
                    dialog.binding.productLayout.productTypeInputLayout.error = dialog.getString(R.string.product_type_error)
                }
            }

            12 -> {
                // The product type is checked first, and the product is required only when
                // selectedPosition equals productPendingLayout, so only one error shows per tap.
                if (dialog.viewModel.pickedOption1 == null) {
                    dialog.binding.productLayout.productTypeInputLayout.isErrorEnabled = true
                    dialog.binding.productLayout.productTypeInputLayout.error = dialog.getString(R.string.mandatory_field_error)
                } else if (dialog.viewModel.selectedPosition == R.id.productPendingLayout && dialog.viewModel.pickedOption2 == null) {
                    dialog.binding.productLayout.productInputLayout.isErrorEnabled = true
                    dialog.binding.productLayout.productInputLayout.error = dialog.getString(R.string.mandatory_field_error)
                } else {
                    // The !! throws if the input layout has no EditText attached.
                    dialog.viewModel.modifyAsset(
                        dialog.selectedData.joinToString(","),
                        dialog.binding.productLayout.inputLayout.editText!!.text.toString()
                    )
                }
            }
            13 -> {
                val updatesMap = dialog.viewModel.modifyStateFieldsLiveData
                val currentValuesMap = updatesMap.value ?: emptyMap()

                var isAllMandatoryFieldValuesProvided = true
                // The loop does not stop at the first gap, so every empty mandatory field gets its
                // error message in a single tap.
                currentValuesMap.forEach { (_, state) ->
                    if (state.isMandatory && state.defaultValue == null) {
                        state.errorMessage = dialog.viewModel.getString(R.string.field_required_error)
                        isAllMandatoryFieldValuesProvided = false
                    }
                }
                // The states were changed in place, so assigning the same map again makes the
                // LiveData emit, and observers redraw the new errors.
                updatesMap.value = currentValuesMap

                if (isAllMandatoryFieldValuesProvided) {
                    dialog.viewModel.modifyAsset(
                        dialog.selectedData.joinToString(","),
                        dialog.binding.bulkModifyLayout.textInputLayout.editText!!.text.toString()
                    )
                }
            }

            14 -> {
                // At least two selected entries are needed; with fewer, the index access throws.
                dialog.viewModel.reconcileSelectedAssets(dialog.selectedData[0], dialog.selectedData[1])
            }

            15 -> dialog.dismiss()

            else -> {
                // Any code not matched above, negative ones included, opens this menu.
                val bottomSheetMenu = BottomSheetMenu().apply {
                    val bundle = Bundle()
                    bundle.putInt("menu_id", R.menu.asset_settings_menu)
                    // The labeled this makes dialog mean the listener's property inside apply,
                    // where the receiver is the menu.
                    bundle.putString("title", this@AssetMultiSelectMenuClickListener.dialog.getString(R.string.filter))
                    arguments = bundle
                }
                bottomSheetMenu.show(dialog.childFragmentManager, "bottom_sheet_menu")
            }
        }
    }
}
