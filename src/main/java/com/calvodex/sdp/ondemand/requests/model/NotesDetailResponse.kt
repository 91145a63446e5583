/*
 * Models the JSON body of a single request note for Gson to deserialize. The outer object pairs
 * the note with a response status, and the note nests its author, creation time and parent request
 * as their own classes. Each @SerializedName string is the JSON key, so renaming a Kotlin property
 * leaves the wire format alone, but editing an annotation string changes it.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName

data class NotesDetailResponse(
    @SerializedName("request_note")
    var requestNote: RequestNote,
    @SerializedName("response_status")
    var responseStatus: ResponseStatus
) {
    /**
     * A missing edit_allowed or delete_allowed key reads as false. notifyTechnician is nullable,
     * so it stays null when notify_technician is absent.
     */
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
        var showToRequester: Boolean,
        @SerializedName("edit_allowed")
        var isEditAllowed: Boolean = false,
        @SerializedName("delete_allowed")
        var isDeleteAllowed: Boolean = false,
        @SerializedName("notify_technician")
        var notifyTechnician: Boolean?
    ) {

        /**
         * department is typed Any, so Gson fills it with whatever JSON shape arrives, such as a
         * map for an object or a string.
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
         * Holds the time twice, as text to display and as a raw value, both kept as strings.
         */
        data class CreatedTime(
            @SerializedName("display_value")
            var displayValue: String,
            @SerializedName("value")
            var value: String
        )

        data class Request(
            @SerializedName("display_id")
            var displayId: String,
            @SerializedName("id")
            var id: String,
            @SerializedName("subject")
            var subject: String
        )
    }

    data class ResponseStatus(
        @SerializedName("status")
        var status: String,
        @SerializedName("status_code")
        var statusCode: Int
    )
}
