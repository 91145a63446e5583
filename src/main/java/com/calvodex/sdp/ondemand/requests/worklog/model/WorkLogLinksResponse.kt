/*
 * Gson model for a work-log links response, where the "_links" object is read through
 * WorkLogLinksDeserializer into three permission flags and "response_status" stays raw JSON.
 */
package com.calvodex.sdp.ondemand.requests.worklog.model

import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class WorkLogLinksResponse(
    @SerializedName("_links")
    @JsonAdapter(WorkLogLinksDeserializer::class)
    val permissions: Permissions,
    @SerializedName("response_status")
    val responseStatus: JsonElement
) {

    data class Permissions(
        val canAddWorkLog: Boolean,
        val canEditWorkLog: Boolean,
        val canDeleteWorkLog: Boolean
    )

}
