/*
 * Gson maps a JSON response onto these objects, reading each property from the snake_case key
 * named in its SerializedName.
 */
package com.calvodex.sdp.ondemand.portals.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Header tabs are null when the key is absent, and the response status stays a raw JsonElement, so
 * any JSON shape is kept unparsed.
 */
data class HeaderTabsResponse(
    @SerializedName("header_tabs")
    val headerTabs: List<HeaderTab>?,
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("response_status")
    val responseStatus: JsonElement,
) {
    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("row_count")
        val rowCount: Int,
        @SerializedName("sort_field")
        val sortField: String
    )

    /**
     * One tab, in which only id and name are declared non-null.
     */
    data class HeaderTab(
        @SerializedName("api_plural_name")
        val apiPluralName: String?,
        @SerializedName("display_name")
        val displayName: String?,
        @SerializedName("display_name_plural")
        val displayNamePlural: String?,
        @SerializedName("icon_name")
        val iconName: String?,
        @SerializedName("id")
        val id: String,
        @SerializedName("name")
        val name: String
    )
}
