/*
 * Applies one filter toggle from ConversationFilterBottomSheet. It sets one view model flag,
 * empties the list and its expansion state, refetches from index 1 with both flags, then closes
 * the sheet.
 */
package com.calvodex.sdp.ondemand.conversation.view

import android.widget.CompoundButton

/**
 * Applies one filter switch: mode 0 writes showApprovalComments, any other value writes isRequesterView.
 */
class FilterCheckedChangeListener(
    private val sheet: ConversationFilterBottomSheet,
    private val mode: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (mode) {
            0 -> {
                sheet.iOnConversationListFilter.apply {
                    viewModel.showApprovalComments = isChecked
                    adapter.apply {
                        // Clearing the items here makes the next SUCCESS in
                        // ConversationListCallback see an empty adapter. isAppend is then false
                        // and no footer is set for the fresh first page.
                        items.clear()
                        notifyDataSetChanged()
                        expandedList.clear()
                    }
                    // Index 1 restarts paging from the first page, unlike the factory's load-more,
                    // which continues after the loaded rows.
                    viewModel.getConversations(moduleName, 1, moduleId, viewModel.isRequesterView, viewModel.showApprovalComments)
                }
                // Dismissing after each toggle allows only one filter change per opening of the
                // sheet.
                sheet.dismiss()
            }
            else -> {
                sheet.iOnConversationListFilter.apply {
                    viewModel.isRequesterView = isChecked
                    adapter.apply {
                        items.clear()
                        notifyDataSetChanged()
                        expandedList.clear()
                    }
                    viewModel.getConversations(moduleName, 1, moduleId,  viewModel.isRequesterView, viewModel.showApprovalComments)
                }
                sheet.dismiss()
            }
        }
    }
}
