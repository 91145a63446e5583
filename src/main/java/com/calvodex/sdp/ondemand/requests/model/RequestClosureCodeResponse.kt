/*
 * Gson model for a closure code list, each code with an id, a name and an inactive flag, plus the
 * row count and a more-rows flag.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName

data class RequestClosureCodeResponse(
    @SerializedName("closure_code") val closureCode: List<ClosureCode>,
    @SerializedName("list_info") val listInfo: ListInfo
) {
    data class ClosureCode(
        @SerializedName("id") val id: String,
        @SerializedName("inactive") val inactive: Boolean,
        @SerializedName("name") val name: String
    )

    data class ListInfo(
        @SerializedName("has_more_rows") val hasMoreRows: Boolean,
        @SerializedName("row_count") val rowCount: Int
    )
}
