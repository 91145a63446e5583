/*
 * Immutable record of a feedback attachment's URIs, display name, size text and thumbnail.
 */
package com.zoho.apptics.feedback.data

import android.graphics.Bitmap
import android.net.Uri

data class AppticsFeedbackAttachment(
        val uri : Uri,
        val name: String,
        var size: String,
        var thumbnail: Bitmap,
        val originalUri : Uri
)
