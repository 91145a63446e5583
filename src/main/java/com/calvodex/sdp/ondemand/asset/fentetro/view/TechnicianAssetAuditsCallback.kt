/*
 * Feeds observed values into the technician asset-audits screen, with the constructor's mode
 * choosing how the untyped value is read. A non-null audit list goes to the adapter, a selected
 * customer may reload page 1, and new search text starts an audit search.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import com.calvodex.sdp.ondemand.msp.CustomersListResponse

@Suppress("UNCHECKED_CAST")
class TechnicianAssetAuditsCallback(
    private val activity: TechnicianAssetAuditsActivity,
    private val mode: Int
): Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        // mode selects the observed data: 0 = audit list, 1 = selected customer, else = search text
        when (mode) {

            0 -> {
                value as List<FenteTro>?
                if (value != null) {
                    activity.auditListAdapterDelegate.value.C(
                        value
                    )
                    // The scrollToTop flag is cleared right after use, so only the first list
                    // delivered after it is set jumps to the top.
                    if (activity.viewModel.scrollToTop) {
                        activity.binding.recyclerView.scrollToPosition(0)
                        activity.viewModel.scrollToTop = false
                    }
                }
            }
            1 -> {
                value as CustomersListResponse.Customer?
                if (activity.binding.customerFilterBar.isCustomerChanged(value?.id)) {
                    activity.loadAuditPage(1, false)
                }
                activity.binding.customerFilterBar.bindCustomer(value)
            }
            else -> {
                value as String
                if (value != activity.viewModel.searchQuery) {
                    if (activity.binding.viewFlipper.displayedChild == 0) {
                        activity.binding.swipeRefreshLayout.isRefreshing = true
                    }
                    activity.viewModel.searchAudits(value)
                }
            }

        }
    }

}
