/*
 * Handles clicks on the change detail fragment. Mode 0 goes back, mode 1 opens the attachments
 * screen for the loaded change, and any other mode passes the change's current stage to the
 * fragment's interactor.
 */
package com.calvodex.sdp.ondemand.change.detail

import android.content.Intent
import android.view.View
import com.calvodex.sdp.ondemand.attachments.model.AttachmentFrom
import com.calvodex.sdp.ondemand.attachments.view.AttachmentsActivity
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse

class ChangeDetailClickHandler(
    val fragment: ChangeDetailFragment,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            // back
            0 -> {
                fragment.activity?.onBackPressedDispatcher?.onBackPressed()
            }

            // attachments
            1 -> {
                // Requires a loaded change with an id; otherwise the !! throws
                // NullPointerException.
                val changeId = (fragment.viewModel.changeDetail.value as ChangeListResponse.Change?)?.id!!
                val intent = Intent(fragment.requireContext(), AttachmentsActivity::class.java).also {
                    it.putExtra("change_id", changeId)
                    it.putExtra("push_notification_module_name", "GENERAL")
                    // The source is passed as the enum ordinal, so the receiver must map it back
                    // by position in AttachmentFrom.
                    it.putExtra("attachment_from", AttachmentFrom.CHANGE.ordinal)
                    it.putExtra("add_attachment_allowed", fragment.viewModel.permissions.canAddAttachment)
                    it.putExtra("delete_attachment_allowed", fragment.viewModel.permissions.canDeleteAttachment)
                }
                fragment.resultLauncher.launch(intent)
            }

            // current stage
            else -> (fragment.viewModel.changeDetail.value as ChangeListResponse.Change?)?.stage?.let {
                fragment.interactor?.onAllowedStageSelected(it)
            }
        }
    }

}
