/*
 * Maps the JSON body of one conversation notification onto Gson data classes, where each
 * @SerializedName gives the JSON key and nested classes mirror the nested objects for the linked
 * request, its customer, the sender and the timestamp. A parsed Notification can be carried onward
 * as BaseConversationResponse.ConversationDetail. The five permission flags are var, so code
 * holding a parsed instance can change them, while every other field stays fixed after parsing.
 */
package com.calvodex.sdp.ondemand.conversation.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.RequestDisplayKey
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse

data class ConversationDetailResponse(
    @SerializedName("notification")
    val notification: Notification,
    @SerializedName("response_status")
    val responseStatus: JsonElement
) {
    data class Notification(
        @SerializedName("request")
        val request: Request,
        @SerializedName("attachments")
        val attachments: ArrayList<AttachmentListResponse.Attachment>,
        @SerializedName("cc")
        val cc: List<String>?,
        @SerializedName("bcc")
        val bcc: List<String>?,
        @SerializedName("description")
        val description: String?,
        @SerializedName("has_attachments")
        val hasAttachments: Boolean,
        @SerializedName("id")
        val id: String,
        @SerializedName("is_public")
        val isPublic: Boolean,
        @SerializedName("messageid")
        val messageid: String,
        @SerializedName("recipent")
        val recipent: Any,
        @SerializedName("sender")
        val sender: Sender,
        @SerializedName("subject")
        val subject: String,
        @SerializedName("time")
        val time: Time,
        @SerializedName("to")
        val to: List<String>?,
        @SerializedName("type")
        val type: String,
        @SerializedName("isForwardAllowed")
        var isForwardAllowed: Boolean,
        @SerializedName("isResendAllowed")
        var isResendAllowed: Boolean,
        @SerializedName("isReplyAllowed")
        var isReplyAllowed: Boolean,
        @SerializedName("isReplyAllAllowed")
        var isReplyAllAllowed: Boolean,
        @SerializedName("isDeleteAllowed")
        var isDeleteAllowed: Boolean
    ) {
        data class Request(
            @SerializedName("id")
            val id: String,
            @SerializedName("display_id")
            val displayId: String,
            @SerializedName("display_key")
            val displayKey: RequestDisplayKey,
            @SerializedName("subject")
            val subject: String,
            @SerializedName("customer")
            val customer: Customer?
        ) {
            data class Customer(
                @SerializedName("id")
                val id: String
            )
        }

        data class Sender(
            @SerializedName("department")
            val department: Any,
            @SerializedName("email_id")
            val emailId: Any,
            @SerializedName("id")
            val id: String,
            @SerializedName("is_technician")
            val isTechnician: Boolean,
            @SerializedName("is_vip_user")
            val isVipUser: Boolean,
            @SerializedName("mobile")
            val mobile: Any,
            @SerializedName("name")
            val name: String,
            @SerializedName("phone")
            val phone: Any,
            @SerializedName("photo_url")
            val photoUrl: String
        )

        /**
         * Both forms of the time arrive as strings, and nothing here parses them into a date.
         */
        data class Time(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            val value: String
        )
    }
}
