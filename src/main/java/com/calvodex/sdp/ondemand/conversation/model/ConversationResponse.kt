/*
 * Gson binds the JSON body of a conversation listing into these nested data classes, one class per
 * JSON object, with each field matched to its key by @SerializedName. The top-level object holds
 * the list of conversations, paging information and a status block that is left unparsed. Gson
 * fills fields by reflection, so a key missing from the JSON leaves the matching field null even
 * where its Kotlin type is non-null.
 */
package com.calvodex.sdp.ondemand.conversation.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * responseStatus is a raw JsonElement, so any status shape parses and is only read when a caller
 * inspects it.
 */
data class ConversationResponse(
    @SerializedName("conversations")
    val conversations: ArrayList<Conversation>,
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("response_status")
    val responseStatus: JsonElement
) {
    data class Conversation(
        @SerializedName("created_by")
        val createdBy: CreatedBy,
        @SerializedName("created_time")
        val createdTime: CreatedTime,
        @SerializedName("id")
        val id: String,
        @SerializedName("number_of_attachments")
        val numberOfAttachments: Int,
        @SerializedName("show_to_requester")
        val showToRequester: Boolean,
        @SerializedName("type")
        val type: String
    ) {
        /**
         * department is typed Any, so Gson yields whatever the JSON holds there (a map, string,
         * number or null), and callers must check its runtime type.
         */
        data class CreatedBy(
            @SerializedName("department")
            val department: Any,
            @SerializedName("email_id")
            val emailId: String,
            @SerializedName("id")
            val id: String,
            @SerializedName("is_technician")
            val isTechnician: Boolean,
            @SerializedName("is_vip_user")
            val isVipUser: Boolean,
            @SerializedName("mobile")
            val mobile: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("phone")
            val phone: String,
            @SerializedName("photo_url")
            val photoUrl: String
        )

        data class CreatedTime(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            val value: String
        )
    }

    /**
     * hasMoreRows and rowCount together describe the page that conversations came from.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("row_count")
        val rowCount: Int,
        @SerializedName("sort_field")
        val sortField: String
    )
}
