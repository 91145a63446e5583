/*
 * Creates or runs a screen dependency for ConversationListActivity, with mode choosing which one.
 * Mode 0 gets the conversation view model and 1 the notes view model, both through
 * ViewModelProvider scoped to the activity. Mode 2 builds the list adapter, and 3 requests the
 * next page and returns Unit. Any other mode joins the adapter and footerAdapter, so they must
 * exist first. Callers cast the Any result themselves.
 */
package com.calvodex.sdp.ondemand.conversation.view

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import com.calvodex.sdp.ondemand.conversation.adapter.ConversationListAdapter
import com.calvodex.sdp.ondemand.conversation.viewmodel.ConversationViewModel
import com.calvodex.sdp.ondemand.requests.notes.AddNotesBottomSheetViewModel

class ConversationListFactory(
    private val activity: ConversationListActivity,
    private val mode: Int
) : () -> Any {

    override fun invoke(): Any {

        when (mode) {

            0 -> {
                activity.apply {
                    return ViewModelProvider(this).get(ConversationViewModel::class.java)
                }
            }
            1 -> {
                activity.apply {
                    return ViewModelProvider(this).get(AddNotesBottomSheetViewModel::class.java)
                }
            }
            2 -> {
                activity.apply {
                    return ConversationListAdapter(this, requestCancelledOrTrashed)
                }
            }
            3 -> {
                activity.apply {
                    // The start index follows the rows already loaded: with 20 rows in the
                    // adapter, the request starts at 21.
                    viewModel.getConversations(
                        moduleName,
                        adapter.items.size + 1,
                        moduleId,
                        viewModel.isRequesterView,
                        viewModel.showApprovalComments
                    )
                    return Unit
                }
            }
            else -> {
                activity.apply {
                    return ConcatAdapter(adapter, footerAdapter)
                }
            }
        }
    }
}
