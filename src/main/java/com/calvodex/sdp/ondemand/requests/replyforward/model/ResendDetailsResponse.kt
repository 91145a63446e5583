/*
 * Models the JSON body of a communication-resend response so that Gson can map it onto Kotlin
 * objects: the top level holds one Notification and its ResponseStatus. Each @SerializedName value
 * must match its JSON key exactly, which is why keys such as "recipent" and "messageid" stand as
 * they are. Gson fills these fields by reflection and does not enforce Kotlin's non-null types.
 * responseStatus is a var, so it can be replaced after parsing; notification cannot.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.RequestDisplayKey

/**
 * resend the Communication
 */
data class ResendDetailsResponse(
    @SerializedName("notification")
    val notification: Notification,
    @SerializedName("response_status")
    var responseStatus: ResponseStatus,
) {
    /**
     * Implements BaseNotification, so code written against that interface can read a resent
     * message the same way as other notifications. The JSON key "content" fills the overriding
     * description property. messageid, recipent, request, sender, time and type belong only to
     * this class. recipent is typed Any?, so Gson gives it whatever shape the JSON carries, such
     * as a map, list, string, number or boolean.
     */
    data class Notification(
        @SerializedName("attachments")
        override val attachments: List<BaseNotification.Attachment>?,
        @SerializedName("bcc")
        override val bcc: List<String>?,
        @SerializedName("cc")
        override val cc: List<String>?,
        @SerializedName("content")
        override val description: String,
        @SerializedName("from")
        override val from: BaseNotification.From?,
        @SerializedName("has_attachments")
        override val hasAttachments: Boolean,
        @SerializedName("id")
        override val id: String,
        @SerializedName("is_public")
        override val isPublic: Boolean?,
        @SerializedName("messageid")
        val messageid: String?,
        @SerializedName("recipent")
        val recipent: Any?,
        @SerializedName("request")
        val request: Request?,
        @SerializedName("sender")
        val sender: Sender?,
        @SerializedName("subject")
        override val subject: String,
        @SerializedName("time")
        val time: Time?,
        @SerializedName("to")
        override val to: List<String>,
        @SerializedName("type")
        val type: String,

        ) : BaseNotification {
        /**
         * Holds both time forms as raw, nullable strings; neither is parsed into a date here.
         */
        data class Time(
            @SerializedName("display_value")
            val displayValue: String?,
            @SerializedName("value")
            val value: String?,
        )

        /**
         * Every field is non-null. display_key is read straight into the RequestDisplayKey type.
         */
        data class Request(
            @SerializedName("display_id")
            val displayId: String,
            @SerializedName("display_key")
            val displayKey: RequestDisplayKey,
            @SerializedName("id")
            val id: String,
            @SerializedName("subject")
            val subject: String,
        )

        /**
         * Every field is nullable, so any key may be absent. department, employee_id, job_title,
         * sms_mail and sms_mail_id are typed Any?, so their runtime type follows the JSON.
         */
        data class Sender(
            @SerializedName("contact_info_id")
            val contactInfoId: String?,
            @SerializedName("cost_per_hour")
            val costPerHour: String?,
            @SerializedName("department")
            val department: Any?,
            @SerializedName("email_id")
            val emailId: String?,
            @SerializedName("employee_id")
            val employeeId: Any?,
            @SerializedName("first_name")
            val firstName: String?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("is_technician")
            val isTechnician: Boolean?,
            @SerializedName("is_vip_user")
            val isVipUser: Boolean?,
            @SerializedName("job_title")
            val jobTitle: Any?,
            @SerializedName("last_name")
            val lastName: String?,
            @SerializedName("mobile")
            val mobile: String?,
            @SerializedName("name")
            val name: String?,
            @SerializedName("phone")
            val phone: String?,
            @SerializedName("photo_url")
            val photoUrl: String?,
            @SerializedName("site")
            val site: Site?,
            @SerializedName("sms_mail")
            val smsMail: Any?,
            @SerializedName("sms_mail_id")
            val smsMailId: Any?,
            @SerializedName("user_scope")
            val userScope: String?,
        ) {
            // All four fields are nullable, and deleted and is_default can be missing as well as
            // true or false.
            data class Site(
                @SerializedName("deleted")
                val deleted: Boolean?,
                @SerializedName("id")
                val id: String?,
                @SerializedName("is_default")
                val isDefault: Boolean?,
                @SerializedName("name")
                val name: String?,
            )
        }
    }
}
