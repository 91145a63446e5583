/*
 * Dispatches clicks in SelfFenteTroFormDialog by an integer type and keeps no state of its own,
 * reading everything from the dialog's binding and view model. The attachment branch caps picks at
 * the asset's allowed count. The submit branch validates the audit status radio group before
 * calling markAuditForAsset. The sub state branch opens an option chooser in the dialog's child
 * fragment manager.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.view.View
import com.calvodex.sdp.ondemand.AttachmentUploadResponse
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.view.AssetFieldOptionChooserFragment
import com.calvodex.sdp.ondemand.attachments.view.FileChooserBottomSheetFragment

/**
 * Click handlers of [SelfFenteTroFormDialog]: add attachment (0), submit (1),
 * pick audit sub state (2) and close (other).
 */
class SelfFenteTroFormClickListener(
    private val dialog: SelfFenteTroFormDialog,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                // With no loaded asset or no allowedAttachments value the limit falls back to 1;
                // for example a limit of 3 with 3 attachments listed shows the toast instead of
                // the chooser.
                val maxAttachments = (dialog.viewModel.assetDetails.value as AssetDetailResponse.Asset?)?.allowedAttachments ?: 1
                if (dialog.attachmentsAdapter.attachments.size < maxAttachments) {
                    FileChooserBottomSheetFragment().show(dialog.childFragmentManager, null)
                } else {
                    dialog.showToast(dialog.getString(R.string.max_attachments_allowed, maxAttachments))
                }
            }
            1 -> {
                // RadioGroup reports -1 when no button is checked.
                if (dialog.binding!!.rgAuditStatus.checkedRadioButtonId == -1) {
                    dialog.showToast(dialog.getString(R.string.audit_select_status))
                    return
                }
                // Different location also needs the view model's sdpObject; this error goes on the
                // field itself rather than in a toast.
                if (dialog.binding!!.rgAuditStatus.checkedRadioButtonId == R.id.radioFoundDifferentLocation && dialog.viewModel.sdpObject == null) {
                    dialog.binding!!.tvAuditSubState.error = dialog.getString(R.string.audit_select_asset_for_different_location)
                    return
                }
                // Submit assumes the asset details have loaded and carry an associated audit with
                // an id.
                val auditId = (dialog.viewModel.assetDetails.value!! as AssetDetailResponse.Asset).associatedAudit!!.id!!
                val comment = dialog.binding!!.etComments.text?.toString() ?: ""
                @Suppress("UNCHECKED_CAST")
                val attachmentIds = (dialog.viewModel.attachments.value as List<AttachmentUploadResponse.File>?)?.map { it.fileId }?.let { ArrayList(it) }
                val isFound = dialog.binding!!.rgAuditStatus.checkedRadioButtonId == R.id.radioFoundSame
                dialog.viewModel.markAuditForAsset(
                    auditId,
                    dialog.assetId,
                    isFound,
                    dialog.viewModel.sdpObject?.id,
                    comment,
                    attachmentIds
                )
            }
            2 -> {
                val title = dialog.getString(R.string.audit_select_sub_state)
                AssetFieldOptionChooserFragment.newInstance(
                    title, null, "asset_audit_sub_states", "/asset_audit_sub_states", null, false, null, null,
                    false, false, null, null, null, false, null, null, false, null, null, "missing_assets"
                ).show(dialog.childFragmentManager, null)
            }
            else -> dialog.dismiss()
        }
    }
}
