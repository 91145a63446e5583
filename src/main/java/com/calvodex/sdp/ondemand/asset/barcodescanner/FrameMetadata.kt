package com.calvodex.sdp.ondemand.asset.barcodescanner

/**
 * Size and rotation of the camera frame a detection result belongs to.
 */
data class FrameMetadata(
    val width: Int,
    val height: Int,
    val rotation: Int
)
