/*
 * Gson model that maps each element of the response's stages_crossed array into a Stage by its
 * SerializedName keys.
 */
package com.calvodex.sdp.ondemand.change.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * response_status stays a raw JsonElement, so its shape is not parsed.
 */
data class ChangeStagesCrossedResponse(
    @SerializedName("response_status")
    val responseStatus: JsonElement,
    @SerializedName("stages_crossed")
    val stagesCrossed: List<Stage>
) {
    data class Stage(
        @SerializedName("id")
        val id: String,
        @SerializedName("internal_name")
        val internalName: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("stage_index")
        val stageIndex: Int
    )
}
