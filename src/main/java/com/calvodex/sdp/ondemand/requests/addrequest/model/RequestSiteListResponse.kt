/*
 * Maps a Gson response of sites plus list_info paging, reusing the Site and ListInfo types of
 * RequestListResponse.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

data class RequestSiteListResponse(
    @SerializedName("site")
    val sites: ArrayList<RequestListResponse.Request.Site>,
    @SerializedName("list_info")
    val listInfo: RequestListResponse.ListInfo
)
