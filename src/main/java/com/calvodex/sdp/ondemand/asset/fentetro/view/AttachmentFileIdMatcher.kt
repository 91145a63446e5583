/*
 * Tests whether an attachment's fileId equals the given fileId; every kind value applies the same
 * equality test.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import com.calvodex.sdp.ondemand.AttachmentUploadResponse

class AttachmentFileIdMatcher(val fileId: String, val kind: Int) : (AttachmentUploadResponse.File) -> Boolean {
    override fun invoke(it: AttachmentUploadResponse.File): Boolean {
        return when (kind) {
            0 -> it.fileId == fileId

            1 -> it.fileId == fileId

            else -> (it.fileId == fileId)
        }
    }
}
