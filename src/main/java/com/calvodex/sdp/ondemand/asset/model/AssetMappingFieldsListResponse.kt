/*
 * Gson model for one page of barcode mapping fields. The top level maps the response body, each
 * "barcode_mapping_fields" entry becomes a BarcodeMappingField, and "list_info" becomes ListInfo.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * The response_status value stays a raw JsonElement, so any JSON shape in that slot is accepted
 * without a typed model.
 */
data class AssetMappingFieldsListResponse(

        @SerializedName("barcode_mapping_fields")
        val barcodeMappingFields: List<BarcodeMappingField>,

        @SerializedName("list_info")
        val listInfo: ListInfo,

        @SerializedName("response_status")
        val responseStatus: JsonElement

) {
    data class BarcodeMappingField(

            @SerializedName("id")
            val id: String,

            @SerializedName("mapping_field")
            val mappingField: String,

            @SerializedName("name")
            val name: String

    )

    /**
     * Paging details sent alongside the list; hasMoreRows tells the caller whether the server
     * holds rows beyond this response.
     */
    data class ListInfo(

            @SerializedName("has_more_rows")
            val hasMoreRows: Boolean,

            @SerializedName("row_count")
            val rowCount: Int,

            @SerializedName("sort_field")
            val sortField: String

    )
}
