package com.calvodex.sdp.ondemand.requests.replyforward.view

import android.content.DialogInterface
import com.calvodex.sdp.ondemand.utils.suggestionview.SuggestionTextView

/**
 * Dialog listeners of the Bcc warning shown by [RecipientsObserver].
 */
class BccDialogHelper {

    /**
     * Confirming the warning puts the loaded Bcc recipients into the Bcc field as chips.
     */
    class BccConfirmListener(
        private val activity: RequestReplyForwardActivity,
        private val bccList: List<SuggestionTextView.ChipDetail>
    ) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            activity.binding.etActionBcc.setChipsFromIterable(bccList)
            dialog.dismiss()
        }
    }
}
