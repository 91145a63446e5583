package com.calvodex.sdp.ondemand.requests.assigntechnician.view

import androidx.recyclerview.widget.ConcatAdapter

// Action 0 loads the next page; otherwise builds the combined group list and footer adapter.
class GroupsBottomSheetAdapterProvider(private val fragment: GroupsBottomSheetFragment, private val action: Int) : () -> Any {
    override fun invoke(): Any {
        val fragment = fragment
        when(action) {
            0 -> {
                fragment.fetchGroups()
                // Unit is returned because this provider's result type is Any.
                return Unit
            }
            else -> {
                // The footer adapter is placed after the group list, so it always shows below the
                // groups.
                return ConcatAdapter(fragment.groupListAdapter, fragment.footerAdapter)

            }
        }
    }
}
