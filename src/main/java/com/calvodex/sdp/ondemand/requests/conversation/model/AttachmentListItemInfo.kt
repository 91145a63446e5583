/*
 * Carries an attachment's id and name plus an optional URL (null by default) as a Parcelable value
 * that @Parcelize implements.
 */
package com.calvodex.sdp.ondemand.requests.conversation.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AttachmentListItemInfo(
    val fileId: String,
    val fileName: String,
    val fileUrl: String? = null
) : Parcelable
