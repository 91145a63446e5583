/*
 * Holds the Gson model for a conversation detail reply, where one notification (a message in a
 * request's conversation) comes with the server's status. Gson maps each JSON key named in
 * @SerializedName onto the matching property, filling the nested Notification, Sender and Time
 * objects from the matching JSON objects.
 */
package com.calvodex.sdp.ondemand.requests.conversation.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse

/**
 * Top-level reply, with the message itself under "notification" and the outcome of the call under
 * "response_status".
 */
data class ConversationDetailResponse(
    @SerializedName("notification")
    var notification: Notification,
    @SerializedName("response_status")
    var responseStatus: ResponseStatus
) {
    /**
     * One message with its headers, body, attachments and the reply, forward and resend flags that
     * the server sends.
     */
    data class Notification(
        @SerializedName("attachments")
        var attachments: ArrayList<AttachmentListResponse.Attachment>,
        @SerializedName("cc")
        var cc: List<String>?,
        @SerializedName("description")
        var description: String?,
        @SerializedName("has_attachments")
        var hasAttachments: Boolean,
        @SerializedName("id")
        var id: String,
        @SerializedName("is_public")
        var isPublic: Boolean,
        @SerializedName("messageid")
        var messageid: String,
        @SerializedName("recipent")
        var recipent: Any,
        @SerializedName("sender")
        var sender: Sender,
        @SerializedName("subject")
        var subject: String,
        @SerializedName("time")
        var time: Time,
        @SerializedName("to")
        var to: List<String>?,
        @SerializedName("type")
        var type: String,
        @SerializedName("isForwardAllowed")
        var isForwardAllowed: Boolean = false,
        @SerializedName("isResendAllowed")
        var isResendAllowed: Boolean = false,
        @SerializedName("isReplyAllowed")
        var isReplyAllowed: Boolean = false,
    ) {
        /**
         * Fields typed Any take whatever JSON value arrives, so Gson may give a string, a number,
         * a map or null for them.
         */
        data class Sender(
            @SerializedName("department")
            var department: Any,
            @SerializedName("email_id")
            var emailId: Any,
            @SerializedName("id")
            var id: String,
            @SerializedName("is_technician")
            var isTechnician: Boolean,
            @SerializedName("is_vip_user")
            var isVipUser: Boolean,
            @SerializedName("mobile")
            var mobile: Any,
            @SerializedName("name")
            var name: String,
            @SerializedName("phone")
            var phone: Any,
            @SerializedName("photo_url")
            var photoUrl: String
        )

        /**
         * Holds the same moment twice: once in a form ready to show and once as raw text.
         */
        data class Time(
            @SerializedName("display_value")
            var displayValue: String,
            @SerializedName("value")
            var value: String
        )
    }

    /**
     * Holds the status text and numeric code of the call.
     */
    data class ResponseStatus(
        @SerializedName("status")
        var status: String,
        @SerializedName("status_code")
        var statusCode: Int
    )
}
