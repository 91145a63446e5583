/*
 * Routes a two-argument callback to one of several screens. The integer id fixed at construction
 * chooses the branch, and each branch casts the target and both arguments to the types it expects.
 * Branch 0 applies choices from the acknowledgment list's filter sheets. Branch 1 stores an edited
 * asset name, and branch 2 rebuilds the scanned-barcode form list after a name edit. Branch 3
 * applies a search filter, and any other id builds the status-update result pager. None of the
 * casts are checked, so a mismatched id, target or argument type throws ClassCastException when
 * the callback runs.
 */
package com.calvodex.sdp.ondemand.asset.view

import com.google.android.material.tabs.TabLayoutMediator
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.AcknowledgmentStatus
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel
import com.calvodex.sdp.ondemand.utils.hideKeyboard

class AssetFilterCallback(target: Any, id: Int) : (Any?, Any?) -> Unit {

    val target: Any
    val id: Int

    init {
        this.target = target
        this.id = id
    }

    /**
     * The meaning of first and second depends on id. For example, in branch 0 they are a sheet key
     * and a selected position, and in branch 2 they are a barcode and a new asset name.
     */
    override fun invoke(first: Any?, second: Any?) {
        when (id) {
            0 -> {
                val key = first as String
                val position = second as Int
                val activity = target as AssetAcknowledgmentListActivity
                // Positions index AcknowledgmentStatus.values() in declaration order, the same
                // ordinal that AssetViewClickListener passes to the sheet as the preselected
                // entry.
                if (key == "asset_acknowledgment_filter") {
                    // Picking the entry that is already active does nothing, so reselecting it
                    // causes no reload.
                    if (AcknowledgmentStatus.values().indexOf(activity.viewModel.acknowledgmentStatus) != position) {
                        val acknowledgementFilter = AcknowledgmentStatus.values()[position]
                        activity.viewModel.acknowledgmentStatus = acknowledgementFilter
                        // The label is read by the same ordinal, so statusLabels must follow the
                        // enum order. For example, position 2 stores values()[2] and shows
                        // statusLabels[2].
                        activity.binding.tvAcknowledgmentStatus.setText(activity.statusLabels[AcknowledgmentStatus.values().indexOf(activity.viewModel.acknowledgmentStatus)])
                        // The list restarts from page 1 because rows loaded under the old status
                        // no longer apply.
                        activity.loadPage(1, false, false)
                        activity.updateActionButtons()
                    }
                } else if (key == "asset_acknowledgment_search_filter") {
                    if (activity.selectedFilterPosition != position) {
                        activity.selectedFilterPosition = position
                        // The hint text and the API filter key come from two parallel string
                        // arrays read at the same position, so both arrays must have the same
                        // length and order.
                        activity.binding.svAcknowledgment.queryHint = String.format(activity.getString(R.string.asset_request_search_hint), activity.resources.getStringArray(R.array.search_asset_acknowledgment_filter_values)[position])
                        activity.viewModel.searchFilter =
                            activity.applicationContext.resources.getStringArray(R.array.search_asset_acknowledgment_filter_keys)[activity.selectedFilterPosition]
                        // With an empty query the new filter is only stored, and it is used when
                        // the next search runs.
                        if (activity.viewModel.searchQuery != "") {
                            activity.loadPage(1, false, false)
                        }
                    }
                }
            }
            1 -> {
                val assetName = first as String
                (target as AssetNameEditDialogFragment).assetName = assetName
            }
            2 -> {
                val barcode = first as String
                val assetName = second as String
                val activity = target as EditAssetDetailsActivity
                // The focused view is read before focus is cleared, so the keyboard is hidden for
                // the field that had focus.
                activity.currentFocus?.hideKeyboard()
                activity.currentFocus?.clearFocus()
                val model = activity.viewModel
                val showAllBarcodes = activity.isBarcodeListExpanded
                val scannedBarcodes = model.pendingDetails
                // If no entry has this barcode, the list is left unchanged but is still
                // republished below.
                val index = scannedBarcodes.indexOfFirst { it.barcode == barcode }
                if (index > -1) {
                    val assetFormat = scannedBarcodes[index].assetFormat
                    // The entry is replaced with a new object that keeps the original assetFormat
                    // and takes only the new name.
                    scannedBarcodes[index] = ScannedBarcodeModel.ScannedBarcode(barcode, assetName, assetFormat)
                }
                // More than five barcodes are collapsed behind a "view more" row unless expanded
                val items = ArrayList<ScannedBarcodeModel>()
                // With 7 barcodes collapsed, the list shows entries 0 to 3 plus
                // ViewMoreOptionModel. Expanded, it shows all 7 plus ShowLessOptionModel. With 5
                // or fewer, it shows all of them with no extra row.
                if (scannedBarcodes.size > 5) {
                    if (showAllBarcodes) {
                        items.addAll(scannedBarcodes)
                        items.add(ScannedBarcodeModel.ShowLessOptionModel)
                    } else {
                        items.addAll(scannedBarcodes.subList(0, 4))
                        items.add(ScannedBarcodeModel.ViewMoreOptionModel)
                    }
                } else {
                    items.addAll(scannedBarcodes)
                }
                // Assigning a new list to formDetails notifies its observers, which redraw the
                // form.
                model.formDetails.value = items
            }
            3 -> {
                val filterType = first as String
                val position = second as Int
                // Any other filterType is ignored.
                if (filterType == "search_assets_filter") {
                    val activity = target as SearchAssetsActivity
                    activity.applySearchFilter(position, true)
                    activity.selectedFilterId = position
                    activity.binding.filterButton.contentDescription = activity.getString(R.string.search_assets)
                }
            }
            else -> {
                // The elements are not inspected here and are only handed to the pager adapter, so
                // the unchecked List<Nothing> casts do not fail at this point.
                @Suppress("UNCHECKED_CAST")
                val successfulAssets = first as List<Nothing>
                @Suppress("UNCHECKED_CAST")
                val failedAssets = second as List<Nothing>
                val activity = target as UpdateAssetStatusActivity
                activity.viewpagerAdapter = activity.AssetUpdateStatusViewpagerAdapter(successfulAssets, failedAssets)
                activity.binding.viewPager.adapter = activity.viewpagerAdapter
                // TabLayoutMediator.attach requires the ViewPager2 to have an adapter already,
                // which is why the adapter is assigned first. AssetViewListenerAdapter with id 5
                // configures each tab.
                TabLayoutMediator(activity.binding.tabLayout, activity.binding.viewPager, AssetViewListenerAdapter(activity, 5)).attach()
            }
        }
    }
}
