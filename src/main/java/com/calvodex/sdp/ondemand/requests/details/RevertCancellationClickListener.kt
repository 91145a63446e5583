/*
 * Handles clicks in the revert-cancellation dialog. Kind 0 only dismisses the dialog. Any other
 * kind checks the comment when a reason is mandatory and then asks the dialog's view model to
 * reopen the request.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.view.View
import com.calvodex.sdp.ondemand.R

class RevertCancellationClickListener(val dialog: RevertCancellationDialog, val kind: Int) :
                                                          View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                dialog.dismiss()
            }
            else -> {
                // A blank comment is refused only when mandateReason is true; null or false skips
                // the check.
                if (dialog.getViewModel().mandateReason.value == true) {
                    if (dialog.binding!!.tilComments.editText!!.text.toString().trim().isEmpty()) {
                        dialog.binding!!.tilComments.error = dialog.getString(R.string.revert_comment_validation)
                        return
                    }
                }
                // The trimmed comment is passed on and may be empty when no reason is required.
                val comments = dialog.binding!!.tilComments.editText!!.text.toString().trim()
                dialog.getViewModel().reopenRequest(comments)
            }
        }
    }
}
