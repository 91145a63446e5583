/*
 * Does the same two jobs as PendingAssetsCallback for MyAuditedAssetsFragment, but with the
 * actions reversed. Action 0 takes a search query and starts a text watch for scanned assets with
 * no site id. Any other action submits a loaded list to the audited asset adapter.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import com.calvodex.sdp.ondemand.asset.fentetro.viewmodel.AssetListType

// action 0 handles search text changes, any other action receives the loaded asset list.
class SearchQueryListener(private val fragment: MyAuditedAssetsFragment, private val action: Int) : (Any?) -> Unit
{
    override fun invoke(queryOrData: Any?) {
        when(action) {
            0 -> {
                val query = queryOrData as String
                // An unchanged query is ignored, and the spinner appears only while flipper child
                // 0 is shown.
                if (fragment.viewModel.searchText != query)
                {
                    val binding = fragment.binding!!
                    if (binding.viewFlipper.displayedChild == 0)
                    {
                        binding.swipeRefresh.isRefreshing = true
                    }
                    fragment.viewModel.initTextWatcher(
                        query,
                        AssetListType.SCANNED_ASSETS,
                        fragment.auditedAssetsUrl,
                        null
                    )
                }
            }
            else -> {
                // A null list is ignored; ScrollToTopRunnable gets selector 1 here, against 2 in
                // PendingAssetsCallback.
                val assetList = queryOrData as List<*>?
                assetList?.also {
                    val diffCallback = ScrollToTopRunnable(fragment, 1)
                    fragment.auditAssetListAdapter.submitList(assetList, diffCallback)
                }
            }
        }
    }
}
