/*
 * Models a paged JSON list of requesters that Gson fills by matching the @SerializedName keys. The
 * outer class pairs paging metadata with the requester entries, and the nested classes follow the
 * JSON nesting down to the child conditions of the search criteria.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName

data class RequestShareRequestersListResponse(
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("requesters")
    val requesters: List<Requester>
){
    /**
     * hasMoreRows says whether more rows follow this page, while page, rowCount and startIndex
     * describe the slice returned.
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
    ){
        data class SearchCriteria(
            @SerializedName("children")
            val children: List<Children>,
            @SerializedName("condition")
            val condition: String,
            @SerializedName("field")
            val field: String,
            @SerializedName("value")
            val value: String
        ){
            /**
             * Because values is List<Any>, Gson picks default types per element, so a JSON number
             * arrives as Double.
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
     * photoUrl is the only nullable property, so it alone is typed to allow a missing or null
     * value.
     */
    data class Requester(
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
