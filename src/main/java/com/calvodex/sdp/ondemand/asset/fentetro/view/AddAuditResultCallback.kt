/*
 * Handles results sent back to AddAuditActivity, with kind choosing how the untyped result is cast
 * and used. Kind 0 uploads a validated image path through the view model. Kind 1 starts the picker
 * for the chosen source. Kind 2 refreshes the header count and the attachment list. Any other kind
 * makes a MessageReporter report to the activity. Each branch returns Unit, and a result of the
 * wrong type for its kind fails at the cast.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import com.calvodex.sdp.ondemand.AttachmentUploadResponse
import com.calvodex.sdp.ondemand.utils.MessageReporter
import com.calvodex.sdp.ondemand.utils.UploadFileFrom
import com.calvodex.sdp.ondemand.utils.prepareForUpload
import java.io.File

class AddAuditResultCallback(val activity: AddAuditActivity, val kind: Int) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        return when(kind) {
            0 -> {
                result as Result<String>

                if (result.isSuccess) {
                    val imagePath = result.getOrThrow()
                    val attachFile = File(imagePath)
                    // The file is prepared for upload, wrapped as a part by the activity, then
                    // sent against the current auditId; nothing is returned from the upload call
                    // here.
                    val uploadFile = attachFile.prepareForUpload(activity)
                    val filePart = activity.buildAttachmentPart(uploadFile)

                    activity.viewModel.uploadAttachment(activity.auditId, filePart)
                } else {
                    // A failure that carries no message falls back to the fixed text below.
                    val error = result.exceptionOrNull()
                    activity.showErrorSnackBar(
                        activity.binding.root,
                        error?.message ?: "Unknown error occurred while validating the image."
                    )
                }
                Unit
            }

            1 -> with(activity) {
                (result as UploadFileFrom).apply {
                    // Gallery picks are restricted to images
                    if (this == UploadFileFrom.GALLERY) {
                        fileUploadDelegate.pickFile(
                            UploadFileFrom.GALLERY_IMAGE_ONLY,
                            "image/*"
                        )
                        return@apply
                    }

                    fileUploadDelegate.pickFile(this, "image/*")
                }
                Unit
            }

            2 -> with(activity) {
                // The cast is a safe cast, so a result that is not a list becomes null. Null items
                // set the header count to 0, and the !! below then throws.
                val items = result as? List<AttachmentUploadResponse.File>

                attachmentHeaderAdapter.apply {
                    attachmentCount = items.orEmpty().size
                    // Position 0 holds the header, so refreshing it redraws the new count.
                    notifyItemChanged(0)
                }
                attachmentsAdapter.setAttachments(items!!)
                Unit
            }

            else -> {
                (result as MessageReporter).report(activity)
                Unit
            }
            }
        }
    }
