/*
 * Handles pending-approvals events by kind. Kind 0 shows the refresh spinner and reloads. Kind 1
 * updates the count text, submits the new approval list and then scrolls to the top if a filter
 * was just applied. Other kinds redraw only the row at the given index.
 */
package com.calvodex.sdp.ondemand.approval.view

class PendingApprovalsCallback(private val fragment: PendingApprovalsFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                fragment.binding!!.swipeRefresh.isRefreshing = true
                fragment.onRefresh()
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val list = p1 as List<com.calvodex.sdp.ondemand.approval.model.ApprovalListResponse.Approval>
                fragment.updateCountText()
                fragment.adapter.submitList(list, ApprovalActionRunnable(fragment, 1))
            }
            else -> {
                val index = p1 as Int
                fragment.adapter.notifyItemChanged(index)
            }
        }
    }
}
