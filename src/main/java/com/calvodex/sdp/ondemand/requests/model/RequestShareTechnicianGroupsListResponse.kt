/*
 * Nested Gson-mapped data classes describing a JSON reply with a list of groups plus paging and
 * search details. Each @SerializedName ties a snake_case key to a property, so property renames
 * are safe but key edits break parsing.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName

data class RequestShareTechnicianGroupsListResponse(
    @SerializedName("groups")
    val groups: List<Group>,
    @SerializedName("list_info")
    val listInfo: ListInfo
) {
    /**
     * One element of the groups array, carrying its site as a nested object.
     */
    data class Group(
        @SerializedName("description")
        val description: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("site")
        val site: Site,
    ) {
        data class Site(
            @SerializedName("deleted")
            val deleted: Boolean,
            @SerializedName("id")
            val id: String,
            @SerializedName("is_default")
            val isDefault: Boolean,
            @SerializedName("name")
            val name: String
        )
    }

    /**
     * Paging fields returned with the groups, held as parsed with no checks.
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
         * A search condition whose children hold further conditions, each with its own
         * logicalOperator.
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
             * Since values is List<Any>, Gson fills it with default types, such as Double for
             * numbers, so callers must cast elements.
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
}
