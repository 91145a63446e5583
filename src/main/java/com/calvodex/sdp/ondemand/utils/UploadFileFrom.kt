/*
 * Lists the five sources a file upload can be taken from.
 */
package com.calvodex.sdp.ondemand.utils

enum class UploadFileFrom {
    FILE_PICKER,
    GALLERY,
    GALLERY_IMAGE_ONLY,
    GALLERY_VIDEO_ONLY,
    CAMERA_CAPTURE
}
