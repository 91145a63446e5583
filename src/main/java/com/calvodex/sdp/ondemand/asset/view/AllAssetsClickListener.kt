/*
 * Handles every click on the all-assets screen with one listener type, where the integer kind
 * fixed at construction picks the action: go back, reload product types with the default filter,
 * or open one of four dialogs. It reads and drives the activity's view model, fragment manager and
 * selection tracker. Each dialog branch first looks for a copy already shown, so repeated taps do
 * not stack duplicate dialogs.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.view.View
import androidx.core.os.bundleOf
import com.calvodex.sdp.ondemand.R
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.filters.view.ModuleFiltersFragment
import com.calvodex.sdp.ondemand.msp.CustomerChooserBottomSheetFragment
import com.calvodex.sdp.ondemand.msp.MspUtils

class AllAssetsClickListener(
    private val activity: AllAssetsActivity,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> activity.onBackPressedDispatcher.onBackPressed()
            1 -> activity.viewModel.getProductTypesAndDefaultFilter()
            2 -> {
                // The check is by fragment class, not by tag, because the chooser is shown with a
                // null tag. The current product type goes into the arguments as JSON under
                // "SELECTED_ITEM", and Gson turns a null selection into the text "null".
                if (activity.supportFragmentManager.fragments.any { it is ProductTypeChooserFragment }.not()) {
                    val productType = activity.viewModel.selectedProductType
                    ProductTypeChooserFragment().apply {
                        arguments = bundleOf(
                            "SELECTED_ITEM" to Gson().toJson(productType)
                        )
                    }.show(activity.supportFragmentManager, null)
                }
            }
            3 -> {
                val tag = "customer_bottom_sheet_tag"
                val customerChooserBottomSheetFragment = activity.supportFragmentManager.findFragmentByTag(tag)
                // A fragment found by the tag but no longer added does not block a new sheet from
                // opening.
                if (customerChooserBottomSheetFragment == null || !customerChooserBottomSheetFragment.isAdded) {
                    CustomerChooserBottomSheetFragment.newInstance(null, true)
                        .show(activity.supportFragmentManager, tag)
                }
            }
            4 -> {
                val fragmentTag = "module_filters_fragment"
                val filtersFragment = activity.supportFragmentManager.findFragmentByTag(fragmentTag)
                if (filtersFragment == null || !filtersFragment.isAdded) {
                    // If no product type is selected or it has no extension, the filters open with
                    // "asset" as the second argument.
                    ModuleFiltersFragment.newInstance(
                        "assets",
                        activity.viewModel.selectedProductType?.extension?.name ?: "asset"
                    ).show(activity.supportFragmentManager, fragmentTag)
                }
            }
            else -> {
                // The customer checks run in order, and the menu opens only if both pass: a
                // required but missing customer selection is reported before a deleted logged-in
                // customer.
                when {
                    MspUtils.isCustomerSelectionRequired(AppDelegate.getInstance().getSelectedCustomer()) -> activity.showToast(activity.getString(R.string.select_customer_first), 0)
                    MspUtils.isDeleted(AppDelegate.getInstance().getCurrentLoggedInCustomer()) -> activity.showToast(activity.getString(R.string.customer_access_restricted), 0)
                    else -> {
                        val selectionList = ArrayList<String>()
                        // The selected keys are copied into a new ArrayList, so the dialog gets a
                        // snapshot of the selection as it was at tap time.
                        activity.tracker.selection.toList().let { selectionList.addAll(it) }
                        val itemInfo =
                            activity.viewModel.treeNodeLiveData.value?.getTreeNode { AllAssetsCallback(activity, 6).invoke(it) as Boolean }?.itemInfo
                        val productName = itemInfo?.apiPluralName
                        val productType = itemInfo?.extension?.name
                        AssetMultiSelectMenuDialog.newInstance(
                            productName,
                            productType,
                            selectionList
                        ).show(activity.supportFragmentManager, "asset_multi_select")
                    }
                }
            }
        }
    }
}
