/*
 * Gson model of a JSON response that holds one page of technicians along with its paging and
 * search details. Each @SerializedName maps a snake_case JSON key onto a camelCase property, and
 * the nested data classes follow the JSON's nesting.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName

data class RequestShareTechnicianListResponse(
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("technicians")
    val technicians: List<Technician>
) {
    /**
     * Paging details that come with the technician list; hasMoreRows tells whether a further page
     * exists.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("page")
        val page: Int,
        @SerializedName("row_count")
        val rowCount: Int,
        @SerializedName("search_criteria")
        val searchCriteria: SearchCriteria,
        @SerializedName("sort_field")
        val sortField: String,
        @SerializedName("start_index")
        val startIndex: Int
    ) {
        /**
         * A search condition on one field and value, with optional child conditions.
         */
        data class SearchCriteria(
            @SerializedName("children")
            val children: List<Children>,
            @SerializedName("condition")
            val condition: String,
            @SerializedName("field")
            val field: String,
            @SerializedName("value")
            val value: String
        ) {
            /**
             * values is typed List<Any>, so Gson fills it with its default types, for example
             * numbers as Double.
             */
            data class Children(
                @SerializedName("condition")
                val condition: String,
                @SerializedName("field")
                val field: String,
                @SerializedName("logical_operator")
                val logicalOperator: String,
                @SerializedName("values")
                val values: List<Any>
            )
        }
    }

    /**
     * photoUrl is the only nullable property, so a missing or null photo_url parses to null.
     */
    data class Technician(
        @SerializedName("email_id")
        val emailId: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("photo_url")
        val photoUrl: String?
    )
}
