/*
 * Gson-mapped model of the values a task may take: owners, priorities, statuses, task types, and
 * udf field arrays keyed by string. A companion list gives reminder offsets in milliseconds. All
 * properties are nullable, so a missing JSON key becomes null.
 */
package com.calvodex.sdp.ondemand.task.model

import androidx.annotation.Keep
import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import java.util.HashMap

@Keep
data class TaskAllowedValues(

    @SerializedName("allowed_values")
    var allowedValues: AllowedValues?,
) {
    companion object {
        /**
         * Ascending offsets in milliseconds, starting at 0; for example 900000 = 15 × 60 × 1000,
         * which is 15 minutes.
         */
        val EMAIL_BEFORE = listOf(
            0L,
            900000L, // 15 min
            1800000L, // 30 min
            2700000L, // 45 min
            3600000L, // 1 hr
            7200000L, // 2 hr
            21600000L, // 6 hr
            43200000L, // 12 hr
            86400000L, // 1 day
            172800000L, //2 days
            604800000L //1 week
        )
    }

    /**
     * The lists reuse the TaskDetailsResponse.Task types rather than the nested classes below.
     */
    @Keep
    data class AllowedValues(

        @SerializedName("owner")
        var owner: List<RequestListResponse.Request.Technician>?,
        @SerializedName("priority")
        var priority: List<TaskDetailsResponse.Task.Priority>?,
        @SerializedName("status")
        var status: List<TaskDetailsResponse.Task.Status>?,
        @SerializedName("task_type")
        var taskType: List<TaskDetailsResponse.Task.TaskType>?,
        @SerializedName("udf_fields")
        var udfFields: HashMap<String, JsonArray>?,
    ) {

        /**
         * No defaults, so each field must be passed when the class is built in Kotlin.
         */
        @Keep
        data class Priority(

            @SerializedName("color")
            var color: String?,
            @SerializedName("deleted")
            var deleted: Boolean?,
            @SerializedName("id")
            var id: String?,
            @SerializedName("name")
            var name: String?,
        )

        /**
         * Because every field defaults to null, Kotlin also generates a no-argument constructor.
         */
        @Keep
        data class Statu(

            @SerializedName("color")
            var color: String? = null,
            @SerializedName("deleted")
            var deleted: Boolean? = null,
            @SerializedName("id")
            var id: String? = null,
            @SerializedName("in_progress")
            var inProgress: Boolean? = null,
            @SerializedName("internal_name")
            var internalName: String? = null,
            @SerializedName("name")
            var name: String? = null,
            @SerializedName("stop_timer")
            var stopTimer: Boolean? = null,
        )

        /**
         * Has the same four fields as Priority.
         */
        @Keep
        data class TaskType(

            @SerializedName("color")
            var color: String?,
            @SerializedName("deleted")
            var deleted: Boolean?,
            @SerializedName("id")
            var id: String?,
            @SerializedName("name")
            var name: String?,
        )
    }
}
