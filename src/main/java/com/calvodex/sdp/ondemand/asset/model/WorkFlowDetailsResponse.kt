/*
 * Gson-mapped reply holding optional workflow details, of which only the id is read.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.annotations.SerializedName

data class WorkFlowDetailsResponse(
    @SerializedName("workflow_details")
    val workFlowDetails: WorkFlowDetails?
) {
    data class WorkFlowDetails(
        @SerializedName("id")
        val id: String
    )
}
