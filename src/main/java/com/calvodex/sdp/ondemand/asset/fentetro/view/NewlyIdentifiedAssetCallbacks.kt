/*
 * Works as a function object the activity can pass around as a callback. The action code decides
 * what the single Any? argument is cast to and which adapter, view or view model call it reaches.
 * The casts are unchecked, so each caller must pass the type its action expects, or a
 * ClassCastException is thrown. Codes without a constant fall to the last branch, which takes a
 * Result from file validation and starts an upload when it succeeded.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import androidx.core.view.isVisible
import com.calvodex.sdp.ondemand.AttachmentUploadResponse
import com.calvodex.sdp.ondemand.asset.adapter.EditAssetFormAdapter
import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail
import com.calvodex.sdp.ondemand.utils.MessageReporter
import com.calvodex.sdp.ondemand.utils.UploadFileFrom
import com.calvodex.sdp.ondemand.utils.focusField
import com.calvodex.sdp.ondemand.utils.toContentUri
import java.io.File

class NewlyIdentifiedAssetCallbacks(
    private val activity: AddNewlyIdentifiedAssetActivity,
    private val action: Int
) : (Any?) -> Unit {

    override fun invoke(args: Any?) {
        when (action) {
            ACTION_REPORT_MESSAGE -> {
                val message = args as MessageReporter
                message.report(activity)
            }

            ACTION_UPDATE_ATTACHMENT_LIST -> {
                val attachments = args as List<AttachmentUploadResponse.File>?
                activity.attachmentHeaderAdapter.attachmentCount = (attachments ?: emptyList()).size
                // Only position 0 of the header adapter is refreshed to show the new count.
                activity.attachmentHeaderAdapter.notifyItemChanged(0)
                activity.auditAttachmentsAdapter.setAttachments(attachments ?: emptyList())
            }

            ACTION_SUBMIT_LIST_TO_ADAPTER -> {
                val fields = args as List<EditAssetDetail>
                activity.editAssetFormAdapter.submitList(fields)
            }

            ACTION_NOTIFY_FIELD_ITEM_CHANGED -> {
                val position = args as Int
                // A position of -1, which indexOfFirst returns when nothing matches, means no
                // field, so nothing is refreshed.
                if (position > -1) {
                    activity.editAssetFormAdapter.notifyItemChanged(position)
                }
            }

            ACTION_SCROLL_FIELD_INTO_VIEW -> {
                val position = args as Int
                if (position > -1) {
                    // findViewHolderForAdapterPosition returns null for a row that is not laid out
                    // yet. A distant field is therefore scrolled toward but not focused.
                    activity.binding.rvAddNewAssetForm.smoothScrollToPosition(position)
                    (activity.binding.rvAddNewAssetForm.findViewHolderForAdapterPosition(position) as? EditAssetFormAdapter.ViewHolder)?.textInputLayout?.let { textInputLayout ->

                        if (textInputLayout.isVisible) {
                            textInputLayout.focusField()
                        }
                    }
                }
            }

            ACTION_UPLOAD_ATTACHMENT_FILE_FROM -> {
                val from = args as UploadFileFrom
                if (from == UploadFileFrom.GALLERY) activity.fileUploadDelegate.pickFile(
                    UploadFileFrom.GALLERY_IMAGE_ONLY,
                    "image/*"
                )
                else activity.fileUploadDelegate.pickFile(from, "image/*")
            }

            else -> {
                val result = args as Result<*>
                if (result.isSuccess) {
                    // On success the value must be a non-null String path. It becomes a content
                    // URI, then a request part uploaded under auditId.
                    val canonicalPath = result.getOrNull() as String
                    val uri = File(canonicalPath).toContentUri(activity)
                    val part = activity.buildAttachmentPart(uri)
                    activity.viewModel.uploadAttachment(activity.auditId, part)
                } else {
                    // A fallback text is shown when the failure carries no message.
                    activity.showErrorSnackBar(
                        activity.binding.root,
                        result.exceptionOrNull()?.message
                            ?: "Unknown error occurred while validating the image."
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Each of the six constants selects one branch, and any other value, such as 6, is handled
         * as a validation Result.
         */
        const val ACTION_REPORT_MESSAGE = 0
        const val ACTION_UPDATE_ATTACHMENT_LIST = 1
        const val ACTION_SUBMIT_LIST_TO_ADAPTER = 2
        const val ACTION_NOTIFY_FIELD_ITEM_CHANGED = 3
        const val ACTION_SCROLL_FIELD_INTO_VIEW = 4
        const val ACTION_UPLOAD_ATTACHMENT_FILE_FROM = 5
    }
}
