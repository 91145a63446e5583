/*
 * Scrolls a list back to the top after new items are committed, with the screen chosen by kind.
 * Each branch reads a flag on its view model, scrolls to position 0 only when the flag is set, and
 * then clears it. A later list update without a new request therefore keeps the user's scroll
 * position.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

class ScrollToTopRunnable(
    private val target: Any,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val fragment = target as FenteTroConfiguredSitesFragment
                if (fragment.viewModel.siteListLoaded) {
                    fragment.binding.recyclerView.scrollToPosition(0)
                    fragment.viewModel.siteListLoaded = false
                }
            }
            1 -> {
                val fragment = target as MyAuditedAssetsFragment
                if (fragment.viewModel.shouldScrollToTop) {
                    fragment.binding.recyclerView.scrollToPosition(0)
                    fragment.viewModel.shouldScrollToTop = false
                }
            }
            2 -> {
                val fragment = target as PendingAssetsFragment
                if (fragment.viewModel.shouldScrollToTop) {
                    // binding is asserted non-null here, so this must run only while the
                    // fragment's view exists.
                    fragment.binding!!.recyclerView.scrollToPosition(0)
                    fragment.viewModel.shouldScrollToTop = false
                }
            }
            else -> {
                val activity = target as SelfAuditsActivity
                if (activity.viewModel.shouldScrollToTop) {
                    activity.binding.recyclerView.scrollToPosition(0)
                    activity.viewModel.shouldScrollToTop = false
                }
            }
        }
    }

}
