package com.calvodex.sdp.ondemand.asset.fentetro.view

import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.AssetUsersResponse
import com.calvodex.sdp.ondemand.asset.model.OptionItemPickedDataHolder
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

/**
 * Callbacks of [SearchAssetsFragment]; [type] 0 is the user picker. (The asset-list and
 * submit-button kinds of another version were dropped: nothing constructs them, and this
 * version's fragment observes its list itself and has no submit button.)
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
                        fragment.viewModel.clearResults()
                    } else {
                        fragment.loadAssets(1, false)
                    }
                } else if (selectedItem is AssetUsersResponse.User) {
                    fragment.viewModel.selectedUser = selectedItem
                    fragment.loadAssets(1, false)
                }
                // Runs on every branch so the shown name tracks selectedUser, including null after
                // a clear.
                fragment.updateUserChip(fragment.viewModel.selectedUser?.name)
            }
        }
    }
}
