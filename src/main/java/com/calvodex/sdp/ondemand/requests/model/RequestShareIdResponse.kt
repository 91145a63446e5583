/*
 * Gson maps the JSON reply's snake_case keys onto these nested classes: paging details in
 * ListInfo, the status entries, and the returned share ids.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName

data class RequestShareIdResponse(

    @SerializedName("list_info")
    val listInfo: ListInfo,

    @SerializedName("response_status")
    val responseStatus: List<ResponseStatus>,

    @SerializedName("share")
    val share: List<Share>

) {
    /**
     * Paging block: startIndex and rowCount place this page, and hasMoreRows tells whether further
     * rows remain.
     */
    data class ListInfo(

        @SerializedName("fields_required")
        val fieldsRequired: List<String>,

        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,

        @SerializedName("page")
        val page: Int,

        @SerializedName("row_count")
        val rowCount: Int,

        @SerializedName("start_index")
        val startIndex: Int
    )

    data class Share(

        @SerializedName("id")
        val id: String

    )

    /**
     * Here response_status arrives as a JSON array, so responseStatus holds a list of these
     * entries.
     */
    data class ResponseStatus(

        @SerializedName("status")
        val status: String,

        @SerializedName("status_code")
        val statusCode: Int

    )
}
