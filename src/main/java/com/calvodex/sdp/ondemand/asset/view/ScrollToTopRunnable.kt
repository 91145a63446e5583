/*
 * Checks the target against seven screen types and, in the first branch that matches, reads a
 * one-shot flag on that screen's view model; when the flag is set, it smooth-scrolls that screen's
 * list to position 0 and then clears the flag. Because the flag is cleared, running the same
 * runnable again does nothing until the view model sets it again. A target of any other type is
 * ignored.
 */
package com.calvodex.sdp.ondemand.asset.view


// Scrolls the target's list back to the top once, when its view model asks for it.
class ScrollToTopRunnable(
    private val target: Any
) : Runnable {
    override fun run() {
        when (target) {
            is AllAssetsActivity -> {
                with(target) {
                    val isAllAssetsLoaded: Boolean = target.viewModel.isAllAssetsLoaded
                    if (isAllAssetsLoaded) {
                        binding.allAssetsRecyclerView.smoothScrollToPosition(0)
                        viewModel.isAllAssetsLoaded = false
                    }
                }
            }
            is AssetRequestFragment -> {
                with(target) {
                    if (viewModel.editRequestNavigationStatus) {
                        binding.recyclerView.smoothScrollToPosition(0)
                        viewModel.editRequestNavigationStatus = false
                    }
                }
            }
            is EditAssetDetailsActivity -> {
                with(target) {
                    if (viewModel.scrollToPosition) {
                        binding.list.smoothScrollToPosition(0)
                        viewModel.scrollToPosition = false
                    }
                }
            }
            is SearchAssetsActivity -> {
                with(target) {
                    // SearchAssetsActivity checks the all-assets flag, but on its own
                    // allAssetsViewModel.
                    if (allAssetsViewModel.isAllAssetsLoaded) {
                        binding.allAssetsRecyclerView.smoothScrollToPosition(0)
                        allAssetsViewModel.isAllAssetsLoaded = false
                    }
                }

            }
            is MyAssetsActivity -> {
                with(target) {
                    if (viewModel.shouldScrollToPos) {
                        binding.recyclerView.smoothScrollToPosition(0)
                        viewModel.shouldScrollToPos = false
                    }
                }
            }
            is AssetStateHistoryFragment -> {
                with(target) {
                    if (viewModel.isRefreshed) {
                        // historyBinding is nullable, so without a binding no scroll happens, yet
                        // isRefreshed is still set to false.
                        historyBinding?.recyclerView?.smoothScrollToPosition(0)
                        viewModel.isRefreshed = false
                    }
                }
            }
            is AssetAcknowledgmentListActivity -> {
                with(target) {
                    if (viewModel.shouldScrollToTop) {
                        binding.rvAcknowledgmentList.smoothScrollToPosition(0)
                        viewModel.shouldScrollToTop = false
                    }
                }
            }
        }

    }
}
