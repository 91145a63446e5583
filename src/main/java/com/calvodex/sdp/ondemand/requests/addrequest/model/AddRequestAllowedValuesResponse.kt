/*
 * Gson model for an allowed-values reply: each @SerializedName key maps one JSON property onto a
 * field, and the nested classes mirror the nested JSON objects. Most option lists reuse the item
 * classes of RequestListResponse.Request, so the same types describe a request's current values
 * and its choices.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

data class AddRequestAllowedValuesResponse(
    @SerializedName("allowed_values")
    val allowedValues: AllowedValues
) {
    data class AllowedValues(
        @SerializedName("impact")
        val impact: List<RequestListResponse.Request.Impact>,
        @SerializedName("level")
        val level: List<RequestListResponse.Request.Level>,
        @SerializedName("mode")
        val mode: List<RequestListResponse.Request.Mode>,
        @SerializedName("onhold_scheduler")
        val onholdScheduler: OnholdScheduler,
        @SerializedName("priority")
        val priority: List<RequestListResponse.Request.Priority>,
        @SerializedName("request_type")
        val requestType: List<RequestListResponse.Request.RequestType>,
        @SerializedName("service_category")
        val serviceCategory: List<RequestListResponse.Request.ServiceCategory>,
        @SerializedName("status")
        val status: ArrayList<RequestListResponse.Request.Status>,
        @SerializedName("udf_fields")
        val udfFields: HashMap<String, JsonArray>,
        @SerializedName("urgency")
        val urgency: List<RequestListResponse.Request.Urgency>
    ) {
        data class OnholdScheduler(
            @SerializedName("change_to_status")
            val changeToStatus: List<ChangeToStatu>
        ) {
            /**
             * One status that the on-hold scheduler may change a request to, with its name, color
             * and flags as sent in the reply.
             */
            data class ChangeToStatu(
                @SerializedName("color")
                val color: String,
                @SerializedName("deleted")
                val deleted: Boolean,
                @SerializedName("id")
                val id: String,
                @SerializedName("in_progress")
                val inProgress: Boolean,
                @SerializedName("internal_name")
                val internalName: String,
                @SerializedName("name")
                val name: String,
                @SerializedName("stop_timer")
                val stopTimer: Boolean
            )
        }
    }
}
