/*
 * Defers a two-part multipart upload until a token is supplied. Kind 0 calls
 * `uploadAttachmentPair` and every other kind calls `uploadAttachmentPairWithId`, each with the
 * portal name, `first`, both parts in order and the token cast to String.
 */
package app.attachments

import com.calvodex.sdp.ondemand.attachments.viewmodel.AttachmentsViewModel
import okhttp3.MultipartBody

class AttachmentPairUploadCall(
    val viewModel: AttachmentsViewModel,
    val first: String,
    val firstPart: MultipartBody.Part,
    val secondPart: MultipartBody.Part,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(token: Any?): Any? = when (kind) {
        0 -> viewModel.apiService.uploadAttachmentPair(viewModel.portalName, first, firstPart, secondPart, token as String)
        else -> viewModel.apiService.uploadAttachmentPairWithId(viewModel.portalName, first, firstPart, secondPart, token as String)
    }
}
