/*
 * Handles a group bottom sheet event: action 0 trims the typed query and emits it on the view
 * model's group search subject, and any other action submits a received group list.
 */
package com.calvodex.sdp.ondemand.requests.assigntechnician.view

import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

// Action 0 publishes the trimmed search query; otherwise submits the received group list.
class GroupsBottomSheetSearchHandler(private val fragment: GroupsBottomSheetFragment, private val action: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val fragment = fragment
        when(action) {
            0 -> {
                // Queries that differ only in surrounding spaces reach the subject as the same
                // string.
                fragment.assignTechnicianViewModel.groupSearchSubject.onNext(
                    (p1 as String).trim()
                )            }
            else -> {
                fragment.groupListAdapter.submitList(p1 as List<RequestListResponse.Request.Group>)

            }
        }
    }
}
