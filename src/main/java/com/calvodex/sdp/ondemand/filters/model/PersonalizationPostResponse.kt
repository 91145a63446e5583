/*
 * Gson-mapped reply holding at most one Personalization entry, unlike the list reply, plus
 * optional list metadata and status.
 */
package com.calvodex.sdp.ondemand.filters.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so any key absent from the JSON leaves its property null.
 */
data class PersonalizationPostResponse(
    @SerializedName("list_info")
    var listInfo: ListInfo?,
    @SerializedName("personalization")
    var personalization: Personalization?,
    @SerializedName("response_status")
    var responseStatus: ResponseStatus?
){
    data class ResponseStatus(
        @SerializedName("status")
        var status: String,
        @SerializedName("status_code")
        var statusCode: Int
    )
}
