/*
 * Gson model for the reply to a checklist item update. The response status stays an untyped
 * JsonElement, and "checklist_item" maps to the ChecklistItems type nested in
 * RequestChecklistDetailsResponse.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class UpdateRequestChecklistItemResponse (
    @SerializedName("response_status")
    var responseStatus: JsonElement,
    @SerializedName("checklist_item")
    var checklists: RequestChecklistDetailsResponse.Checklist.ChecklistItems
        ){

    /**
     * A checklist's status is read as a Boolean.
     */
    data class Checklists(
        @SerializedName("id")
        var id: String,
        @SerializedName("name")
        var name: String,
        @SerializedName("description")
        var description: String,
        @SerializedName("status")
        var status: Boolean
    )

    /**
     * Unlike TechnicianListResponse.ListInfo, this one also maps sort_order and start_index.
     */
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
}
