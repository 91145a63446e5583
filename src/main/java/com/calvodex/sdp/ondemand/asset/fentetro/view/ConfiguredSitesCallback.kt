/*
 * Handles two kinds of value for FenteTroConfiguredSitesFragment. Kind 0 starts a site search, but
 * only when the query differs from the current one. Any other kind passes a non-null site list to
 * the adapter.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

class ConfiguredSitesCallback(
    private val fragment: FenteTroConfiguredSitesFragment,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(p: Any?) {
        when (kind) {
            0 -> {
                val query = p as String
                if (fragment.viewModel.searchQuery != query) {
                    fragment.viewModel.initAuditSiteTextWatcher(fragment.fenteTroId, query)
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val list = p as List<Nothing>?
                if (list != null) {
                    // The runnable is the commit callback, so the scroll-to-top check runs once
                    // the new list is in place.
                    fragment.siteListAdapter.submitList(list, ScrollToTopRunnable(fragment, 0))
                }
            }
        }
    }

}
