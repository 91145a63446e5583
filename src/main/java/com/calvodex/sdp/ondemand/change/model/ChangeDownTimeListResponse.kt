/*
 * Describes the JSON reply for a list of change downtimes, which Gson maps field by field using
 * the SerializedName keys. The top-level object holds the downtime entries, paging details in
 * ListInfo, and response_status kept as a raw JsonElement. Nullable properties mark keys the reply
 * may omit. Gson fills objects by reflection, so it does not enforce Kotlin non-null types.
 */
package com.calvodex.sdp.ondemand.change.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPDateObject

/**
 * Because responseStatus is a JsonElement, it accepts any JSON shape, and callers must inspect it
 * themselves.
 */
data class ChangeDownTimeListResponse(
    @SerializedName("downtimes")
    val downtimes: List<Downtime>,
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("response_status")
    val responseStatus: JsonElement
) {
    /**
     * Actual and scheduled times are separate nullable pairs, so any of the four may be missing on
     * its own.
     */
    data class Downtime(
        @SerializedName("actual_end_time")
        val actualEndTime: SDPDateObject?,
        @SerializedName("actual_start_time")
        val actualStartTime: SDPDateObject?,
        @SerializedName("configuration_items")
        val configurationItems: List<ConfigurationItem>?,
        @SerializedName("description")
        val description: String?,
        @SerializedName("downtime_type")
        val downtimeType: DowntimeType?,
        @SerializedName("id")
        val id: String,
        @SerializedName("scheduled_end_time")
        val scheduledEndTime: SDPDateObject?,
        @SerializedName("scheduled_start_time")
        val scheduledStartTime: SDPDateObject?,
        @SerializedName("service_to_be_down")
        val serviceToBeDown: List<ServiceToBeDown>?
    ) {
        data class ConfigurationItem(
            @SerializedName("ci_type")
            val ciType: CiType?,
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String
        ) {
            data class CiType(
                @SerializedName("id")
                val id: String
            )
        }

        data class DowntimeType(
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String
        )

        /**
         * If the inactive or sort_index key is absent, Gson leaves the primitive fields at false
         * and 0.
         */
        data class ServiceToBeDown(
            @SerializedName("id")
            val id: String,
            @SerializedName("inactive")
            val inactive: Boolean,
            @SerializedName("name")
            val name: String,
            @SerializedName("sort_index")
            val sortIndex: Int
        )
    }

    /**
     * getTotalCount is read as a String while totalCount is an Int?, so the two keys carry
     * different JSON types.
     */
    data class ListInfo(
        @SerializedName("fields_required")
        val fieldsRequired: List<String>?,
        @SerializedName("get_total_count")
        val getTotalCount: String?,
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("row_count")
        val rowCount: Int,
        @SerializedName("sort_fields")
        val sortFields: List<SortField>?,
        @SerializedName("start_index")
        val startIndex: Int,
        @SerializedName("total_count")
        val totalCount: Int?
    ) {
        /**
         * Both field and order are kept as received strings, with no check on their values.
         */
        data class SortField(
            @SerializedName("field")
            val field: String?,
            @SerializedName("order")
            val order: String?
        )
    }
}
