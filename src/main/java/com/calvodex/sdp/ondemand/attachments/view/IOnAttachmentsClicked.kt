/*
 * Callbacks the attachment views report to their host: image opened, download requested,
 * attachment removed.
 */
package com.calvodex.sdp.ondemand.attachments.view

import android.widget.ImageView

interface IOnAttachmentsClicked {
    fun onImageClicked(element: ImageView, imageUrl: String)
    fun onDownloadClicked(downloadUrl: String, fileName: String, contentType: String)
    fun onAttachmentRemoved(fileName: String)
}
