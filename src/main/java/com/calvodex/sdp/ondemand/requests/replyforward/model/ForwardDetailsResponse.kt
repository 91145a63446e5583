/*
 * Gson model for a forward-details reply, where @SerializedName ties each JSON key to a Kotlin
 * property. The reply is one Notification plus a ResponseStatus, and Notification implements
 * BaseNotification so it can be passed wherever that interface is expected.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.model

import com.google.gson.annotations.SerializedName

/**
 * The notification is read-only, while responseStatus is a var and can be reassigned after
 * parsing.
 */
data class ForwardDetailsResponse(
    @SerializedName("notification")
    val notification: Notification,
    @SerializedName("response_status")
    var responseStatus: ResponseStatus
) {
    /**
     * JSON "content" fills description. Fields typed Any? take whatever shape the JSON holds, such
     * as a Gson map, a list or a Double.
     */
    data class Notification(
        @SerializedName("content")
        override val description: String,

        @SerializedName("display_name")
        val displayName: String,

        @SerializedName("escalate_before")
        val escalateBefore: Any?,

        @SerializedName("from")
        override val from: BaseNotification.From?,

        @SerializedName("id")
        override val id: String,

        @SerializedName("isenabled")
        val isenabled: Boolean,

        @SerializedName("module")
        val module: String,

        @SerializedName("recurring")
        val recurring: Any?,

        @SerializedName("subject")
        override val subject: String,

        @SerializedName("table_content")
        val tableContent: Any?,

        @SerializedName("type")
        val type: String,

        @SerializedName("to")
        override val to: List<String>?,

        @SerializedName("cc")
        override val cc: List<String>?,

        @SerializedName("bcc")
        override val bcc: List<String>?,

        @SerializedName("has_attachments")
        override val hasAttachments: Boolean?,

        @SerializedName("attachments")
        override val attachments: List<BaseNotification.Attachment>?,

        @SerializedName("is_public")
        override val isPublic: Boolean?
    ): BaseNotification
}
