/*
 * Wires each fragment to its host as the fragment attaches. The host is held untyped and cast
 * according to callbackType, so a host that does not match its type throws ClassCastException on
 * attach. Within each host branch, the fragment's runtime type picks which field gets assigned,
 * and fragments of other types are left untouched. Some branches also seed the fragment with state
 * read from the host's view model, such as product-type ancestors or the current default value of
 * the field being edited.
 */
package com.calvodex.sdp.ondemand.asset.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.asset.findProductTypePath
import com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse
import com.calvodex.sdp.ondemand.asset.model.OptionItemPickedDataHolder
import com.calvodex.sdp.ondemand.asset.model.TreeNode
import com.calvodex.sdp.ondemand.filters.view.ModuleFiltersFragment
import com.calvodex.sdp.ondemand.msp.CustomerChooserBottomSheetFragment
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.worklog.view.DateTimePickerDialog
import com.calvodex.sdp.ondemand.solution.view.FilterChooserBottomSheet
import com.calvodex.sdp.ondemand.utils.BottomSheetMenu
import com.fensaza.views.MemDateTimePicker
import pickcallbacks.PickedItemCallback

/**
 * callbackType semantics:
 *   0 → AllAssetsActivity
 *   1 → AssetAcknowledgementFormDialog
 *   2 → AssetAcknowledgmentListActivity
 *   3 → AssetDashboardFragment
 *   4 → AssetDetailsActivity
 *   5 → AssetDetailsFragment
 *   6 → AssetMultiSelectMenuDialog
 *   7 → AssetsScannerActivity
 *   8 → EditAssetDetailsActivity
 *   9 → MyAssetsActivity
 *  10 → ScanResultActivity
 *  11 → ScannedResultFragment
 *  default → SearchAssetsActivity
 */
