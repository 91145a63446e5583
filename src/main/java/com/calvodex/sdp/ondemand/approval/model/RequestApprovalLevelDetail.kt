/*
 * Pairs one approval level with its response status, which stays a raw JsonElement so any JSON
 * shape parses and callers must inspect it.
 */
package com.calvodex.sdp.ondemand.approval.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class RequestApprovalLevelDetail(
    @SerializedName("approval_level")
    val approvalLevel: RequestApprovalLevelsListResponse.RequestApprovalLevel,
    @SerializedName("response_status")
    val responseStatus: JsonElement
)
