/*
 * Holds one worklog reply: response_status is kept as raw JSON, and worklog is nullable when it is
 * absent.
 */
package com.calvodex.sdp.ondemand.requests.worklog.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class WorkLogDetailResponse(
    @SerializedName("response_status")
    val responseStatus: JsonElement,
    @SerializedName("worklog")
    val workLog: WorklogResponse.Worklog?
)
