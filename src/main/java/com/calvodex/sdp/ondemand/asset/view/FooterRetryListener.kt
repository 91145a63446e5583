/*
 * Answers a no-argument call with an object or an action for one of several fragments or
 * activities, chosen by the constructor id. Some branches build adapters or view-model factories,
 * which the caller must cast back from Any. Branches 2, 5 and 6 instead show a dialog or load
 * further rows and return whatever that call returns. The generic fragment is cast in each branch,
 * so the id must match the real type of the stored object.
 */
package com.calvodex.sdp.ondemand.asset.view

import androidx.core.os.bundleOf
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.asset.adapter.AssetProductTypeTreeNodeAdapter
import com.calvodex.sdp.ondemand.asset.viewmodel.AllAssetsViewModel
import com.calvodex.sdp.ondemand.asset.viewmodel.AssetDetailViewModelFactory

class FooterRetryListener<T>(fragment: T, id: Int) : Function0<Any> {

    val fragment: T
    val id: Int

    init {
        this.fragment = fragment
        this.id = id
    }

    override fun invoke(): Any {
        return when(id) {
            0 -> AssetDashboardAdapter(fragment as AssetDashboardFragment)

            1 -> {
                val productTypeChooserFragment = (fragment as ProductTypeChooserFragment)
                AssetProductTypeTreeNodeAdapter(
                    selectedNodeId = Gson().fromJson(productTypeChooserFragment.arguments?.getString("SELECTED_ITEM"), SDPObject::class.java)?.id,
                    onFilterSelected = productTypeChooserFragment::filterItemChoosed,
                    addItemsToList = productTypeChooserFragment::addItemsToList,
                    shouldShowItemsInRecyclerView = productTypeChooserFragment::showAvailableItems
                )
            }

            2 -> {
                val fragment = AddProductFullScreenFragment()
                val multiSelectMenuDialog = this.fragment as AssetMultiSelectMenuDialog
                val selectedProductType = multiSelectMenuDialog.viewModel.selectedProductType
                // The product type chosen in the dialog's viewModel is passed under
                // "product_type_name". The value is null if nothing was chosen.
                fragment.arguments = bundleOf("product_type_name" to selectedProductType?.toSDPObject())
                // The sheet is shown through childFragmentManager, so it belongs to the
                // multi-select dialog.
                fragment.show(multiSelectMenuDialog.childFragmentManager, "add_product")
            }

            3 -> AssetDetailViewModelFactory((fragment as AssetRequestFragment).assetId)

            4 -> AssetDetailViewModelFactory((fragment as AssetSoftwareDetailsFragment).assetId)

            // The value passed is the adapter's item count plus one, so 20 loaded rows give 21.
            // The true flag is passed along with it.
            5 -> AssetStateHistoryFragment.loadHistory(fragment as AssetStateHistoryFragment, (fragment as AssetStateHistoryFragment).stateHistoryAdapter.itemCount + 1, true)

            6 -> {
                val searchAssetFragment = fragment as SearchAssetsActivity
                // The next search uses the current query, the API filter key and the result count
                // plus one, the same pattern as branch 5.
                AllAssetsViewModel.searchAssets(searchAssetFragment.getAllAssetsViewModel(), searchAssetFragment.searchQuery, searchAssetFragment.selectedSearchFilterApiKey, (searchAssetFragment.assetListAdapter.itemCount + 1), true)
            }

            else -> AssetDetailViewModelFactory((fragment as WorkstationHardwareDetailsFragment).assetId)
        }
    }
}
