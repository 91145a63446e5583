/*
 * Gson-mapped model of a reply-details payload that pairs one notification with a response status.
 * Gson fills these classes reflectively, so a key missing from the JSON can leave even a non-null
 * Kotlin property null at runtime.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.model

import com.google.gson.annotations.SerializedName

/**
 * responseStatus is a var, so callers can replace it after parsing while the notification stays
 * fixed.
 */
data class ReplyDetailsResponse(
    @SerializedName("notification") val notification: Notification,
    @SerializedName("response_status") var responseStatus: ResponseStatus
) {
    /**
     * Implements BaseNotification by overriding its members, so callers can treat it like any
     * other notification. The JSON key "content" lands in description, and the recipient lists,
     * sender and attachment fields stay null when absent.
     */
    data class Notification(
        @SerializedName("bcc") override val bcc: List<String>?,
        @SerializedName("cc") override val cc: List<String>?,
        @SerializedName("content") override val description: String,
        @SerializedName("created_by") val createdBy: CreatedBy?,
        @SerializedName("created_time") val createdTime: CreatedTime?,
        @SerializedName("from") override val from: BaseNotification.From?,
        @SerializedName("id") override val id: String,
        @SerializedName("inactive") val inactive: Boolean,
        @SerializedName("is_default") val isDefault: Boolean,
        @SerializedName("name") val name: String,
        @SerializedName("subject") override val subject: String,
        @SerializedName("to") override val to: List<String>?,
        @SerializedName("has_attachments") override val hasAttachments: Boolean?,
        @SerializedName("attachments") override val attachments: List<BaseNotification.Attachment>?,
        @SerializedName("is_public") override val isPublic: Boolean?,
    ) : BaseNotification {

        /**
         * Fields typed Any? take whatever shape the JSON has: Gson yields String, Double, Boolean
         * or a map for them, so callers must check the type before use.
         */
        data class CreatedBy(
            @SerializedName("contact_info_id") val contactInfoId: Any?,
            @SerializedName("cost_per_hour") val costPerHour: Any?,
            @SerializedName("department") val department: Any?,
            @SerializedName("email_id") val emailId: Any?,
            @SerializedName("employee_id") val employeeId: String?,
            @SerializedName("first_name") val firstName: String?,
            @SerializedName("id") val id: String,
            @SerializedName("is_technician") val isTechnician: Boolean?,
            @SerializedName("is_vip_user") val isVipUser: Boolean?,
            @SerializedName("job_title") val jobTitle: String?,
            @SerializedName("last_name") val lastName: String?,
            @SerializedName("mobile") val mobile: Any?,
            @SerializedName("name") val name: String?,
            @SerializedName("phone") val phone: Any?,
            @SerializedName("photo_url") val photoUrl: String,
            @SerializedName("site") val site: Any?,
            @SerializedName("sms_mail") val smsMail: Any?,
            @SerializedName("sms_mail_id") val smsMailId: Any?,
            @SerializedName("user_scope") val userScope: String?
        )

        /**
         * Keeps both time strings exactly as received; nothing here parses or checks their format.
         */
        data class CreatedTime(
            @SerializedName("display_value") val displayValue: String,
            @SerializedName("value") val value: String
        )
    }
}
