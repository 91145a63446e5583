/*
 * Gson model for a release details reply: the release object plus its raw, untyped response
 * status.
 */
package com.calvodex.sdp.ondemand.releases

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class ReleaseDetailsResponse(
    @SerializedName("release")
    var release: Release,
    @SerializedName("response_status")
    var responseStatus: JsonElement
)
