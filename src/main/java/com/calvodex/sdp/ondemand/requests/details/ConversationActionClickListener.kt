/*
 * Handles a tap on one conversation of the request details screen, with the integer type choosing
 * the action: 0 opens its attachments, 1 and 2 reply or reply to all through the fragment, 3 and 4
 * open the reply/forward screen to forward or resend, and any other value asks before deleting.
 * Each branch reads the request id, view model state and conversation id from the fragment and the
 * conversation detail given at construction, so the fragment must be attached and its request
 * loaded before a tap.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.content.Intent
import android.view.View
import com.calvodex.sdp.ondemand.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.attachments.model.AttachmentFrom
import com.calvodex.sdp.ondemand.attachments.view.AttachmentsActivity
import com.calvodex.sdp.ondemand.conversation.model.BaseConversationResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.RequestAction
import com.calvodex.sdp.ondemand.requests.replyforward.view.RequestReplyForwardActivity

/**
 * Click actions on a conversation of the request details screen, picked by [type].
 */
class ConversationActionClickListener(
    val fragment: RequestDetailsFragment,
    val conversationDetail: BaseConversationResponse.ConversationDetail,
    val type: Int
) : View.OnClickListener {

    /**
     * Runs as a click callback; requireContext throws IllegalStateException once the fragment is
     * detached from its context.
     */
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                val conversationId = conversationDetail.detail.id
                val intent = Intent(fragment.requireContext(), AttachmentsActivity::class.java)
                intent.putExtra("request_id", fragment.requestId)
                intent.putExtra("conversation_id", conversationId)
                // The source is sent as an enum ordinal, so the attachments screen maps it back by
                // position and reordering AttachmentFrom entries changes what it receives.
                intent.putExtra("attachment_from", AttachmentFrom.REQUEST_CONVERSATIONS.ordinal)
                fragment.startActivity(intent)
            }
            1 -> {
                fragment.openReplyForward(conversationDetail.detail.id, RequestAction.REPLY)
            }
            2 -> {
                fragment.openReplyForward(conversationDetail.detail.id, RequestAction.REPLY_ALL)
            }
            3 -> {
                // Forward builds its intent here with the same extras as resend below; only
                // request_action differs.
                val intent = Intent(fragment.requireContext(), RequestReplyForwardActivity::class.java)
                intent.putExtra("request_id", fragment.requestId)
                // If the request has not loaded yet, the display id extra is put as null.
                val request = fragment.viewModel.requestLiveData.value
                intent.putExtra("request_display_id", request?.displayKey?.displayValue)
                val id = fragment.viewModel.requestLiveData.value?.id
                val userDetails = AppDelegate.instance.userDetails
                intent.putExtra("is_technician_requester_for_request", id == userDetails?.id)
                val replyAllLink = fragment.viewModel.links?.links?.firstOrNull { it.name == "reply_all" }
                // Reply-all is allowed only when the view model's link list has an entry named
                // reply_all; a null link list also gives false.
                intent.putExtra("is_reply_all_allowed", replyAllLink != null)
                val isServiceRequest = fragment.viewModel.requestLiveData.value?.isServiceRequest
                // The non-null assertion throws NullPointerException while requestLiveData is
                // empty or its service-request flag is null, so this action must only be reachable
                // once the request is loaded.
                intent.putExtra("request_type", isServiceRequest!!)
                // The conversation id is sent under the notification_id key.
                intent.putExtra("notification_id", conversationDetail.detail.id)
                intent.putExtra("request_action", RequestAction.FORWARD.ordinal)
                fragment.startActivity(intent)
            }
            4 -> {
                val intent = Intent(fragment.requireContext(), RequestReplyForwardActivity::class.java)
                intent.putExtra("request_id", fragment.requestId)
                val request = fragment.viewModel.requestLiveData.value
                intent.putExtra("request_display_id", request?.displayKey?.displayValue)
                val id = fragment.viewModel.requestLiveData.value?.id
                val userDetails = AppDelegate.instance.userDetails
                intent.putExtra("is_technician_requester_for_request", id == userDetails?.id)
                val replyAllLink = fragment.viewModel.links?.links?.firstOrNull { it.name == "reply_all" }
                intent.putExtra("is_reply_all_allowed", replyAllLink != null)
                val isServiceRequest = fragment.viewModel.requestLiveData.value?.isServiceRequest
                intent.putExtra("request_type", isServiceRequest!!)
                intent.putExtra("notification_id", conversationDetail.detail.id)
                // Same extras as the forward branch; the RESEND ordinal is the only difference.
                intent.putExtra("request_action", RequestAction.RESEND.ordinal)
                fragment.startActivity(intent)
            }
            else -> {
                // Any type outside 0 to 4, negative values included, lands here and shows a delete
                // confirmation dialog.
                val materialAlertDialogBuilder = MaterialAlertDialogBuilder(fragment.requireContext(), R.style.AppMaterialAlertDialogTheme)
                materialAlertDialogBuilder.setTitle(R.string.are_you_sure)
                materialAlertDialogBuilder.setMessage(R.string.delete_conversation_message)
                // The positive button hands the conversation to DetailsDialogClickListener type 2; the
                // negative button only dismisses.
                materialAlertDialogBuilder.setPositiveButton(R.string.yes, DetailsDialogClickListener(2, fragment, conversationDetail))
                materialAlertDialogBuilder.setNegativeButton(R.string.no, null)
                materialAlertDialogBuilder.show()
            }
        }
    }
}
