package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Names of the requester columns that the form's associated fields read, keyed by column path.
 * The map is null when the server sends no names, and the caller then keeps what it had.
 */
data class RequesterAssociatedColumnNamesResponse(
    @SerializedName("associated_column_name") val associatedColumnName: Map<String, Any>?,
    @SerializedName("response_status") val responseStatus: JsonElement?
)
