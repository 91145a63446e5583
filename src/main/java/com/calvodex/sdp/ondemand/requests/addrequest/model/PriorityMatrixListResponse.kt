/*
 * Describes the JSON that Gson reads for a list of priority matrix entries. Each entry pairs an
 * impact and an urgency with the priority they map to. list_info carries the paging data, and
 * response_status stays a raw JsonElement, so its shape is not fixed here.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

@Keep
data class PriorityMatrixListResponse(
    @SerializedName("list_info")
    var listInfo: ListInfo,
    @SerializedName("priority_matrices")
    var priorityMatrices: ArrayList<PriorityMatrice>,
    @SerializedName("response_status")
    var responseStatus: JsonElement
) {
    @Keep
    data class ListInfo(
        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean,
        @SerializedName("row_count")
        var rowCount: Int
    )

    @Keep
    data class PriorityMatrice(
        @SerializedName("impact")
        var impact: Impact,
        @SerializedName("priority")
        var priority: Priority,
        @SerializedName("urgency")
        var urgency: Urgency
    ) {
        @Keep
        data class Impact(
            @SerializedName("id")
            var id: String,
            @SerializedName("name")
            var name: String
        )

        /**
         * Unlike impact and urgency, a priority also carries a color string.
         */
        @Keep
        data class Priority(
            @SerializedName("color")
            var color: String,
            @SerializedName("id")
            var id: String,
            @SerializedName("name")
            var name: String
        )

        @Keep
        data class Urgency(
            @SerializedName("id")
            var id: String,
            @SerializedName("name")
            var name: String
        )
    }
}
