/*
 * Holds one page of spaces parsed from JSON by Gson, each annotation naming the JSON key for its
 * property, with list_info carrying paging and search details.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.google.gson.annotations.SerializedName

data class SpaceListResponse(
    @SerializedName("space")
    var spaceItems: List<Space>,
    @SerializedName("list_info")
    var listInfo: ListInfo
) {
    /**
     * Implements SDPObjectFaFr through the overridden id and name; the site and location fields
     * default to null when not given.
     */
    data class Space(
        @SerializedName("id")
        override var id: String?,
        @SerializedName("name")
        override var name: String,
        @SerializedName("site")
        var site: Site? = null,
        @SerializedName("space_building")
        var spaceBuilding: SpaceBuilding? = null,
        @SerializedName("space_floor")
        var spaceFloor: SpaceBuilding? = null,
        @SerializedName("space_campus")
        var spaceCampus: SpaceBuilding? = null
    ): SDPObjectFaFr {
        data class Site(
            @SerializedName("id")
            var id: String?,
            @SerializedName("name")
            var name: String?
        )

        data class SpaceBuilding(
            @SerializedName("id")
            var id: String,
            @SerializedName("name")
            var name: String
        )
    }

    /**
     * hasMoreRows, startIndex and rowCount place this page within the full result.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean,
        @SerializedName("row_count")
        var rowCount: Int,
        @SerializedName("search_criteria")
        var searchCriteria: SearchCriteria,
        @SerializedName("sort_field")
        var sortField: String,
        @SerializedName("sort_order")
        var sortOrder: String,
        @SerializedName("start_index")
        var startIndex: Int
    ) {
        /**
         * Records the filter applied: a condition on one field against the listed values.
         */
        data class SearchCriteria(
            @SerializedName("condition")
            var condition: String,
            @SerializedName("field")
            var field: String,
            @SerializedName("values")
            var values: List<String>
        )
    }
}
