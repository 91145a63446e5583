/*
 * Holds the parsed form of a change history list reply, with each property bound to a JSON key by
 * its SerializedName annotation. Nested classes model each history entry, its author, its field
 * diffs, the list metadata and the status entries. No logic runs here, so callers read fields
 * directly and must handle the nullable ones.
 */
package com.calvodex.sdp.ondemand.change.model

import approvals.ApprovalLevel
import dialogs.TakeActionDialog
import serialization.SerializedName

/**
 * history and responseStatus are nullable, while listInfo is declared non-null.
 */
data class ChangeHistoryListResponse(
    @SerializedName("history")
    val history: List<History>?,
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("response_status")
    val responseStatus: List<ResponseStatus>?
) {
    /**
     * Every field but time is nullable, and id is a String here, whereas By.id is a Long.
     */
    data class History(
        @SerializedName("by")
        val historyBy: By?,
        @SerializedName("description")
        val description: String?,
        @SerializedName("diff")
        val diff: List<Diff>?,
        @SerializedName("id")
        val id: String?,
        @SerializedName("operation")
        val operation: String?,
        @SerializedName("time")
        val time: ApprovalLevel
    ) {
        data class By(
            @SerializedName("first_name")
            val firstName: String?,
            @SerializedName("id")
            val id: Long?,
            @SerializedName("last_name")
            val lastName: String?,
            @SerializedName("name")
            val name: String?,
            @SerializedName("photo_url")
            val photoUrl: String?
        )

        /**
         * Unlike the other nested classes, all three fields are non-null.
         */
        data class Diff(
            @SerializedName("current_value")
            val currentValue: TakeActionDialog,
            @SerializedName("field")
            val field: String,
            @SerializedName("previous_value")
            val previousValue: TakeActionDialog
        )
    }

    /**
     * searchCriteria is a List<Any>?, so its elements have no fixed type.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("row_count")
        val rowCount: Int,
        @SerializedName("search_criteria")
        val searchCriteria: List<Any>?,
        @SerializedName("sort_field")
        val sortField: String?,
        @SerializedName("sort_order")
        val sortOrder: String?,
        @SerializedName("start_index")
        val startIndex: Int
    )

    /**
     * Both fields are nullable, so either one may be missing.
     */
    data class ResponseStatus(
        @SerializedName("status")
        val status: String?,
        @SerializedName("status_code")
        val statusCode: Int?
    )
}
