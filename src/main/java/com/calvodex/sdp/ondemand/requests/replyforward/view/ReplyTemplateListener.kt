/*
 * Receives updates for the reply template bottom sheet. The type value decides how the untyped
 * value is read: type 0 gets a template list for the adapter, and any other type gets a search
 * text.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.view

import com.calvodex.sdp.ondemand.requests.replyforward.model.ReplyTemplateResponse

class ReplyTemplateListener(
    private val sheet: ReplyTemplateBottomSheet,
    private val type: Int
) : Function1<Any, Unit> {

    override fun invoke(it: Any) {
        when (type) {

            0 -> {
                val replyTemplate = it as List<ReplyTemplateResponse.ReplyTemplate>
                // The scroll to the top runs in the submitList commit callback, after the adapter
                // has applied the new list.
                this.sheet.adapter.submitList(replyTemplate) {
                    sheet.binding.pickListRecyclerView.scrollToPosition(0)
                }
            }

            else -> {
                val value = it as String
                // A new search text reloads templates starting from page 1.
                sheet.viewModel.getReplyTemplateList(value, 1, false)
            }
        }
    }

}
