/*
 * Gson model for a checklist item update reply, reusing the checklist details item type.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName

data class RequestChecklistItemUpdateResponse(
    @SerializedName("checklist_item")
    val checklist: RequestChecklistDetailsResponse.Checklist.ChecklistItems,
)
