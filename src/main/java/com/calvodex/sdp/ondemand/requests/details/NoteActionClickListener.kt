/*
 * Handles taps on a note's actions, chosen by the index given at construction. Index 0 opens the
 * note editor bottom sheet, prefilled from the note. Any other index asks for confirmation before
 * deleting. The edit path reads the host fragment's current request from its view model. The
 * delete path passes the note id to DetailsDialogClickListener, which handles the positive button.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.view.View
import androidx.core.os.bundleOf
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.conversation.model.BaseConversationResponse
import com.calvodex.sdp.ondemand.requests.notes.AddNotesBottomSheetFragment

class NoteActionClickListener(
    private val fragment: RequestDetailsFragment,
    private val detail: BaseConversationResponse.NotesDetail,
    private val actionIndex: Int
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (actionIndex) {
            0 -> {
                val defaultEditNoteFragment = AddNotesBottomSheetFragment()
                val requestData = fragment.viewModel.requestLiveData.value
                // A request counts as assigned when its current value has a technician; if the
                // request has not loaded yet, this is false.
                val isRequestAssigned = requestData?.technician != null
                defaultEditNoteFragment.arguments =
                    bundleOf(
                        "request_id" to fragment.requestId,
                        "is_edit_note" to true,
                        "description" to detail.detail.description,
                        "request_note_id" to detail.detail.id,
                        "show_to_requester" to detail.detail.showToRequester,
                        "notify_technician" to (detail.detail.notifyTechnician ?: false),
                        "is_request_assigned" to isRequestAssigned,
                        "show_first_response" to false
                    )
                defaultEditNoteFragment.show(fragment.childFragmentManager, null)
            }
            else -> {
                val noteId = detail.detail.id
                val alertDialog = MaterialAlertDialogBuilder(
                    fragment.requireContext(),
                    R.style.MatDialogStyle
                )
                alertDialog.setTitle(R.string.are_you_sure)
                alertDialog.setMessage(R.string.delete_note_message)
                alertDialog.setPositiveButton(R.string.yes, DetailsDialogClickListener(3, fragment, noteId))
                alertDialog.setNegativeButton(R.string.no, null)
                alertDialog.show()
            }
        }
    }
}
