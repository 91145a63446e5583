/*
 * Maps a JSON request-history reply onto Gson-bound data classes: the history entries, paging
 * details under list_info, and response status entries. Each History entry records who acted,
 * when, the operation and an optional list of field diffs. Diff values stay as raw JSON, so
 * callers can read their varying shapes later, for example into DiffValue.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName
import com.google.gson.JsonElement
import java.util.ArrayList

data class RequestHistoryResponse(

    @SerializedName("history")
    var history: ArrayList<History>,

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
        var startIndex: Int
    )

    data class History(

        @SerializedName("by")
        var by: By,

        @SerializedName("description")
        var description: String?,
        @SerializedName("diff")
        var diff: ArrayList<DiffItem>? = null,

        @SerializedName("id")
        var id: String,

        @SerializedName("operation")
        var operation: String,

        @SerializedName("time")
        var time: Time
    ) {

        data class DiffItem(
            @SerializedName("field")      val field: String? = null,

            @SerializedName("previous_value") val previousValue: JsonElement? = null,
            @SerializedName("current_value")  val currentValue:  JsonElement? = null
        ) {
            /**
             * Each field accepts either of two keys: id or value, and name or display_value. If
             * both keys appear, Gson keeps the last one read. Missing keys leave fields null.
             */
            data class DiffValue(
                @SerializedName(value = "id", alternate = ["value"])               val id: String? = null,
                @SerializedName("name", alternate = ["display_value"])            val name: String? = null,
                @SerializedName("hours")    val hours: String? = null,
                @SerializedName("minutes")  val minutes: String? = null,

                )
        }

        /**
         * Both forms arrive as strings and are not parsed here.
         */
        data class Time(

            @SerializedName("display_value")
            var displayValue: String,

            @SerializedName("value")
            var value: String
        )

        data class By(

            @SerializedName("id")
            var id: Long,

            @SerializedName("name")
            var name: String,

            @SerializedName("photo_url")
            var photoUrl: String
        )
    }

    /**
     * A reply carries a list of these, each pairing a status text with its numeric code.
     */
    data class ResponseStatus(

        @SerializedName("status")
        var status: String,

        @SerializedName("status_code")
        var statusCode: Int
    )
}
