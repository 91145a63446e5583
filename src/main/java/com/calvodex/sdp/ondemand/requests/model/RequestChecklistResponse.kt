/*
 * Models a checklist listing response that Gson parses: paging metadata, the raw response status
 * element and the checklist entries, which are Parcelable so they can travel in a Parcel.
 */
package com.calvodex.sdp.ondemand.requests.model

import android.os.Parcelable
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Gson fills checklists from either the "checklists" key or the "checklist_template" key.
 */
data class RequestChecklistResponse(

    @SerializedName("list_info")
    var listInfo: ListInfo,

    @SerializedName("response_status")
    var responseStatus: JsonElement,

    @SerializedName(value = "checklists", alternate = ["checklist_template"])
    var checklists: List<Checklists>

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
        var startIndex: Int
    )

    /**
     * isSelected has no serialized name and defaults to false; Parcelize still writes it with the
     * other constructor properties.
     */
    @Parcelize
    data class Checklists(

        @SerializedName("id")
        var id: String,

        @SerializedName("name")
        var name: String,

        @SerializedName("description")
        var description: String?,

        @SerializedName("status")
        var status: Boolean,

        var isSelected: Boolean = false

    ) : Parcelable
}
