/*
 * Gson-mapped reply carrying a list of Personalization entries, optional list metadata and a
 * status kept as a raw JsonElement.
 */
package com.calvodex.sdp.ondemand.filters.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * listInfo and personalization are nullable, so a reply missing either key decodes to null there.
 */
data class PersonalizationListResponse(
    @SerializedName("list_info")
    var listInfo: ListInfo?,
    @SerializedName("personalization")
    var personalization: List<Personalization>?,
    @SerializedName("response_status")
    var responseStatus: JsonElement
) {
    data class ResponseStatus(
        @SerializedName("status")
        var status: String,
        @SerializedName("status_code")
        var statusCode: Int
    )
}
