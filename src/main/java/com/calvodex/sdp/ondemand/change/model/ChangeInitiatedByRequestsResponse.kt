/*
 * Gson-mapped model of a paged list of requests that started a change; each list entry nests one
 * request summary under a request key.
 */
package com.calvodex.sdp.ondemand.change.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.ListInfo
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

data class ChangeInitiatedByRequestsResponse(
    @SerializedName("initiated_by_requests")
    val initiatedByRequests: List<InitiatedRequest>?,
    @SerializedName("list_info")
    val listInfo: ListInfo?,
    @SerializedName("response_status")
    val responseStatus: JsonElement
){
    /**
     * Holds the single nested request object of each list entry.
     */
    data class InitiatedRequest(
        @SerializedName("request")
        val request: RequestListResponse.Request
    )
}
