/*
 * Gson data classes that map a JSON response holding a list of conversations, paging details and
 * status entries. Each conversation nests its creator and creation time as further classes. Gson
 * matches each property to the JSON key in its SerializedName, so a renamed key leaves that
 * property unset. Gson fills these by reflection, not through the constructors, so the non-null
 * Kotlin types are not checked against the JSON.
 */
package com.calvodex.sdp.ondemand.requests.conversation.model

import com.google.gson.annotations.SerializedName

data class ConversationResponse(
    @SerializedName("conversations")
    var conversations: ArrayList<Conversation>,
    @SerializedName("list_info")
    var listInfo: ListInfo,
    @SerializedName("response_status")
    var responseStatus: List<ResponseStatu>
) {

    data class Conversation(
        @SerializedName("created_by")
        var createdBy: CreatedBy,
        @SerializedName("created_time")
        var createdTime: CreatedTime,
        @SerializedName("id")
        var id: String,
        @SerializedName("number_of_attachments")
        var numberOfAttachments: Int,
        @SerializedName("show_to_requester")
        var showToRequester: Boolean,
        @SerializedName("type")
        var type: String
    ) {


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
         * Both forms arrive as strings and nothing here parses them into a time.
         */
        data class CreatedTime(
            @SerializedName("display_value")
            var displayValue: String,
            @SerializedName("value")
            var value: String
        )
    }

    data class ListInfo(
        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean,
        @SerializedName("row_count")
        var rowCount: Int,
        @SerializedName("sort_field")
        var sortField: String
    )

    /**
     * Filled from a JSON array, so one response can carry several status entries.
     */
    data class ResponseStatu(
        @SerializedName("status")
        var status: String,
        @SerializedName("status_code")
        var statusCode: Int
    )
}
