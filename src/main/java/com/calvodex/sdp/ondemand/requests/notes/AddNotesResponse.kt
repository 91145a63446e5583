/*
 * Holds the parsed JSON reply sent after a note is added to a request. Gson fills each field by
 * matching its SerializedName key and nests the created note with its author, its creation time
 * and the request it belongs to. The response status stays a raw JsonElement, so callers read its
 * fields themselves.
 */
package com.calvodex.sdp.ondemand.requests.notes

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.RequestDisplayKey

data class AddNotesResponse(
    @SerializedName("request_note")
    var requestNote: RequestNote,
    @SerializedName("response_status")
    var responseStatus: JsonElement
) {
    data class RequestNote(
        @SerializedName("created_by")
        var createdBy: CreatedBy,
        @SerializedName("created_time")
        var createdTime: CreatedTime,
        @SerializedName("description")
        var description: String,
        @SerializedName("id")
        var id: String,
        @SerializedName("request")
        var request: Request,
        @SerializedName("show_to_requester")
        var showToRequester: Boolean
    ) {
        /**
         * Because department is typed Any, Gson fills it with whatever JSON shape arrives, such as
         * a map for an object or null for a JSON null.
         */
        data class CreatedBy(
            @SerializedName("department")
            var department: Any,
            @SerializedName("email_id")
            var emailId: String,
            @SerializedName("id")
            var id: String,
            @SerializedName("is_technician")
            var isTechnician: Boolean,
            @SerializedName("is_vip_user")
            var isVipUser: Boolean,
            @SerializedName("mobile")
            var mobile: String,
            @SerializedName("name")
            var name: String,
            @SerializedName("phone")
            var phone: String,
            @SerializedName("photo_url")
            var photoUrl: String
        )

        /**
         * Keeps the time twice as unparsed strings: value as sent and displayValue as formatted
         * text.
         */
        data class CreatedTime(
            @SerializedName("display_value")
            var displayValue: String,
            @SerializedName("value")
            var value: String
        )

        /**
         * Identifies the request that received the note by its id, its display id and its subject.
         */
        data class Request(
            @SerializedName("display_id")
            var displayId: String,
            @SerializedName("display_key")
            val displayKey: RequestDisplayKey,
            @SerializedName("id")
            var id: String,
            @SerializedName("subject")
            var subject: String
        )
    }
}
