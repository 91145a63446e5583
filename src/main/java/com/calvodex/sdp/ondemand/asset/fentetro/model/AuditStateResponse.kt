/*
 * Gson model for a listing reply: list metadata, a status kept as raw JSON, and a list of states.
 * Each state maps display_name onto name and keeps id and internal_name.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

/**
 * Gson fills state from either the "state" key or the "asset_audit_state" key.
 */
data class AuditStateResponse(
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("response_status")
    val responseStatus: JsonElement,
    @SerializedName("state", alternate = ["asset_audit_state"])
    val state: List<State>
) {
    data class State(
        @SerializedName("display_name")
        override val name: String,
        @SerializedName("id")
        override val id: String,
        @SerializedName("internal_name")
        val internalName: String
    ): SDPObjectFaFr

}
