/*
 * Gson maps this paged recipient-list response by each property's SerializedName key, not its
 * Kotlin name. It pairs paging and filter metadata in ListInfo with the returned Recipient
 * entries, and filter clauses nest one level of child conditions.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.model

import com.google.gson.annotations.SerializedName

data class RecipientDataResponse(
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("recipent")
    val recipient: List<Recipient>
) {
    /**
     * startIndex, rowCount and page place the returned slice, and hasMoreRows tells whether more
     * rows remain; the total count is kept as text.
     */
    data class ListInfo(
        @SerializedName("get_total_count")
        val getTotalCount: String,
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("page")
        val page: Int,
        @SerializedName("row_count")
        val rowCount: Int,
        @SerializedName("search_criteria")
        val searchCriteria: List<SearchCriteria>,
        @SerializedName("sort_field")
        val sortField: String,
        @SerializedName("start_index")
        val startIndex: Int
    ) {
        /**
         * Unlike in the children, values may be absent here, and the children list is read from
         * the children key.
         */
        data class SearchCriteria(
            @SerializedName("condition")
            val condition: String,
            @SerializedName("field")
            val field: String,
            @SerializedName("logical_operator")
            val logicalOperator: String,
            @SerializedName("values")
            val values: List<String>?,
            @SerializedName("children")
            val searchCriteria: List<SearchCriteriaChildren>
        ){
            data class SearchCriteriaChildren(
                @SerializedName("condition")
                val condition: String,
                @SerializedName("field")
                val field: String,
                @SerializedName("logical_operator")
                val logicalOperator: String,
                @SerializedName("values")
                val values: List<String>
            )
        }
    }

    /**
     * emailId may be null, so a recipient can have an id and name without an address.
     */
    data class Recipient(
        @SerializedName("email_id")
        val emailId: String?,
        @SerializedName("id")
        val id: String,
        @SerializedName("name")
        val name: String
    )
}
