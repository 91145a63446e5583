/*
 * Maps the JSON reply for an asset's change history onto nested data classes that Gson fills by
 * reflection, matching keys by the SerializedName strings rather than by property names. Each
 * History entry records who acted, when, and its changes, as Diff or SoftwareDiff lists, while
 * ListInfo carries paging data. Gson does not enforce Kotlin nullability, so a non-null property
 * can still be null if its key is absent.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPDateObject

/**
 * history is nullable, so callers must handle a reply with no entries; responseStatus stays a raw
 * JsonElement, leaving its shape unfixed.
 */
data class AssetHistoryResponse(
    @SerializedName("history") val history: List<History>?,
    @SerializedName("list_info") val listInfo: ListInfo,
    @SerializedName("response_status") val responseStatus: JsonElement
) {
    /**
     * status is typed Any?, so Gson builds it as a map, list, string, boolean or Double, following
     * the JSON value.
     */
    data class History(
        @SerializedName("by") val by: By,
        @SerializedName("description") val description: String?,
        @SerializedName("diff") val diff: List<Diff>?,
        @SerializedName("id") val id: String,
        @SerializedName("operation") val operation: String,
        @SerializedName("software_diff") val softwareDiff: List<SoftwareDiff>?,
        @SerializedName("status") val status: Any?,
        @SerializedName("time") val time: SDPDateObject
    ) {
        data class By(
            @SerializedName("first_name") val firstName: String?,
            @SerializedName("id") val id: Long,
            @SerializedName("last_name") val lastName: String?,
            @SerializedName("name") val name: String,
            @SerializedName("photo_url") val photoUrl: String?
        )

        /**
         * The current, previous and secondary values are JsonElement so that any JSON value kind
         * can be held without a fixed type.
         */
        data class Diff(
            @SerializedName("category") val category: String,
            @SerializedName("current_value") val currentValue: JsonElement?,
            @SerializedName("entity") val entity: String,
            @SerializedName("field") val field: String,
            @SerializedName("field_key") val fieldKey: String?,
            @SerializedName("operation") val operation: String,
            @SerializedName("operation_name") val operationName: String,
            @SerializedName("previous_value") val previousValue: JsonElement?,
            @SerializedName("secondary_value") val secondaryValue: JsonElement?
        )

        /**
         * Unlike Diff, every property here is nullable, so any key may be missing.
         */
        data class SoftwareDiff(
            @SerializedName("current_value") val currentValue: String?,
            @SerializedName("field") val field: String?,
            @SerializedName("id") val id: String?,
            @SerializedName("name") val name: Name?,
            @SerializedName("operation") val operation: String?,
            @SerializedName("operation_name") val operationName: String?,
            @SerializedName("previous_value") val previousValue: String?
        ) {
            data class Name(
                @SerializedName("id") val id: String?,
                @SerializedName("is_parent_suite") val isParentSuite: Boolean?,
                @SerializedName("manufacturer") val manufacturer: Manufacturer?,
                @SerializedName("name") val name: String?
            ) {
                data class Manufacturer(
                    @SerializedName("id") val id: String?
                )
            }
        }
    }

    /**
     * get_total_count arrives as a String rather than a number, while page, rowCount and
     * startIndex are Ints.
     */
    data class ListInfo(
        @SerializedName("get_total_count") val getTotalCount: String,
        @SerializedName("has_more_rows") val hasMoreRows: Boolean,
        @SerializedName("page") val page: Int,
        @SerializedName("row_count") val rowCount: Int,
        @SerializedName("search_criteria") val searchCriteria: List<Any>,
        @SerializedName("sort_field") val sortField: String,
        @SerializedName("sort_order") val sortOrder: String,
        @SerializedName("start_index") val startIndex: Int
    )
}
