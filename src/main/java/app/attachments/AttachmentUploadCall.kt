/*
 * Defers a four-part multipart upload until a token is supplied, passing `first` and the parts in
 * their constructor order.
 */
package app.attachments

import com.calvodex.sdp.ondemand.attachments.viewmodel.AttachmentsViewModel
import okhttp3.MultipartBody

class AttachmentUploadCall(
    val viewModel: AttachmentsViewModel,
    val first: String,
    val firstPart: MultipartBody.Part,
    val secondPart: MultipartBody.Part,
    val thirdPart: MultipartBody.Part,
    val fourthPart: MultipartBody.Part,
    val kind: Int,
) : (Any?) -> Any? {
    /**
     * Kind 0 calls `uploadAttachments`, and any other value calls the conversation variant. A
     * non-String token fails the cast before either call.
     */
    override fun invoke(token: Any?): Any? = when (kind) {
        0 -> viewModel.apiService.uploadAttachments(viewModel.portalName, first, firstPart, secondPart, thirdPart, fourthPart, token as String)
        else -> viewModel.apiService.uploadAttachmentsToConversation(viewModel.portalName, first, firstPart, secondPart, thirdPart, fourthPart, token as String)
    }
}
