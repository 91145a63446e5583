package com.calvodex.sdp.ondemand.requests.details

import android.content.DialogInterface
import com.calvodex.sdp.ondemand.conversation.model.BaseConversationResponse

/**
 * Positive button of the detail page's delete confirmations, chosen by type: 2 deletes the
 * conversation given as payload, any other type the note whose id is the payload.
 */
class DetailsDialogClickListener(
    private val type: Int,
    private val fragment: RequestDetailsFragment,
    private val payload: Any
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        when (type) {
            2 -> fragment.viewModel.deleteConversation(
                fragment.requestId,
                (payload as BaseConversationResponse.ConversationDetail).detail.id
            )
            else -> fragment.viewModel.deleteNote(fragment.requestId, payload as String)
        }
    }
}
