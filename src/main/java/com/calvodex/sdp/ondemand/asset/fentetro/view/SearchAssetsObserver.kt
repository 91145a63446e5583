package com.calvodex.sdp.ondemand.asset.fentetro.view

import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.AssetUsersResponse
import com.calvodex.sdp.ondemand.asset.model.OptionItemPickedDataHolder
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

/**
 * Callbacks of [SearchAssetsFragment]; [type] selects the user picker (0),
 * the asset list (1) or the enabled state of the submit button (other).
 */
class SearchAssetsObserver(
    private val fragment: SearchAssetsFragment,
    private val type: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                val selectedItem = value as SDPObjectFaFr
                // The EMPTY marker means the user selection was cleared rather than a user picked.
                if (selectedItem == OptionItemPickedDataHolder.EMPTY) {
                    fragment.viewModel.selectedUser = null
                    // With no user and no query there is nothing to filter by, so results are
                    // reset locally instead of calling loadAssets.
                    if (fragment.viewModel.searchQuery.isEmpty()) {
                        // Nothing left to search for: clear the results
                        val model = fragment.viewModel
                        // Dropping the job reference keeps a later search from treating this one
                        // as still running.
                        model.searchJob = null
                        model.assets.i(emptyList<AssetDetailResponse.Asset>())
                        model.networkState.postValue(PaginationNetworkState.IDLE)
                        // Submit stays disabled while the list is empty.
                        model.isSubmitEnabled.i(false)
                    } else {
                        fragment.loadAssets(1, false)
                    }
                } else if (selectedItem is AssetUsersResponse.User) {
                    fragment.viewModel.selectedUser = selectedItem
                    fragment.loadAssets(1, false)
                }
                // Runs on every branch so the shown name tracks selectedUser, including null after
                // a clear.
                fragment.updateSelectedUserName(fragment.viewModel.selectedUser?.name)
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val assets = value as List<AssetDetailResponse.Asset>?
                if (assets != null) {
                    fragment.auditAssetListAdapter.submitList(assets)
                    // Scrolls back to the top only once per fresh first page, then clears the flag
                    // so later pages keep the scroll position.
                    if (fragment.viewModel.firstPageLoaded) {
                        fragment.binding!!.rvAssets.scrollToPosition(0)
                        fragment.viewModel.firstPageLoaded = false
                    }
                }
            }
            else -> {
                // Null counts as disabled, since only an explicit true enables the button.
                val enabled = value as Boolean?
                fragment.binding!!.btnSubmit.isEnabled = enabled == true
            }
        }
    }
}
