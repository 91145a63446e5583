/*
 * Holds a page of organization roles decoded by Gson, where each SerializedName ties a snake_case
 * JSON key to its Kotlin property. ListInfo carries the paging and the search and sort settings
 * sent with the page, OrgRole holds the roles, and ResponseStatus holds the outcome entries. No
 * method here reads or checks these values.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these properties by reflection, so a key missing from the JSON can leave a property
 * of non-null type holding null.
 */
data class OrganizationRolesListResponse(
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("org_roles")
    val orgRoles: List<OrgRole>,
    @SerializedName("response_status")
    val responseStatus: List<ResponseStatus>
) {
    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("page")
        val page: Int,
        @SerializedName("row_count")
        val rowCount: Int,
        @SerializedName("search_criteria")
        val searchCriteria: SearchCriteria,
        @SerializedName("sort_fields")
        val sortFields: List<SortField>,
        @SerializedName("start_index")
        val startIndex: Int
    ) {
        /**
         * The search criteria can nest, since each entry in children carries its own field,
         * condition and logical operator.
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
             * values is typed Any, so Gson yields whatever JSON shape arrives, such as strings,
             * numbers as Double, or maps.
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

        data class SortField(
            @SerializedName("field")
            val field: String,
            @SerializedName("order")
            val order: String
        )
    }

    /**
     * description and paths are the only nullable properties in a role, so callers must handle a
     * role that lacks them.
     */
    data class OrgRole(
        @SerializedName("associated_columnname")
        val associatedColumnName: String,
        @SerializedName("description")
        val description: String?,
        @SerializedName("editable")
        val editable: Boolean,
        @SerializedName("id")
        val id: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("orgrole_category")
        val orgRoleCategory: OrgRoleCategory,
        @SerializedName("paths")
        val paths: List<Path>?
    ) {
        data class OrgRoleCategory(
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String
        )

        data class Path(
            @SerializedName("context")
            val context: String,
            @SerializedName("display_name")
            val displayName: String,
            @SerializedName("xpath")
            val xpath: String
        )
    }

    /**
     * Each entry pairs a textual status with a numeric code, and the response keeps them as a list
     * rather than as one value.
     */
    data class ResponseStatus(
        @SerializedName("status")
        val status: String,
        @SerializedName("status_code")
        val statusCode: Int
    )
}
