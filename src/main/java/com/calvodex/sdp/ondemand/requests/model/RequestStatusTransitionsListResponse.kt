/*
 * Holds the Gson-mapped shape of a reply that lists the status transitions open to a request. Each
 * transition names the target stage it moves to. That stage's status reuses the request list's
 * Status type, so both replies share one status model.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class RequestStatusTransitionsListResponse(
    @SerializedName("response_status") val responseStatus: JsonElement,
    @SerializedName("transitions") val transitions: List<Transition>
) {
    /**
     * help_text and mandatory_fields have no declared element type, so Gson fills them with its
     * generic maps, lists, strings or numbers.
     */
    data class Transition(
        @SerializedName("help_text") val helpText: Any,
        @SerializedName("id") val id: String,
        @SerializedName("mandatory_fields") val mandatoryFields: List<Any>,
        @SerializedName("name") val name: String,
        @SerializedName("to_stage") val toStage: ToStage
    ) {
        data class ToStage(
            @SerializedName("id") val id: String,
            @SerializedName("name") val name: String,
            @SerializedName("status") val status: RequestListResponse.Request.Status
        )
    }
}
