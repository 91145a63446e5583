/*
 * Describes, as Gson-bound data classes, the JSON body returned after a task is closed. It has a
 * response_status block reporting the outcome with its messages, and a tasks object holding the
 * task's details. Each @SerializedName string gives the exact JSON key, so Kotlin property names
 * can change freely but the annotation strings must match the server. Nested types mirror nested
 * JSON objects, and the task's request reuses RequestListResponse.Request instead of a local type.
 */
package com.calvodex.sdp.ondemand.task.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

/**
 * For Kotlin classes like these, with no no-arg constructor, Gson creates instances without
 * running this constructor. A missing JSON key therefore leaves even a non-null-typed property
 * null, and Kotlin's null checks do not catch it at parse time.
 */
data class TaskCloseResponse(
    @SerializedName("response_status")
    val responseStatus: ResponseStatus,
    @SerializedName("tasks")
    val tasks: Tasks
) {
    /**
     * Carries the outcome of the call as status and statusCode. messages can hold several entries,
     * and each entry has its own code and type.
     */
    data class ResponseStatus(
        @SerializedName("id")
        val id: String,
        @SerializedName("messages")
        val messages: List<Message>,
        @SerializedName("status")
        val status: String,
        @SerializedName("status_code")
        val statusCode: Int
    ) {
        /**
         * message is the only nullable property in this class, so an entry may carry a type and
         * code with no text.
         */
        data class Message(
            @SerializedName("message")
            val message: String?,
            @SerializedName("fields")
            val fields: List<String>,
            @SerializedName("status_code")
            val statusCode: Int,
            @SerializedName("type")
            val type: String
        )
    }

    /**
     * Maps the object under the "tasks" key, which is a single JSON object, not an array.
     * Properties typed Any take whatever JSON shape arrives: Gson yields null, a String, a Double
     * for any number, a Boolean, a List or a LinkedTreeMap. Callers must check the runtime type
     * before using such a value.
     */
    data class Tasks(
        @SerializedName("actual_end_time")
        val actualEndTime: Any,
        @SerializedName("actual_start_time")
        val actualStartTime: Any,
        @SerializedName("additional_cost")
        val additionalCost: Any,
        @SerializedName("associated_entity")
        val associatedEntity: String,
        @SerializedName("attachments")
        val attachments: List<Any>,
        @SerializedName("created_by")
        val createdBy: CreatedBy,
        @SerializedName("created_date")
        val createdDate: CreatedDate,
        @SerializedName("deleted")
        val deleted: Boolean,
        @SerializedName("description")
        val description: String,
        @SerializedName("email_before")
        val emailBefore: String,
        @SerializedName("estimated_effort")
        val estimatedEffort: Any,
        @SerializedName("estimated_effort_days")
        val estimatedEffortDays: Any,
        @SerializedName("estimated_effort_hours")
        val estimatedEffortHours: Any,
        @SerializedName("estimated_effort_minutes")
        val estimatedEffortMinutes: Any,
        @SerializedName("group")
        val group: Any,
        @SerializedName("id")
        val id: String,
        @SerializedName("index")
        val index: Int,
        @SerializedName("marked_group")
        val markedGroup: Any,
        @SerializedName("marked_technician")
        val markedTechnician: Any,
        @SerializedName("module")
        val module: String,
        @SerializedName("overdue")
        val overdue: Boolean,
        @SerializedName("owner")
        val owner: Any,
        @SerializedName("percentage_completion")
        val percentageCompletion: Any,
        @SerializedName("priority")
        val priority: Any,
        @SerializedName("request")
        val request: RequestListResponse.Request?,
        @SerializedName("scheduled_end_time")
        val scheduledEndTime: Any,
        @SerializedName("scheduled_start_time")
        val scheduledStartTime: Any,
        @SerializedName("site")
        val site: Site,
        @SerializedName("status")
        val status: Status,
        @SerializedName("task_type")
        val taskType: Any,
        @SerializedName("title")
        val title: String
    ) {
        // Describes the user who created the task. Several contact and organisation properties
        // here are typed Any, so their values arrive untyped, as in Tasks.
        data class CreatedBy(
            @SerializedName("department")
            val department: Any,
            @SerializedName("email_id")
            val emailId: Any,
            @SerializedName("employee_id")
            val employeeId: String,
            @SerializedName("first_name")
            val firstName: String,
            @SerializedName("id")
            val id: String,
            @SerializedName("is_technician")
            val isTechnician: Boolean,
            @SerializedName("is_vip_user")
            val isVipUser: Boolean,
            @SerializedName("job_title")
            val jobTitle: String,
            @SerializedName("last_name")
            val lastName: String,
            @SerializedName("mobile")
            val mobile: Any,
            @SerializedName("name")
            val name: String,
            @SerializedName("phone")
            val phone: Any,
            @SerializedName("photo_url")
            val photoUrl: String,
            @SerializedName("site")
            val site: Any,
            @SerializedName("sms_mail_id")
            val smsMailId: Any,
            @SerializedName("user_scope")
            val userScope: String
        )

        // Holds the creation time twice, as value and as display_value, and keeps both as strings
        // without parsing them.
        data class CreatedDate(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            val value: String
        )

        // The site the task belongs to. CreatedBy.site, by contrast, is typed Any and is not
        // parsed into this class.
        data class Site(
            @SerializedName("deleted")
            val deleted: Boolean,
            @SerializedName("id")
            val id: String,
            @SerializedName("is_default")
            val isDefault: Boolean,
            @SerializedName("name")
            val name: String
        )

        // Task status as sent by the server. inProgress and stopTimer are separate flags read from
        // in_progress and stop_timer, and nothing here derives one from the other.
        data class Status(
            @SerializedName("color")
            val color: String,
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
