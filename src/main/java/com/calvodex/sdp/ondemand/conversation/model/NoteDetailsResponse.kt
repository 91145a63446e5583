/*
 * Gson binds the JSON for a single note into a NoteDetailsResponse, and the alternate names let
 * one model read two payload shapes. The note may arrive under "request_note" or "note", and its
 * author and time under either "created_*" or "performed_*" keys. The nested types mirror the JSON
 * objects inside the note. Most Note fields are var, so callers can change a parsed note in place.
 */
package com.calvodex.sdp.ondemand.conversation.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.RequestDisplayKey

/**
 * When a payload carries both "request_note" and "note", Gson keeps whichever of the two it reads
 * last.
 */
data class NoteDetailsResponse(
    @SerializedName("request_note", alternate = ["note"])
    val note: Note,
    @SerializedName("response_status")
    val responseStatus: JsonElement

) {
    /**
     * Because the fields are var, the equals and hashCode of a Note follow its current values, so
     * mutating one that is held in a hash-based collection breaks lookups.
     */
    data class Note(
        @SerializedName("created_by", alternate = ["performed_by"])
        var createdBy: CreatedBy,
        @SerializedName("created_time", alternate = ["performed_time"])
        var createdTime: CreatedTime,
        @SerializedName("description")
        var description: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("request")
        var request: Request?,
        @SerializedName("change")
        var change: Change?,
        @SerializedName("show_to_requester")
        var showToRequester: Boolean,
        @SerializedName("edit_allowed")
        var isEditAllowed: Boolean,
        @SerializedName("delete_allowed")
        var isDeleteAllowed: Boolean,
        @SerializedName("notify_technician")
        var notifyTechnician: Boolean?
    ) {
        data class Change(
            @SerializedName("display_id")
            val displayId: DisplayId,
            @SerializedName("id")
            val id: String,
            @SerializedName("change_manager")
            val changeManager: Any?,
            @SerializedName("title")
            val title: String
        ) {
            data class DisplayId(
                @SerializedName("display_value")
                val displayValue: String,
                @SerializedName("value")
                val value: String
            )
        }

        /**
         * This CreatedBy has the same fields as the one in ConversationResponse but is a separate
         * type, so one cannot be passed where the other is expected.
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

        data class Request(
            @SerializedName("display_id")
            val displayId: String,
            @SerializedName("display_key")
            val displayKey: RequestDisplayKey,
            @SerializedName("id")
            val id: String,
            @SerializedName("subject")
            val subject: String
        )
    }
}
