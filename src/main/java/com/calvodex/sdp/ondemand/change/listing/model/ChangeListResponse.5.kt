/*
 * Describes, as Gson-bound Kotlin data classes, the JSON body of a change listing: a top-level
 * ChangeListResponse holding nested value types for approvals, preferences, task states, paging
 * info, schedule times, users and a Change record. Gson matches each JSON key to a property
 * through its @SerializedName string, so Kotlin property names can be renamed freely while the
 * string fixes the key on the wire. Change carries its own nested types for closure data, times,
 * identifiers, group and impact. There is no logic beyond what Kotlin generates for data classes:
 * equals, hashCode, toString, copy and componentN.
 */
package com.calvodex.sdp.ondemand.change.listing.model

import com.google.gson.annotations.SerializedName

/**
 * This constructor has no default values, so there is no no-arg constructor, and Gson allocates
 * the instance without running it. Each key absent from the JSON therefore leaves its field at the
 * JVM default, null for objects, whatever the declared Kotlin type.
 */
data class ChangeListResponse(
    @SerializedName("associated_problems_details")
    val associatedProblemsDetails: AssociatedProblemsDetails,
    @SerializedName("change_approvals")
    val changeApprovals: ChangeApprovals,
    @SerializedName("change_preferences")
    val changePreferences: ChangePreferences,
    @SerializedName("change_tasks")
    val changeTasks: ChangeTasks,
    @SerializedName("list_info")
    val listInfo: ListInfo?,
    @SerializedName("operation")
    val operation: Operation?,
    @SerializedName("response_status")
    val responseStatus: List<ResponseStatus>?,
    @SerializedName("scheduled_completed_time")
    val scheduledCompletedTime: ScheduledCompletedTime?,
    @SerializedName("scheduled_start_time")
    val scheduledStartTime: ScheduledStartTime?,
    @SerializedName("subcategory")
    val subcategory: Subcategory?,
    @SerializedName("subtask_configurations")
    val subtaskConfigurations: SubtaskConfigurations,
    @SerializedName("subtasks")
    val subtasks: Subtasks,
    @SerializedName("template")
    val template: Template?,
    @SerializedName("users")
    val users: Users
) {
    /**
     * problems is typed Any?, so Gson builds it from whatever JSON arrives: an object becomes a
     * map, an array a list, and a number such as 3 becomes the Double 3.0.
     */
    data class AssociatedProblemsDetails(
        @SerializedName("problems")
        val problems: Any?
    )

    data class ChangeApprovals(
        @SerializedName("associated_config_items_approval_naming")
        val associatedConfigItemsApprovalNaming: String?
    )

    /**
     * Each flag is a primitive Boolean, so a key missing from the JSON reads as false, the same
     * value an explicit false gives.
     */
    data class ChangePreferences(
        @SerializedName("active_subcategory_approval_of_associated_slas")
        val activeSubcategoryApprovalOfAssociatedSlas: Boolean,
        @SerializedName("active_subcategory_approval_of_selected_templates")
        val activeSubcategoryApprovalOfSelectedTemplates: Boolean,
        @SerializedName("approval_in_changes")
        val approvalInChanges: Boolean,
        @SerializedName("approve_change")
        val approveChange: Boolean,
        @SerializedName("cab_required_for_approval")
        val cabRequiredForApproval: Boolean
    )

    /**
     * states, and each State's choices, are nullable lists: a JSON null or a missing key yields
     * null, while [] yields an empty list, so code iterating them has to handle both.
     */
    data class ChangeTasks(
        @SerializedName("states")
        val states: List<State>?
    ) {
        data class State(
            @SerializedName("choices")
            val choices: List<Choice>?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("name")
            val name: String?
        ) {
            data class Choice(
                @SerializedName("name")
                val name: String?
            )
        }
    }

    /**
     * The JSON key is the capitalised "Details", and Gson matches keys case-sensitively, so
     * "details" would not fill this field. Being private, it is read only through the generated
     * equals, hashCode and toString.
     */
    data class Operation(
        @SerializedName("Details")
        private val details: Details?
    )
    data class Details(
        @SerializedName("associated_config_items_approval_naming")
        val associatedConfigItemsApprovalNaming: String?
    )

    /**
     * rowCount and startIndex are primitive Int and read 0 when absent; sortFields keeps plain
     * strings, while searchFields keeps typed entries.
     */
    data class ListInfo(
        @SerializedName("row_count")
        val rowCount: Int,
        @SerializedName("search_fields")
        val searchFields: List<SearchField>?,
        @SerializedName("sort_fields")
        val sortFields: List<String>?,
        @SerializedName("start_index")
        val startIndex: Int
    )

    data class Template(
        @SerializedName("id")
        val id: String?,
        @SerializedName("name")
        val name: String?
    )

    /**
     * Both users are plain strings here, unlike CreatedBy, which models a user as an object with
     * separate name and contact fields.
     */
    data class Users(
        @SerializedName("reported_by")
        val reportedBy: String,
        @SerializedName("requester")
        val requester: String?
    )

    data class Subcategory(
        @SerializedName("id") val id:String?,
        @SerializedName("name") val name:String?
    )


    data class Category(
        @SerializedName("id") val id:String?,
        @SerializedName("name") val name:String?,
    )

    data class ChangeCode(
        @SerializedName("id") val id:String?,
        @SerializedName("name") val name:String?
    )

    data class ApprovalStatus(
        @SerializedName("id") val id:String?,
        @SerializedName("name") val name:String?
    )

    data class Status(
        @SerializedName("color") val color:String?,
        @SerializedName("id") val id:String?,
        @SerializedName("internal_name") val internalName:String?,
        @SerializedName("name") val name:String?
    )

    /**
     * Holds the object under Change.createdBy. isTechnician and isVipUser are primitives that read
     * false when absent, and the other fields are nullable strings.
     */
    data class CreatedBy(
        @SerializedName("department") val department:String?,
        @SerializedName("email_id") val emailId:String?,
        @SerializedName("first_name") val firstName:String?,
        @SerializedName("id") val id:String?,
        @SerializedName("is_technician") val isTechnician:Boolean,
        @SerializedName("is_vip_user") val isVipUser:Boolean,
        @SerializedName("job_title") val jobTitle:String?,
        @SerializedName("last_name") val lastName:String?,
        @SerializedName("mobile") val mobile:String?,
        @SerializedName("name") val name:String?,
        @SerializedName("phone") val phone:String?,
        @SerializedName("photo_url") val photoUrl:String?,
        @SerializedName("user_scope") val userScope:String?
    )

    data class SubtaskConfigurations(
        @SerializedName("show")
        val show: Boolean
    )

    /**
     * Three independent counters: nothing here checks them against each other or against a total,
     * and each reads 0 when its key is absent.
     */
    data class Subtasks(
        @SerializedName("closed")
        val closed: Int,
        @SerializedName("inprogress")
        val inprogress: Int,
        @SerializedName("open")
        val open: Int
    )

    /**
     * Both the list and each element of messages may be null: [null, {"message":"x"}] gives a
     * two-element list whose first entry is null. statusCode is a primitive and reads 0 when
     * missing.
     */
    data class ResponseStatus(
        @SerializedName("messages")
        val messages: List<Message?>?,
        @SerializedName("status_code")
        val statusCode: Int,
        @SerializedName("status_type")
        val statusType: String?
    ) {
        data class Message(
            @SerializedName("message")
            val message: String
        )
    }

    /**
     * value and displayValue stay the raw strings from the JSON; no date parsing happens here, so
     * any conversion is left to the caller.
     */
    data class ScheduledCompletedTime(
        @SerializedName("display_value")
        val displayValue: String?,
        @SerializedName("value")
        val value: String?
    )

    /**
     * Same shape as ScheduledCompletedTime but a distinct class, so a start time and a completed
     * time with identical fields still compare unequal, because the generated equals checks the
     * type.
     */
    data class ScheduledStartTime(
        @SerializedName("display_value")
        val displayValue: String?,
        @SerializedName("value")
        val value: String?
    )
    /**
     * Groups one change's identity, creator, timing, group, impact and item. id is a single
     * String, while displayId is a separate pair of display and raw values.
     */
    data class Change(
        @SerializedName("close_details")
        val closeDetails: CloseDetails,
        @SerializedName("completed_time")
        val completedTime: CompletedTime?,
        @SerializedName("created_by")
        val createdBy: CreatedBy,
        @SerializedName("created_time")
        val createdTime: CreatedTime,
        @SerializedName("display_id")
        val displayId: DisplayId,
        @SerializedName("group")
        val group: Group?,
        @SerializedName("id")
        val id: String,
        @SerializedName("impact")
        val impact: Impact?,
        @SerializedName("item")
        val item: Item?
    ) {
        data class CloseDetails(
            @SerializedName("close_details_description")
            val closeDetailsDescription: String?,
            @SerializedName("close_details_updated_by")
            val closeDetailsUpdatedBy: CloseDetailsUpdatedBy?,
            @SerializedName("close_details_updated_on")
            val closeDetailsUpdatedOn: CloseDetailsUpdatedOn?,
            @SerializedName("closure_code")
            val closureCode: ClosureCode?
        ) {
            /**
             * Uses the same JSON keys as CreatedBy, but department, job_title, mobile and phone
             * are typed Any, so Gson gives a String, a map or a Double depending on the JSON
             * value. Values of the two classes cannot be assigned to each other.
             */
            data class CloseDetailsUpdatedBy(
                @SerializedName("department")
                val department: Any,
                @SerializedName("email_id")
                val emailId: String,
                @SerializedName("first_name")
                val firstName: String,
                @SerializedName("id")
                val id: String,
                @SerializedName("is_technician")
                val isTechnician: Boolean,
                @SerializedName("is_vip_user")
                val isVipUser: Boolean,
                @SerializedName("job_title")
                val jobTitle: Any,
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
                @SerializedName("user_scope")
                val userScope: String
            )

            data class CloseDetailsUpdatedOn(
                @SerializedName("display_value")
                val displayValue: String,
                @SerializedName("value")
                val value: String
            )

            data class ClosureCode(
                @SerializedName("id")
                val id: String,
                @SerializedName("name")
                val name: String
            )
        }

        data class CompletedTime(
            @SerializedName("display_value") val displayValue: String,
            @SerializedName("value") val value: String
        )

        /**
         * ci_type must arrive as an object such as {"id":"7"}; a bare string there makes Gson
         * throw a JsonSyntaxException, because CiType expects an object.
         */
        data class ConfigurationItem(
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("ci_type")
            val ciType: CiType
        ) {
            data class CiType(
                @SerializedName("id")
                val id: String
            )
        }

        data class CreatedTime(
            @SerializedName("display_value") val displayValue:String,
            @SerializedName("value") val value:String
        )

        data class DisplayId(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            val value: String
        )

        /**
         * deleted is a primitive and reads false when absent; site is Any, and Gson maps it the
         * same way as the Any fields of CloseDetailsUpdatedBy.
         */
        data class Group(
            @SerializedName("deleted")
            val deleted: Boolean,
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("site")
            val site: Any
        )

        data class Impact(
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String
        )
    }

}
