/*
 * Gson-mapped page of workstations, with paging data in ListInfo and the response status left as a
 * raw JsonElement. Each entry nests its state and product type as small id and name objects.
 * Within an entry, site is the only nullable field.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.ListInfo
import com.calvodex.sdp.ondemand.SDPObject

data class WebRdpResponse(
    @SerializedName("workstations")
    val webRdpList: List<WebRDP>,
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("response_status")
    val responseStatus: JsonElement
) {
    data class WebRDP(
        @SerializedName("id") val id: String,
        @SerializedName("name") val name: String,
        @SerializedName("state") val state: State,
        @SerializedName("product_type") val productType: ProductType,
        @SerializedName("site") val site: SDPObject?
    ) {
        data class State(
            @SerializedName("id") val id: String,
            @SerializedName("name") val name: String,
            @SerializedName("description") val image: String
        )

        data class ProductType(
            @SerializedName("id") val id: String,
            @SerializedName("name") val name: String,
            @SerializedName("image") val image: String
        )
    }
}
