package com.calvodex.sdp.ondemand.solution.model

import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Response model carrying the permission links of a solution.
 */
data class SolutionLinksResponse(
    @SerializedName("_links")
    @JsonAdapter(SolutionLinksDeserializer::class)
    val links: Permissions,
    @SerializedName("response_status")
    val responseStatus: JsonElement
) {
    /**
     * Contains the permissions details of the Solutions.
     */
    data class Permissions(
        val canLikeSolution: Boolean,
        val canDislIkeSolution: Boolean,
        val canViewComments: Boolean,
        val canAddComments: Boolean,
    )
}
