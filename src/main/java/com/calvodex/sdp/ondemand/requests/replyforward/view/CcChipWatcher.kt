/*
 * Serves the Cc recipient field in the same way as the Bcc watcher. Selecting a chip puts its
 * email address on the clipboard, query changes go to the activity's view model together with the
 * addresses already entered, and invalid input becomes a short toast. Chip addition and removal
 * are ignored.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.calvodex.sdp.ondemand.utils.suggestionview.SuggestionTextView

internal class CcChipWatcher(
    private val activity: RequestReplyForwardActivity,
) : SuggestionTextView.AutoCompleteChipsWatcher {

    override fun onChipAdded(addedChipString: String) {}

    override fun onChipSelected(emailId: String) {
        activity.run {
            val clipboardManager = getSystemService(
                Context.CLIPBOARD_SERVICE
            ) as ClipboardManager
            val clipData = ClipData.newPlainText(
                emailId, emailId
            )
            clipboardManager.setPrimaryClip(clipData)
            // Toast feedback is limited to API S_V2 and below, because later versions show a
            // system notice for clipboard copies. The clip's label and text are both the selected
            // address.
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.S_V2) {
                Toast.makeText(
                    applicationContext, "Copied", Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onChipRemoved(removedChipString: String) {}

    override fun onQueryChanged(searchText: String, alreadyAddedEmails: List<String>) {
        activity.run {
            viewModel.updateRecipientQuery(searchText, requestId, alreadyAddedEmails)
        }
    }

    override fun onInvalidInput(message: String) {
        activity.showToast(message, Toast.LENGTH_SHORT)
    }
}
