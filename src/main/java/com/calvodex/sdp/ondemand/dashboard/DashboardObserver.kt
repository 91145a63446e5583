/*
 * Applies observed payloads to the dashboard fragment, with the constructor's kind deciding which
 * payload type is expected and which views change. Kinds 0 to 3 fill the pending requests, tasks
 * and approvals counters and the customer selector. Any other kind reads the payload as a
 * NetworkState and switches between the dashboard, the empty state and the logout dialog. Each
 * branch casts the untyped payload, so a payload of the wrong type throws.
 */
package com.calvodex.sdp.ondemand.dashboard

import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.approval.model.ApprovalType
import com.calvodex.sdp.ondemand.dashboard.requestsummary.TotalCountForFiltersResponse
import com.calvodex.sdp.ondemand.msp.CustomersListResponse

class DashboardObserver(
    val fragment: DashboardFragment,
    val kind: Int
) : (Any?) -> Unit {

    override fun invoke(payload: Any?) {
        when (kind) {
            0 -> {
                // Shows the count of the entry whose name is exactly "My Pending Requests"; a null
                // list and a list without that name both show the placeholder.
                val totalCountForFiltersResponse = payload as List<TotalCountForFiltersResponse.TotalCountForFilter>?
                val requestCount = totalCountForFiltersResponse?.find { it.name == "My Pending Requests" }
                if (requestCount != null) {
                    fragment.binding.pendingRequests.text = requestCount.count.toString()
                } else {
                    fragment.binding.pendingRequests.text = fragment.getString(R.string.placeholder_empty)
                }
            }

            1 -> {
                val tasksCount = payload as Int?
                if (tasksCount != null) {
                    fragment.binding.pendingTasks.text = tasksCount.toString()
                } else {
                    fragment.binding.pendingTasks.text = fragment.getString(R.string.placeholder_empty)
                }
            }

            2 -> {
                // The list only decides between a number and the placeholder; the number shown is
                // the sum of the view model's counts for four approval types, not the list size.
                val approvals = payload as List<*>?
                if (approvals != null) {
                    val total = with(fragment.viewModel) {
                        getApprovalCount(ApprovalType.REQUEST_APPROVAL) +
                                getApprovalCount(ApprovalType.CHANGE_APPROVAL) +
                                getApprovalCount(ApprovalType.RELEASE_APPROVAL) +
                                getApprovalCount(ApprovalType.PURCHASE_ORDER_APPROVAL)
                    }
                    fragment.binding.pendingApprovals.text = total.toString()
                } else {
                    fragment.binding.pendingApprovals.text = fragment.getString(R.string.placeholder_empty)
                }
            }

            3 -> {
                val customer = payload as CustomersListResponse.Customer
                // A refresh runs before setCustomer, and only when the selector already holds this
                // id; a null payload fails the non-null cast.
                if (fragment.binding.customerSelector.containsCustomer(customer.id)) {
                    fragment.onRefresh()
                }
                fragment.binding.customerSelector.setCustomer(customer)
            }

            else -> {
                // A null state ends the call without touching any view.
                val state = payload as NetworkState? ?: return
                when (state.status) {
                    Status.RUNNING -> {
                        fragment.binding.flDashboard.visibility = View.VISIBLE
                        fragment.binding.emptyState.root.visibility = View.GONE

                        fragment.settingStateAndText()
                        fragment.updateMyPendingRequestView(state, null)
                        fragment.updateMyPendingApprovalsView(state)
                    }

                    Status.SUCCESS -> {
                        fragment.binding.flDashboard.visibility = View.VISIBLE
                        fragment.binding.emptyState.root.visibility = View.GONE

                        // Only SUCCESS passes the current approvals to the request view and skips
                        // settingStateAndText; the running and failed branches pass null instead.
                        fragment.updateMyPendingRequestView(state, fragment.viewModel.approvals.value)
                        fragment.updateMyPendingApprovalsView(state)
                    }

                    Status.FAILED,
                    Status.NO_NETWORK -> {
                        fragment.binding.flDashboard.visibility = View.VISIBLE
                        fragment.binding.emptyState.root.visibility = View.GONE

                        fragment.settingStateAndText()
                        fragment.updateMyPendingRequestView(state, null)
                        fragment.updateMyPendingApprovalsView(state)
                    }

                    // The empty state takes both its text and its image from the NetworkState.
                    Status.EMPTY -> {
                        fragment.binding.flDashboard.visibility = View.GONE
                        fragment.binding.emptyState.root.visibility = View.VISIBLE
                        fragment.binding.emptyState.message.text = state.message
                        fragment.binding.emptyState.image.setImageResource(state.imageRes)
                        fragment.settingStateAndText()
                    }

                    // Both containers are hidden, so only the logout dialog with the state's
                    // message is left on screen.
                    Status.LOGOUT -> {
                        fragment.binding.flDashboard.visibility = View.GONE
                        fragment.binding.emptyState.root.visibility = View.GONE

                        fragment.showLogoutDialog(state.message)
                    }
                }
            }
        }
    }
}
