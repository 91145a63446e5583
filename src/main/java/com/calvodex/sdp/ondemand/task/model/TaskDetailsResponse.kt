/*
 * Models the JSON body of a task-details reply for Gson to read: an outer object pairs an optional
 * response_status block with a task object, and each nested class maps one JSON sub-object through
 * its SerializedName keys. The nested types follow the nesting of the JSON, so a parsed
 * TaskDetailsResponse is walked from task down to its change, request, site, status and other
 * parts. Some task parts reuse model classes from the request, change, attachment and customer
 * listings, so their shapes are shared with those responses. Priority, Status and TaskType also
 * implement SDPObjectFaFr, and Site and NotifyBeforeScheduleEnd are Parcelable.
 */
package com.calvodex.sdp.ondemand.task.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.RequestDisplayKey
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.apiservice.model.FailedFieldsListTypeAdapter
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.msp.CustomersListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import kotlinx.parcelize.Parcelize

@Keep
data class TaskDetailsResponse(
    @SerializedName("response_status")
    val responseStatus: ResponseStatus?,
    @SerializedName("task")
    val task: Task
) {
    /**
     * Outcome block of the reply; all three parts are nullable, so callers must check status,
     * statusCode and messages before use.
     */
    @Keep
    data class ResponseStatus(
        @SerializedName("status")
        val status: String?,
        @SerializedName("status_code")
        val statusCode: Int?,
        @SerializedName("messages")
        val messages: List<Message>?
    ) {
        /**
         * One entry per reported message; fields is read through FailedFieldsListTypeAdapter
         * instead of Gson's default list handling and may come back null.
         */
        data class Message(
            @SerializedName("status_code")
            val statusCode: Int,
            @SerializedName("type")
            val type: String,
            @JsonAdapter(FailedFieldsListTypeAdapter::class)
            @SerializedName("fields")
            val fields: List<String>?
        )
    }

    /**
     * Main task record. udfFields stays a raw JsonElement tree so that user-defined field keys
     * need no fixed class, and since it is var it can be replaced after parsing. Effort arrives
     * both as one estimatedEffort string and split into day, hour and minute strings. Times use
     * SDPDateObject, while createdDate has its own pair type. request and change are separate
     * nullable links, and id and template are required non-null parts.
     */
    @Keep
    data class Task(
        @SerializedName("change_stage")
        val changeStage: ChangeAllowedStagesListResponse.AllowedStage?,
        @SerializedName("actual_end_time")
        val actualEndTime: SDPDateObject? = null,
        @SerializedName("actual_start_time")
        val actualStartTime: SDPDateObject? = null,
        @SerializedName("additional_cost")
        val additionalCost: String? = null,
        @SerializedName("udf_fields")
        var udfFields: JsonElement?,
        @SerializedName("associated_entity")
        val associatedEntity: String? = null,
        @SerializedName("parent_field_set_id")
        val parentFieldSetId: String? = null,
        @SerializedName("attachments")
        val attachments: List<AttachmentListResponse.Attachment>? = null,
        @SerializedName("created_by")
        val createdBy: CreatedBy? = null,
        @SerializedName("created_date")
        val createdDate: CreatedDate? = null,
        @SerializedName("deleted")
        val deleted: Boolean? = null,
        @SerializedName("description")
        val description: String = "",
        @SerializedName("email_before")
        val emailBefore: String? = null,
        @SerializedName("notify_before_schedule_end")
        val notifyBeforeScheduleEnd: NotifyBeforeScheduleEnd? = null,
        @SerializedName("estimated_effort")
        val estimatedEffort: String? = null,
        @SerializedName("estimated_effort_days")
        val estimatedEffortDays: String? = null,
        @SerializedName("estimated_effort_hours")
        val estimatedEffortHours: String? = null,
        @SerializedName("estimated_effort_minutes")
        val estimatedEffortMinutes: String? = null,
        @SerializedName("group")
        val group: RequestListResponse.Request.Group? = null,
        @SerializedName("id")
        val id: String,
        @SerializedName("index")
        val index: Int? = null,
        @SerializedName("marked_group")
        val markedGroup: RequestListResponse.Request.Group? = null,
        @SerializedName("marked_technician")
        val markedTechnician: RequestListResponse.Request.Technician? = null,
        @SerializedName("module")
        val module: String? = null,
        @SerializedName("template")
        val template: Template,
        @SerializedName("overdue")
        val overdue: Boolean? = null,
        @SerializedName("owner")
        val owner: RequestListResponse.Request.Technician? = null,
        @SerializedName("percentage_completion")
        val percentageCompletion: Int = 0,
        @SerializedName("priority")
        val priority: Priority? = null,
        @SerializedName("request")
        val request: Request? = null,
        @SerializedName("change")
        val change: Change?,
        @SerializedName("scheduled_end_time")
        val scheduledEndTime: SDPDateObject? = null,
        @SerializedName("scheduled_start_time")
        val scheduledStartTime: SDPDateObject? = null,
        @SerializedName("site")
        val site: Site? = null,
        @SerializedName("status")
        val status: Status? = null,
        @SerializedName("task_type")
        val taskType: TaskType? = null,
        @SerializedName("title")
        val title: String = ""
    ) {
        // The change linked to the task; changeManager and displayId are non-null here, while
        // customer is optional.
        data class Change(
            @SerializedName("id")
            val id: String,
            @SerializedName("title")
            val title: String,
            @SerializedName("change_manager")
            val changeManager: ChangeListResponse.Change.ChangeManager,
            @SerializedName("display_id")
            val displayId: DisplayId,
            @SerializedName("customer")
            val customer: Customer?
        ) {
            /**
             * Only the customer's id is read.
             */
            data class Customer(
                @SerializedName("id")
                val id: String
            )

            /**
             * Pairs a display_value string with a value string, the same two-key shape as
             * CreatedDate but with both keys required.
             */
            data class DisplayId(
                @SerializedName("display_value")
                val displayValue: String,
                @SerializedName("value")
                val value: String
            )
        }

        // Creator details, all nullable. department, mobile and phone are typed Any?, so Gson
        // fills them with whatever its generic reader makes of the JSON value (a string, a number
        // as Double, a boolean, a list, a map or null), and readers must check the runtime type
        // before use.
        @Keep
        data class CreatedBy(
            @SerializedName("department")
            val department: Any?,
            @SerializedName("email_id")
            val emailId: String?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("is_technician")
            val isTechnician: Boolean?,
            @SerializedName("is_vip_user")
            val isVipUser: Boolean?,
            @SerializedName("mobile")
            val mobile: Any?,
            @SerializedName("name")
            val name: String?,
            @SerializedName("phone")
            val phone: Any?,
            @SerializedName("photo_url")
            val photoUrl: String?
        )

        // Creation date as a display_value and value string pair rather than an SDPDateObject,
        // with both strings nullable.
        @Keep
        data class CreatedDate(
            @SerializedName("display_value")
            val displayValue: String?,
            @SerializedName("value")
            val value: String?
        )

        // Parcelable through the parcelize plugin, so it can travel in a Bundle or Intent; it
        // holds only the value string.
        @Keep
        @Parcelize
        data class NotifyBeforeScheduleEnd(
            @SerializedName("value")
            val value: String
        ): Parcelable

        // Task priority; id defaults to an empty string and name is required, both exposed through
        // SDPObjectFaFr, with an optional color.
        @Keep
        data class Priority(
            @SerializedName("color")
            val color: String? = null,
            @SerializedName("id")
            override val id: String = "",
            @SerializedName("name")
            override val name: String
        ) : SDPObjectFaFr

        // The request linked to the task; every field but customer is non-null, and displayKey is
        // read as a RequestDisplayKey.
        @Keep
        data class Request(
            @SerializedName("id")
            val id: String,
            @SerializedName("display_id")
            val displayId: String,
            @SerializedName("display_key")
            val displayKey: RequestDisplayKey,
            @SerializedName("subject")
            val subject: String,
            @SerializedName("customer")
            val customer: Customer?
        ) {
            /**
             * A separate type from Change.Customer even though both hold only an id, so one cannot
             * be passed where the other is expected.
             */
            data class Customer(
                @SerializedName("id")
                val id: String
            )
        }

        // Parcelable site; customer is var so it can be set after parsing, and deleted defaults to
        // false.
        @Keep
        @Parcelize
        data class Site(
            @SerializedName("deleted")
            val deleted: Boolean = false,
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("customer")
            var customer: CustomersListResponse.Customer?
        ) : Parcelable

        // Task status; besides the SDPObjectFaFr id and name it carries inProgress and stopTimer
        // flags and an internalName, each nullable.
        @Keep
        data class Status(
            @SerializedName("color")
            val color: String? = null,
            @SerializedName("id")
            override val id: String = "",
            @SerializedName("in_progress")
            val inProgress: Boolean? = null,
            @SerializedName("internal_name")
            val internalName: String? = null,
            @SerializedName("name")
            override val name: String,
            @SerializedName("stop_timer")
            val stopTimer: Boolean? = null
        ) : SDPObjectFaFr

        // Every parameter has a default, so Kotlin also generates a no-argument constructor for
        // this type, and all three values fall back to empty strings.
        @Keep
        data class TaskType(
            @SerializedName("color")
            val color: String = "",
            @SerializedName("id")
            override val id: String = "",
            @SerializedName("name")
            override val name: String = ""
        ) : SDPObjectFaFr

        // Names the task's template by name and id, both required non-null strings.
        @Keep
        data class Template(
            @SerializedName("name")
            val name: String,
            @SerializedName("id")
            val id: String
        )
    }
}
