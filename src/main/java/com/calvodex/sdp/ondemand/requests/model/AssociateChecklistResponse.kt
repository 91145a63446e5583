/*
 * Gson models for the result of associating checklists. Each property takes the JSON key named in
 * its @SerializedName. The outer response pairs paging info with status entries, and Checklists is
 * a parcelable checklist entry.
 */
package com.calvodex.sdp.ondemand.requests.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.apiservice.model.ErrorResponse
import kotlinx.parcelize.Parcelize

data class AssociateChecklistResponse(
    @SerializedName("list_info")
    var listInfo: ListInfo,

    @SerializedName("response_status")
    var responseStatus: List<ResponseStatus>

) {
    data class ListInfo(

        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean,

        @SerializedName("row_count")
        var rowCount: Int,

        @SerializedName("sort_field")
        var sortField: String,

        @SerializedName("sort_order")
        var sortOrder: String,

        @SerializedName("start_index")
        var startIndex: Int,

        )

    /**
     * id and messages are nullable, so an entry may lack both; messages reuses ErrorResponse's
     * Message type.
     */
    data class ResponseStatus(

        @SerializedName("status")
        var status: String,

        @SerializedName("status_code")
        var statusCode: Int,

        @SerializedName("id")
        val id: String?,

        @SerializedName("messages")
        val messages: List<ErrorResponse.ResponseStatus.Message>?

    )
    @Parcelize
    data class Checklists(

        @SerializedName("id")
        var id: String,

        @SerializedName("name")
        var name: String,

        @SerializedName("description")
        var description: String,

        @SerializedName("status")
        var status: Boolean,

        var isSelected:Boolean = false
    ):Parcelable
}