class AssetFragmentAttachListener(
    val host: Any,
    val callbackType: Int
) : FragmentOnAttachListener {

    override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        when (callbackType) {
            0 -> { // AllAssetsActivity
                val activity = host as AllAssetsActivity
                when (fragment) {
                    is ProductTypeChooserFragment -> {
                        fragment.nodeSelectedListener = AllAssetsCallback(activity, 5)
                    }
                    is AssetMultiSelectMenuDialog -> {
                        fragment.assetUpdateDialog = activity
                    }
                    is ModuleFiltersFragment -> {
                        // getTreeNode is given a predicate built from the AllAssetsCallback of
                        // type 6, and its result is cast to Boolean. node is null when
                        // productTypeTree is null, and findProductTypePath is still called on it.
                        val node = activity.viewModel.productTypeTree?.getTreeNode { AllAssetsCallback(activity, 6).invoke(it) as Boolean }
                        val productType = activity.viewModel.selectedProductType
                        // findProductTypePath fills this stack during its search. When it returns
                        // false, the ancestors become null rather than a partial path. Only
                        // ProductType entries pass the filter into the new list.
                        val stack = ArrayList<Any?>()
                        fragment.viewModel.productTypeAncestors = if (node.findProductTypePath(productType?.id, stack)) {
                                ArrayList(stack.filterIsInstance<AssetProductTypeHierarchyResponse.ProductType>())
                            } else {
                                null
                            }
                        fragment.filterSwitchListener = activity
                    }
                }
            }
            1 -> { // AssetAcknowledgementFormDialog
                if (fragment is DateTimePickerDialog) {
                    (host as AssetAcknowledgementFormDialog).also { fragment.iDateTimePickerInterface = it }
                }
            }
            2 -> { // AssetAcknowledgmentListActivity
                val activity = host as AssetAcknowledgmentListActivity
                when (fragment) {
                    is FilterChooserBottomSheet -> {
                        // The sheet's second argument is ignored. filterType is read from the
                        // fragment when a selection happens, not when the listener is assigned.
                        fragment.onFilterSelected = { position, _ -> AssetFilterCallback(activity, 0)(fragment.filterType, position) }
                    }
                    is AssetAcknowledgementFormDialog -> {
                        // The method reference binds a new provider instance now, and onDismiss
                        // invokes it when the dialog closes.
                        fragment.onDismiss = AssetAcknowledgmentListProvider(activity, 3)::invoke
                    }
                }
            }
            3 -> { // AssetDashboardFragment
                if (fragment is CustomerChooserBottomSheetFragment) {
                    fragment.selectionHandler = host as AssetDashboardFragment
                }
            }
            4 -> { // AssetDetailsActivity
                if (fragment is AssetDetailsFragment) {
                    fragment.pendingAcknowledgment = AssetDetailsSupplier(host as AssetDetailsActivity, 1)
                }
            }
            5 -> { // AssetDetailsFragment
                if (fragment is AssetAcknowledgementFormDialog) {
                    fragment.onDismiss = AssetDetailsViewModelProvider(host as AssetDetailsFragment, 1)::invoke
                }
            }
            6 -> { // AssetMultiSelectMenuDialog
                val dialog = host as AssetMultiSelectMenuDialog
                when (fragment) {
                    is BottomSheetMenu -> {
                        fragment.callback = dialog
                    }
                    is AssetFieldOptionChooserFragment -> {
                        // A missing arguments bundle or key gives a null editKey, which reaches
                        // the else branch below and is passed on to PickedItemCallback as null.
                        val editKey = fragment.arguments?.getString("asset_field_json_key")
                        // A null LiveData value becomes an empty map, so every lookup below yields
                        // null.
                        val currentValues = dialog.viewModel.modifyStateFieldsLiveData.value ?: emptyMap()
                        // For site and department, pickedOption1 is used only when
                        // selectedPosition matches that field's id; otherwise the field's stored
                        // default is used. For example, editKey "site" with selectedPosition
                        // R.id.department reads currentValues["site"]. The as? cast yields null
                        // for any default that is not an SDPObjectFaFr.
                        val default = when (editKey) {
                            "product_type" -> dialog.viewModel.pickedOption1?.toSDPObject()
                            "site"         -> if (dialog.viewModel.selectedPosition == R.id.site) dialog.viewModel.pickedOption1?.toSDPObject()
                            else currentValues[editKey]?.defaultValue as? SDPObjectFaFr
                            "department"   -> if (dialog.viewModel.selectedPosition == R.id.department) dialog.viewModel.pickedOption1?.toSDPObject()
                            else currentValues[editKey]?.defaultValue as? SDPObjectFaFr
                            "state",
                            "used_by_asset",
                            "user"          -> currentValues[editKey]?.defaultValue as? SDPObjectFaFr
                            "product"       -> dialog.viewModel.pickedOption2?.toSDPObject()
                            else            -> null
                        }
                        fragment.setItemPickedCallback(default, PickedItemCallback(12, dialog, editKey))
                        // The onDismiss handler is assigned after the picked-item callback, each
                        // time this chooser attaches.
                        fragment.onDismiss = DialogDismissHandler(dialog, 2)
                    }
                    is AddProductFullScreenFragment -> {
                        fragment.callback = AssetMultiSelectCallback(dialog, 1)
                    }
                }
            }
            7 -> { // AssetsScannerActivity
                if (fragment is RFIDScannerDashboardFragment) {
                    fragment.rfidScanResultCallBack = host as AssetsScannerActivity
                }
            }
            8 -> { // EditAssetDetailsActivity
                val activity = host as EditAssetDetailsActivity
                when (fragment) {
                    is MemDateTimePicker -> {
                        // While the form has not loaded, the picker is dismissed instead of
                        // getting a listener.
                        if (activity.viewModel.addAssetForm.value != null) {
                            // The picker reports (millis, shown text, format); the setter takes the
                            // field key, which is the picker's tag, the millis and the shown text.
                            fragment.changeListener = { millis, shownText, _ -> EditAssetDateSetter(activity).invoke(fragment.tag.orEmpty(), millis, shownText) }
                        } else {
                            fragment.dismiss()
                        }
                    }
                    is AssetFieldOptionChooserFragment -> {
                        if (activity.viewModel.addAssetForm.value != null) {
                            // A missing arguments bundle or key counts as single-select.
                            val isMulti = fragment.arguments?.getBoolean("asset_option_chooser_type_multi_select") ?: false
                            if (isMulti) {
                                // selectedPosition must index an existing entry of
                                // editAssetDetails. A default that is not a List gives an empty
                                // selection.
                                val selected = activity.viewModel.editAssetDetails.value?.getOrNull(activity.selectedPosition)!!.defaultValue as? List<String> ?: emptyList()
                                fragment.onOptionsSelected = EditAssetCallbacks(activity, 7)
                                // Clearing first replaces any earlier selection rather than adding
                                // to it. Each string becomes a holder with a null id, so ["A",
                                // "B"] becomes (null, "A") and (null, "B").
                                fragment.selectedItems.also {
                                    it.clear()
                                    val converted = buildList {
                                        for (item in selected) { add(OptionItemPickedDataHolder(null, item)) }
                                    }
                                    it.addAll(converted)
                                }
                            } else {
                                val current = activity.viewModel.editAssetDetails.value?.getOrNull(activity.selectedPosition)!!.defaultValue
                                // Object defaults keep both id and name, and a plain String gets a
                                // null id. An SDPObjectFaFr with a null name gets "". Any other
                                // type yields null, meaning no preselected option.
                                val default = when (current) {
                                    is SDPObject       -> OptionItemPickedDataHolder(current.id, current.name)
                                    is SDPSiteObject   -> OptionItemPickedDataHolder(current.id, current.name)
                                    is String          -> OptionItemPickedDataHolder(null, current)
                                    is SDPObjectFaFr   -> OptionItemPickedDataHolder(current.id, current.name ?: "")
                                    else               -> null
                                }
                                // The same converted default goes both to the chooser as its
                                // preselection and into the picked-item callback.
                                fragment.setItemPickedCallback(default, PickedItemCallback(13, default, activity))
                            }
                            // This dismiss handler is assigned in both the single-select and
                            // multi-select paths.
                            fragment.onDismiss = EditAssetDetailsInitializer(activity, 1)::invoke
                        } else {
                            fragment.dismiss()
                        }
                    }
                    is AddProductFullScreenFragment -> {
                        fragment.callback = EditAssetCallbacks(activity, 6)
                    }
                    is AssetNameEditDialogFragment -> {
                        fragment.actionCallback = AssetFilterCallback(activity, 2)
                    }
                }
            }
            9 -> { // MyAssetsActivity
                if (fragment is AssetAcknowledgementFormDialog) {
                    fragment.onDismiss = MyAssetsDeferredAction(host as MyAssetsActivity, 2)::invoke
                }
            }
            10 -> { // ScanResultActivity
                if (fragment is ScannedResultFragment) {
                    fragment.listenerHolder = ScanResultHandler(host as ScanResultActivity)
                }
            }
            11 -> { // ScannedResultFragment
                if (fragment is AssetMultiSelectMenuDialog) {
                    fragment.assetUpdateDialog = host as ScannedResultFragment
                }
            }
            else -> { // SearchAssetsActivity (default)
                val activity = host as SearchAssetsActivity
                when (fragment) {
                    is FilterChooserBottomSheet -> {
                        fragment.onDismissCallback = AssetFilterCallback(activity, 3)
                    }
                    is AssetMultiSelectMenuDialog -> {
                        fragment.assetUpdateDialog = activity
                    }
                }
            }
        }
    }
}
