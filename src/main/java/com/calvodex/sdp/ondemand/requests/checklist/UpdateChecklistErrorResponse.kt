/*
 * Models the body Gson reads when updating a checklist fails: the list of response statuses, plus
 * the checklist items sent back with them, which may be null.
 */
package com.calvodex.sdp.ondemand.requests.checklist

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.apiservice.model.ChecklistItemArrayAdapter
import com.calvodex.sdp.ondemand.apiservice.model.ErrorResponse
import com.calvodex.sdp.ondemand.apiservice.model.ErrorResponseTypeAdapter
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistDetailsResponse

/**
 * Neither list uses Gson's default parsing; each field goes through the custom JsonAdapter named
 * on it.
 */
data class UpdateChecklistErrorResponse(
    @SerializedName("response_status")
    @JsonAdapter(ErrorResponseTypeAdapter::class)
    var responseStatus: List<ErrorResponse.ResponseStatus>,
    @SerializedName("checklistitems")
    @JsonAdapter(ChecklistItemArrayAdapter::class)
    var checklistItems: List<RequestChecklistDetailsResponse.Checklist.ChecklistItems>?
)
