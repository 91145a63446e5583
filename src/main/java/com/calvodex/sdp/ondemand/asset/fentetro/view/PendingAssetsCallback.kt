/*
 * Serves PendingAssetsFragment as one of two callbacks chosen by action. Action 0 takes a loaded
 * asset list and submits it to the fragment's adapter. Any other action takes a search query
 * string and asks the view model to start a text watch for pending assets, using the fragment's
 * URL and auditSiteId.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import com.calvodex.sdp.ondemand.asset.fentetro.viewmodel.AssetListType

// action 0 receives the loaded asset list, any other action handles search text changes.
class PendingAssetsCallback(private val fragment: PendingAssetsFragment, private val action: Int) : (Any?) -> Unit
{
    override fun invoke(queryOrData: Any?) {
        when(action) {
            0 -> {
                // A null list is skipped; elements are cast unchecked to ExtendedAssetInfoUiModel,
                // so a wrong element type fails later when used, not here.
                val assetList = queryOrData as List<*>?
                assetList?.also {
                    val diffCallback = ScrollToTopRunnable(fragment, 2)
                    @Suppress("UNCHECKED_CAST")
                    fragment.adapter.submitList(assetList as List<com.calvodex.sdp.ondemand.asset.fentetro.model.ExtendedAssetInfoUiModel>, diffCallback)
                }
            }
            else -> {
                val query = queryOrData as String
                // Repeating the current text starts no new search.
                if (fragment.viewModel.searchText != query)
                {
                    val binding = fragment.binding!!
                    // The refresh spinner is shown only while child 0 of the flipper is displayed.
                    if (binding.viewFlipper.displayedChild == 0)
                    {
                        binding.swipeRefresh.isRefreshing = true
                    }
                    fragment.viewModel.initTextWatcher(
                        query,
                        AssetListType.PENDING_ASSETS,
                        fragment.buildAuditedAssetsUrl(),
                        fragment.auditSiteId
                    )
                }
            }
        }
    }
}
