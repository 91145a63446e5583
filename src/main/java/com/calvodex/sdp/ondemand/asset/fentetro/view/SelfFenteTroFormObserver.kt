/*
 * Handles values delivered to SelfFenteTroFormDialog, with type choosing how the untyped value is
 * cast and applied. The values are a picked upload source, an image path result, a chosen sub
 * state, the attachment list, the loaded asset and a message to report. Each branch writes to the
 * dialog's binding or view model, so it must run while the dialog's view exists. The image branch
 * uploads against the asset's audit, so asset details must be loaded first.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import com.google.android.material.snackbar.Snackbar
import com.calvodex.sdp.ondemand.AttachmentUploadResponse
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.utils.MessageReporter
import com.calvodex.sdp.ondemand.utils.UploadFileFrom
import com.calvodex.sdp.ondemand.utils.prepareForUpload
import com.calvodex.sdp.ondemand.utils.show
import java.io.File

/**
 * Callbacks of [SelfFenteTroFormDialog]; [type] selects which value is handled.
 */
class SelfFenteTroFormObserver(
    private val dialog: SelfFenteTroFormDialog,
    private val type: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                val uploadFrom = value as UploadFileFrom
                if (uploadFrom == UploadFileFrom.GALLERY) {
                    // Gallery is narrowed to images only, and every source is requested with an
                    // image MIME filter.
                    dialog.fileUploadDelegate?.pickFile(UploadFileFrom.GALLERY_IMAGE_ONLY, "image/*")
                } else {
                    dialog.fileUploadDelegate?.pickFile(uploadFrom, "image/*")
                }
            }
            1 -> {
                val path = value as Result<*>
                if (path.isSuccess) {
                    // A successful result must hold a file path string, which is prepared for
                    // upload and wrapped as a multipart part.
                    val imageFile = File(path.getOrNull()!! as String)
                    val context = dialog.requireContext()
                    val multipartFile = dialog.buildFilePart(imageFile.prepareForUpload(context))
                    val viewModel = dialog.viewModel
                    val asset = dialog.viewModel.assetDetails.value!! as AssetDetailResponse.Asset
                    viewModel.uploadAttachment(asset.associatedAudit!!.id!!, multipartFile)
                } else {
                    val error = path.exceptionOrNull()
                    // The snackbar duration goes through the dialog's accessibility timeout, and a
                    // null error message falls back to a fixed text.
                    val duration = dialog.getAccessibilityTimeoutDuration(Snackbar.LENGTH_SHORT)
                    Snackbar.make(
                        dialog.requireContext(),
                        dialog.binding!!.root,
                        error?.message ?: "Unknown error occurred while validating the image.",
                        duration
                    ).show()
                }
            }
            2 -> {
                val sdpObject = value as SDPObjectFaFr
                // Picking an equal object again is ignored, so the field text and error are not
                // reset.
                if (dialog.viewModel.sdpObject != sdpObject) {
                    dialog.viewModel.sdpObject = sdpObject
                    dialog.binding!!.tvAuditSubState.editText?.setText(dialog.viewModel.sdpObject?.name)
                    dialog.binding!!.tvAuditSubState.error = null
                }
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val attachments = value as List<AttachmentUploadResponse.File>?
                if (attachments != null) {
                    // A null list leaves the adapter as it was.
                    dialog.attachmentsAdapter.setAttachments(attachments)
                }
            }
            4 -> {
                val asset = value as AssetDetailResponse.Asset?
                asset!!
                val binding = dialog.binding!!
                binding.tvAssetName.text = asset.name
                val location = asset.location
                // A missing location or serial number shows a dash.
                binding.tvLocation.text = location ?: "-"
                val serialNumber = asset.serialNumber
                binding.tvSerialNumber.text = serialNumber ?: "-"
                binding.tvSelfAuditInfo.show(true)
            }
            else -> {
                val reporter = value as MessageReporter
                reporter.report(dialog.requireContext())
            }
        }
    }
}
