/*
 * Gson-mapped shape of a reply that lists saved list-view filters, along with list metadata and a
 * raw status element. Decoding creates one ViewFilters per entry under "list_view_filters", each
 * optionally carrying a filter module and sub-module data with scoping criteria. ViewFilters and
 * SubModuleData expose their id and name through SDPObjectFaFr. A ViewFilters can also be built
 * locally through its secondary constructor, without any JSON.
 */
package com.calvodex.sdp.ondemand.filters.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.asset.model.OptionItemPickedDataHolder
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestDataItem
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

/**
 * listViewFilters is nullable, so a reply without the "list_view_filters" key yields null rather
 * than an empty list, while responseStatus stays an untyped JsonElement.
 */
data class ListViewFiltersResponse(
    @SerializedName("list_info")
    var listInfo: ListInfo,
    @SerializedName("list_view_filters")
    var listViewFilters: ArrayList<ViewFilters>?,
    @SerializedName("response_status")
    var responseStatus: JsonElement
){
    data class ListInfo(
        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean,
        @SerializedName("row_count")
        var rowCount: Int,
        @SerializedName("sort_field")
        var sortField: String,
        @SerializedName("start_index")
        var startIndex: Int,
        @SerializedName("total_count")
        var totalCount: Int
    ){
        data class SearchCriteria(
            @SerializedName("condition")
            var condition: String,
            @SerializedName("field")
            var field: String,
            @SerializedName("value")
            var value: String
        )
    }
    /**
     * viewType lives in the class body, so it is left out of equals, hashCode, toString and copy,
     * and copy() returns a view whose viewType is null. Gson still fills it from "view_type"
     * because it writes fields by reflection.
     */
    data class ViewFilters(
        @SerializedName("for_requester")
        val forRequester: Boolean,
        @SerializedName("id")
        override val id: String,
        @SerializedName("is_public")
        val isPublic: Boolean,
        @SerializedName("filter_module")
        val module: FilterModule?,
        @SerializedName("internal_name")
        val internalName: String,
        @SerializedName("name")
        override val name: String,
        @SerializedName("sub_module_data")
        val subModuleData: SubModuleData?,
        @SerializedName("sub_module")
        val subModuleId: String?
    ): SDPObjectFaFr {
        // Kind of view ("trash" for trashed views); FiltersApiHandler groups and labels rows by it.
        @SerializedName("view_type")
        val viewType: String? = null

        /** A view of CMDB configuration items (view_type "cmdb") rather than of plain assets. */
        fun isCmdbView(): Boolean = viewType.equals("cmdb", ignoreCase = true)

        data class FilterModule(
            @SerializedName("api_plural_name")
            var apiPluralName: String,
            @SerializedName("name")
            var name: String
        )
        data class SubModuleData(
            @SerializedName("display_name")
            var displayName: String?,
            @SerializedName("entity_path")
            var entityPath: String?,
            @SerializedName("id")
            override var id: String,
            @SerializedName("image_name")
            var imageName: String?,
            @SerializedName("name")
            override var name: String,
            @SerializedName("scoping_criteria")
            var scopingCriteria: List<ScopingCriteria>?
        ): SDPObjectFaFr {
            // Both parts are nullable, and the enclosing scopingCriteria list is itself null when
            // "scoping_criteria" is absent.
            data class ScopingCriteria(
                @SerializedName("field")
                var field: String?,
                @SerializedName("value")
                var value: String?
            )
        }
        /**
         * Builds a filter with no server data, setting id "0", isPublic true, internalName "" and
         * subModuleData null; for example, ViewFilters(false, null, "All", null) has id "0" and
         * name "All".
         */
        constructor(forRequester: Boolean, module: FilterModule?, name: String, subModuleId: String?): this(forRequester, "0", true, module, "", name, null, subModuleId)
    }
}
