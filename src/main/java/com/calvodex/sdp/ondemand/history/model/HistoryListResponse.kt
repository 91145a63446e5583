/*
 * Gson model of a paged history response: a nullable list of history entries and paging info whose
 * has_more_rows flag is its only public field. Each entry holds the actor, an optional
 * description, optional field diffs, an operation and a time.
 */
package com.calvodex.sdp.ondemand.history.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPDateObject

data class HistoryListResponse(
    @SerializedName("history")
    val history: List<History>?,
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("response_status")
    private val responseStatus: JsonElement
) {

    /**
     * Gson fills fields reflectively, so a missing non-null field such as id can still arrive as
     * null at runtime.
     */
    data class History(
        @SerializedName("by")
        val historyBy: By,
        @SerializedName("description")
        val description: String?,
        @SerializedName("diff")
        val diff: List<Diff>?,
        @SerializedName("id")
        val id: String,
        @SerializedName("operation")
        val operation: String,
        @SerializedName("time")
        val time: SDPDateObject
    ) {

        /**
         * Only name is exposed, and the other actor fields are parsed but private.
         */
        data class By(
            @SerializedName("first_name")
            private val firstName: String?,
            @SerializedName("id")
            private val id: Long,
            @SerializedName("last_name")
            private val lastName: String?,
            @SerializedName("name")
            val name: String,
            @SerializedName("photo_url")
            private val photoUrl: String?
        )

        /**
         * Previous and current values stay raw JsonElement, so any JSON shape is accepted, and
         * fieldKey may be absent.
         */
        data class Diff(
            @SerializedName("current_value")
            val currentValue: JsonElement,
            @SerializedName("field")
            val field: String,
            @SerializedName("previous_value")
            val previousValue: JsonElement,
            @SerializedName("field_key")
            val fieldKey: String?
        )
    }

    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("row_count")
        private val rowCount: Int,
        @SerializedName("search_criteria")
        private val searchCriteria: List<Any>?,
        @SerializedName("sort_field")
        private val sortField: String?,
        @SerializedName("sort_order")
        private val sortOrder: String?,
        @SerializedName("start_index")
        private val startIndex: Int
    )
}
