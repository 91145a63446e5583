/*
 * Turns the address lists of a RecipientsUiModel into chips in the To and Cc fields. Each address
 * becomes a ChipDetail with the address as its second and third values. Bcc addresses are not
 * placed at once. When there are any, a warning dialog opens, and its confirm button passes the
 * Bcc chips to BccDialogHelper.BccConfirmListener.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.view

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.activities.DismissDialogListener
import com.calvodex.sdp.ondemand.requests.replyforward.model.RecipientsUiModel
import com.calvodex.sdp.ondemand.utils.suggestionview.SuggestionTextView

class RecipientsObserver(private val activity: RequestReplyForwardActivity) :
    Function1<RecipientsUiModel, Unit> {
    override fun invoke(recipientsUiModel: RecipientsUiModel): Unit =
        with(recipientsUiModel) {

            // A null list in the model gives a null list here, and that null is passed on as it
            // is.
            val toList =
                toEmailList?.map { SuggestionTextView.ChipDetail(null, it, it, null, null) }

            val ccList =
                ccEmailList?.map { SuggestionTextView.ChipDetail(null, it, it, null, null) }

            val bccList =
                bccEmailList?.map { SuggestionTextView.ChipDetail(null, it, it, null, null) }


            activity.binding.etActionTo.setChipsFromIterable(toList)
            activity.binding.etActionCc.setChipsFromIterable(ccList)
            // A null or empty Bcc list skips the dialog.
            if (!bccList.isNullOrEmpty()) {
                val builder = MaterialAlertDialogBuilder(activity, R.style.AlertDialogMaterialTheme)
                builder.setTitle(R.string.common_warning)
                builder.setMessage(R.string.request_add_bcc_warning_message)
                // With cancelable off, back presses and outside taps do not close the dialog, so
                // it closes only through its two buttons.
                builder.setCancelable(false)
                builder.setPositiveButton(
                    activity.getString(R.string.request_reply_forward_dialog_confirm),
                    BccDialogHelper.BccConfirmListener(
                        activity,
                        bccList
                    )
                )
                builder.setNegativeButton(R.string.common_cancel, DismissDialogListener(20))
                builder.show()
            }

        }
}
