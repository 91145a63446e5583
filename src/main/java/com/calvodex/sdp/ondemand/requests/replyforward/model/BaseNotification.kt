/*
 * Defines the common shape of a notification with sender, recipient lists, subject, body and
 * attachments; implementers supply the properties, while the nested From and Attachment classes
 * map snake_case JSON keys through Gson SerializedName annotations.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.model

import com.google.gson.annotations.SerializedName

interface BaseNotification {
    val from: From?
    val to: List<String>?
    val cc: List<String>?
    val bcc: List<String>?
    val subject: String
    val description: String
    val attachments: List<Attachment>?
    val hasAttachments: Boolean?
    val isPublic: Boolean?
    val id: String

    data class From(
        @SerializedName("sender_email_id")
        val senderEmailId: String?,
        @SerializedName("sender_name")
        val senderName: String?
    )

    /**
     * isDuplicated is the only mutable field, so an attachment can be marked after parsing; it
     * defaults to false.
     */
    data class Attachment(
        @SerializedName("content_type")
        val contentType: String,
        @SerializedName("content_url")
        val contentUrl: String,
        @SerializedName("file_id")
        val fileId: String,
        @SerializedName("id")
        val id: String?,
        @SerializedName("name")
        val name: String,
        @SerializedName("size")
        val size: String?,
        @SerializedName("isDuplicated")
        var isDuplicated: Boolean = false
    )
}
