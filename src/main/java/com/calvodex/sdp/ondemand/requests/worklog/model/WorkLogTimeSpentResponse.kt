package com.calvodex.sdp.ondemand.requests.worklog.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class WorkLogTimeSpentResponse(
    @SerializedName("response_status")
    val responseStatus: JsonElement,
    @SerializedName("time_spent")
    val timeSpent: TimeSpent
) {
    /**
     * The three times are nullable, so a missing or null JSON value reads as null.
     */
    data class TimeSpent(
        @SerializedName("endtime")
        val endtime: Long?,
        @SerializedName("nonOperHours")
        val nonOperHours: Boolean,
        @SerializedName("starttime")
        val starttime: Long?,
        @SerializedName("timespent")
        val timespent: Long?
    )
}
