/*
 * Runs or builds attachment UI for AddAuditActivity, with kind choosing the action. Kind 0 opens
 * the file chooser sheet or shows a limit message. Kind 1 creates the header adapter, whose tap
 * runs kind 0. Any other kind joins the activity's header and attachment adapters into one
 * ConcatAdapter. Kind 0 returns Unit, so callers must cast the result according to the kind they
 * passed.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import androidx.recyclerview.widget.ConcatAdapter
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.fentetro.adapter.AttachmentHeaderAdapter
import com.calvodex.sdp.ondemand.attachments.view.FileChooserBottomSheetFragment

class AddAuditAdapterProvider(val activity: AddAuditActivity, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when(kind) {
            0 -> {
                with(activity) {
                    // The picker opens only while fewer than allowedAttachmentsCount files are
                    // attached. For example, with a limit of 5 and 5 files attached, the error
                    // message with that count is shown instead.
                    if (attachmentsAdapter.attachments.size < allowedAttachmentsCount) {
                        val filePickerBottomSheet =
                            FileChooserBottomSheetFragment()
                        filePickerBottomSheet.show(supportFragmentManager, null)
                    } else {
                        showMessage(
                            getString(R.string.pm_asset_audit_file_upload_error, allowedAttachmentsCount),
                            0
                        )
                    }
                }
                Unit
            }

            // Header is shown as mandatory when attachments are a mandatory field
            1 -> { AttachmentHeaderAdapter(activity.mandatoryFields?.contains("attachments") == true) { AddAuditAdapterProvider(activity, 0).invoke() } }

            else -> ConcatAdapter(activity.attachmentHeaderAdapter, activity.attachmentsAdapter)

        }
    }
}
