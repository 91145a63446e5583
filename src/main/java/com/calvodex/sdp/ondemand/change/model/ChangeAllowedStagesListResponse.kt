/*
 * Gson maps this response, which holds the stages a change may be moved to plus the raw response
 * status. Each stage is Parcelable so it can travel in a Bundle or Intent. Each stage also
 * implements SDPObjectFaFr through its id and name.
 */
package com.calvodex.sdp.ondemand.change.model

import android.os.Parcelable
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import kotlinx.parcelize.Parcelize

/**
 * The status is kept as an unparsed JsonElement, so callers must read its fields themselves.
 */
data class ChangeAllowedStagesListResponse(
    @SerializedName("allowed_stages")
    val allowedStages: List<AllowedStage>,
    @SerializedName("response_status")
    val responseStatus: JsonElement
) {


    /**
     * Only description may be null. The id and name fields satisfy SDPObjectFaFr, and stageIndex
     * is an integer index that comes from the JSON.
     */
    @Parcelize
    data class AllowedStage(
        @SerializedName("description")
        val description: String?,
        @SerializedName("id")
        override val id: String,
        @SerializedName("inactive")
        val inactive: Boolean,
        @SerializedName("internal_name")
        val internalName: String,
        @SerializedName("name")
        override val name: String,
        @SerializedName("stage_index")
        val stageIndex: Int
    ): Parcelable, SDPObjectFaFr

}
