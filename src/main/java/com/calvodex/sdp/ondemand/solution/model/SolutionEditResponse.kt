/*
 * Gson maps a solution-comment reply here: response_status stays raw JSON, while solution_comment
 * reuses SolutionCommentsListResponse's Comment type.
 */
package com.calvodex.sdp.ondemand.solution.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class SolutionEditResponse(
    @SerializedName("response_status")
    val responseStatus: JsonElement,
    @SerializedName("solution_comment")
    val solutionComment: SolutionCommentsListResponse.Comment,
)
