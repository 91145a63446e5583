package com.zoho.apptics.feedback.data

import android.graphics.Bitmap
import android.net.Uri

/**
 * An attachment picked on the feedback screen: the copy the SDK keeps (localUri), its name and
 * formatted size, a thumbnail for the list, and the uri it was picked from.
 */
data class IZAFeedbackAttachment(
    val localUri: Uri,
    val name: String,
    var size: String,
    var thumbnail: Bitmap,
    val uri: Uri
)
