/*
 * Maps the server's request-list JSON into Kotlin objects and lets each request be stored as one
 * database row. Gson fills RequestListResponse, its ListInfo paging data and its ResponseStatus
 * messages. Request is both a Gson target and the Room entity of the requests table. Its nested
 * classes mirror the JSON sub-objects, and Room's @Embedded writes their fields as columns named
 * by the prefix followed directly by the field name. Several holders are shared by more than one
 * field, such as CreatedTime, RespondedTime and Site.
 */
package com.calvodex.sdp.ondemand.requests.model

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse
import com.calvodex.sdp.ondemand.msp.CustomersListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestEditorListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestOnBehalfOfUsersResponse
import kotlinx.parcelize.Parcelize
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

/**
 * One page of the request list. Each Request is also the row of the `requests` table: its nested
 * objects are flattened into prefixed columns (see RequestsDaoUpdateAdapter for the column list),
 * and lists and free-form fields are kept as JSON text.
 *
 * Gson fills these fields by reflection and does not run Kotlin's null checks, so a non-null
 * property can still hold null when the server leaves its key out.
 */
@Keep
data class RequestListResponse(
    @SerializedName("requests")
    var requests: ArrayList<Request>,
    @SerializedName("list_info")
    var listInfo: ListInfo?,
    @SerializedName("response_status")
    var responseStatus: List<ResponseStatus>?
) {
    /**
     * Paging data for this page: start_index and row_count place it within the full list, and
     * has_more_rows tells whether another page exists. The first three parameters have no
     * defaults, so Kotlin emits no no-argument constructor and Gson creates the object without
     * running one. A missing has_more_rows therefore reads as false, a missing row_count as 0, and
     * the sort fields as null.
     */
    @Keep
    data class ListInfo(
        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean,
        @SerializedName("row_count")
        var rowCount: Int,
        @SerializedName("start_index")
        var startIndex: Int,
        @SerializedName("page_size")
        var pageSize: Int? = null,
        @SerializedName("sort_field")
        var sortField: String? = null,
        @SerializedName("sort_order")
        var sortOrder: String? = null
    )

    /**
     * Outcome of the call. statusCode is a non-null Int and the constructor has no defaults, so
     * when the key is missing Gson leaves it at 0 rather than failing. messages holds the
     * individual notes of the outcome.
     */
    @Keep
    data class ResponseStatus(
        @SerializedName("status_code")
        var statusCode: Int,
        @SerializedName("status")
        var status: String?,
        @SerializedName("messages")
        var messages: List<Message>?
    ) {
        /**
         * Every field is nullable, so a message carrying only a text, or only a code, parses
         * without loss, and absent keys simply stay null.
         */
        @Keep
        data class Message(
            @SerializedName("status_code")
            var statusCode: Int?,
            @SerializedName("message")
            var message: String?,
            @SerializedName("type")
            var type: String?
        )
    }

    @Keep
    @Entity(tableName = "requests")
    data class Request(
        @SerializedName("description")
        var description: String? = null,
        @SerializedName("display_id")
        var displayId: String? = null,
        @SerializedName("has_attachments")
        var hasAttachments: Boolean? = null,
        @SerializedName("has_draft")
        var hasDraft: Boolean? = null,
        @SerializedName("has_notes")
        var hasNotes: Boolean? = null,
        @SerializedName("configuration_items")
        var configurationItems: ArrayList<ConfigurationItem>? = null,
        @PrimaryKey
        @SerializedName("id")
        var id: String = "",
        @SerializedName("is_fcr")
        var isFcr: Boolean? = null,
        @SerializedName("is_first_response_overdue")
        var isFirstResponseOverdue: Boolean? = null,
        @SerializedName("is_overdue")
        var isOverdue: Boolean? = null,
        @SerializedName("is_read")
        var isRead: Boolean? = null,
        @SerializedName("is_trashed")
        var isTrashed: Boolean = false,
        @SerializedName("is_service_request")
        var isServiceRequest: Boolean = false,
        @SerializedName("notification_status")
        var notificationStatus: String? = null,
        @SerializedName("attachments")
        var attachments: ArrayList<AttachmentListResponse.Attachment>? = null,
        @SerializedName("assets")
        var assets: ArrayList<AssetDetailResponse.Asset>? = null,
        @SerializedName("space")
        var space: ArrayList<Space>? = null,
        @SerializedName("impact_details")
        var impactDetails: String? = null,
        @SerializedName("email_ids_to_notify")
        var emailIdsToNotify: ArrayList<String>? = null,
        @SerializedName("subject")
        var subject: String? = null,
        @SerializedName("udf_fields")
        var udfFields: JsonElement? = null,
        @SerializedName("resources")
        var resources: JsonElement? = null,
        @SerializedName("total_cost")
        var totalCost: String? = null,
        @SerializedName("service_cost")
        var serviceCost: String? = null,
        @SerializedName("tags")
        var tags: ArrayList<Tag>? = null,
        @SerializedName("approval_status")
        @Embedded(prefix = "approval_status")
        var approvalStatus: ApprovalStatus? = null,
        @SerializedName("created_by")
        @Embedded(prefix = "created_by")
        var createdBy: CreatedBy? = null,
        @SerializedName("created_time")
        @Embedded(prefix = "created_time")
        var createdTime: CreatedTime? = null,
        @SerializedName("scheduled_start_time")
        @Embedded(prefix = "scheduled_start_time")
        var scheduledStartTime: SDPDateObject? = null,
        @SerializedName("scheduled_end_time")
        @Embedded(prefix = "scheduled_end_time")
        var scheduledEndTime: SDPDateObject? = null,
        @SerializedName("display_key")
        @Embedded(prefix = "display_key")
        var displayKey: DisplayKey? = null,
        @SerializedName("due_by_time")
        @Embedded(prefix = "due_by_time")
        var dueByTime: CreatedTime? = null,
        @SerializedName("resolution")
        @Embedded(prefix = "resolution")
        var resolution: Resolution? = null,
        @SerializedName("priority")
        @Embedded(prefix = "priority")
        var priority: Priority? = null,
        @SerializedName("requester")
        @Embedded(prefix = "requester")
        var requester: Requester? = null,
        @SerializedName("editor")
        @Embedded(prefix = "editor")
        var editor: RequestEditorListResponse.Editor? = null,
        @SerializedName("request_type")
        @Embedded(prefix = "request_type")
        var requestType: RequestType? = null,
        @SerializedName("responded_time")
        @Embedded(prefix = "responded_time")
        var respondedTime: RespondedTime? = null,
        @SerializedName("completed_time")
        @Embedded(prefix = "completed_time")
        var completedTime: RespondedTime? = null,
        @SerializedName("first_response_due_by_time")
        @Embedded(prefix = "first_response_due_by_time")
        var firstResponseDueByTime: RespondedTime? = null,
        @SerializedName("site")
        @Embedded(prefix = "site")
        var site: Site? = null,
        @SerializedName("category")
        @Embedded(prefix = "category")
        var category: Category? = null,
        @SerializedName("subcategory")
        @Embedded(prefix = "subcategory")
        var subCategory: Subcategory? = null,
        @SerializedName("status")
        @Embedded(prefix = "status")
        var status: Status? = null,
        @SerializedName("impact")
        @Embedded(prefix = "impact")
        var impacts: Impact? = null,
        @SerializedName("on_behalf_of")
        @Embedded(prefix = "on_behalf_of")
        var onBehalfOf: RequestOnBehalfOfUsersResponse.OnBehalfOf? = null,
        @SerializedName("urgency")
        @Embedded(prefix = "urgency")
        var urgency: Urgency? = null,
        @SerializedName("technician")
        @Embedded(prefix = "technician")
        var technician: Technician? = null,
        @SerializedName("service_category")
        @Embedded(prefix = "service_category")
        var serviceCategory: ServiceCategory? = null,
        @SerializedName("mode")
        @Embedded(prefix = "mode_")
        var mode: Mode? = null,
        @SerializedName("template")
        @Embedded(prefix = "template")
        var template: Template? = null,
        @SerializedName("level")
        @Embedded(prefix = "level")
        var level: Level? = null,
        @SerializedName("item")
        @Embedded(prefix = "item")
        var item: Item? = null,
        @SerializedName("group")
        @Embedded(prefix = "group")
        var group: Group? = null,
        @SerializedName("sla")
        @Embedded(prefix = "sla")
        var sla: Sla? = null,
        @SerializedName("last_updated_time")
        @Embedded(prefix = "last_updated_time")
        var lastUpdatedTime: SDPDateObject? = null,
        @SerializedName("last_updated_by")
        @Embedded(prefix = "last_updated_by_")
        var lastUpdatedBy: LastUpdatedBy? = null,
        @SerializedName("resolved_time")
        @Embedded(prefix = "resolved_time")
        var resolvedTime: SDPDateObject? = null,
        @SerializedName("workflow")
        @Embedded(prefix = "workflow")
        var workFlow: WorkFlow? = null,
        @SerializedName("lifecycle")
        @Embedded(prefix = "lifecycle")
        var lifecycle: Lifecycle? = null,
        /**
         * The request's customer (MSP portals). It has no column in the `requests` table.
         */
        @Ignore
        @SerializedName("customer")
        var customer: CustomersListResponse.Customer? = null,
        /**
         * Whether time spent on the request is billable (MSP portals); it has no column in the
         * `requests` table either.
         */
        @Ignore
        @SerializedName("is_billable")
        var isBillable: Boolean? = null
    ) {
        // Stored as the approval_statusid and approval_statusname columns, because Room joins the
        // prefix and the field name with no separator.
        @Keep
        data class ApprovalStatus(
            @SerializedName("id")
            var id: String?,
            @SerializedName("name")
            var name: String?
        )

        // Holds only flags and the photo link of the creator. isTechnician and isVipUser are
        // nullable here, so an absent key stays null rather than becoming false.
        @Keep
        data class CreatedBy(
            @SerializedName("id")
            var id: String?,
            @SerializedName("is_technician")
            var isTechnician: Boolean?,
            @SerializedName("is_vip_user")
            var isVipUser: Boolean?,
            @SerializedName("photo_url")
            var photoUrl: String?
        )

        // A time as the server sends it: displayValue is the text to show and value is the raw
        // form, both nullable. It is shared by createdTime and dueByTime, whose prefixes keep
        // their columns apart, for example created_timevalue and due_by_timevalue.
        @Keep
        data class CreatedTime(
            @SerializedName("display_value")
            var displayValue: String?,
            @SerializedName("value")
            var value: String?
        )

        // The request's display key, with the same shown/raw pair as the time holders but as a
        // type of its own.
        @Keep
        data class DisplayKey(
            @SerializedName("display_value")
            var displayValue: String?,
            @SerializedName("value")
            var value: String?
        )

        // Resolution text of the request. Under the resolution prefix, content lands in the
        // resolutioncontent column.
        @Keep
        data class Resolution(
            @SerializedName("content")
            var content: String?,
            @SerializedName("linked_to_request")
            var linkedToRequest: String?
        )

        // Implements SDPObjectFaFr through id and name, so code written against that interface
        // reads a priority like the other pickable values. color is an extra field of this type
        // only.
        @Keep
        data class Priority(
            @SerializedName("color")
            var color: String?,
            @SerializedName("id")
            override var id: String?,
            @SerializedName("name")
            override var name: String?
        ) : SDPObjectFaFr

        /**
         * The requester's department, reporting-to and site are embedded with their own prefixes;
         * the role and user-defined field maps are stored as JSON text.
         */
        @Keep
        data class Requester(
            @SerializedName("department")
            @Embedded(prefix = "requester_dept")
            var department: Department?,
            @SerializedName("email_id")
            var emailId: String?,
            @SerializedName("employee_id")
            var employeeId: String?,
            @SerializedName("first_name")
            var firstName: String?,
            @SerializedName("is_vip_user")
            var isVipUser: Boolean,
            @SerializedName("reporting_to")
            @Embedded(prefix = "requester_reporting_to")
            var reportingTo: ReportingTo?,
            @SerializedName("id")
            override var id: String?,
            @SerializedName("name")
            override var name: String?,
            @SerializedName("login_user")
            var loginUser: Boolean,
            @SerializedName("job_title")
            var jobTitle: String?,
            @SerializedName("last_name")
            var lastName: String?,
            @SerializedName("mobile")
            var mobile: String?,
            @SerializedName("org_roles")
            var orgroles: Map<String, Any?>?,
            @SerializedName("phone")
            var phone: String?,
            @SerializedName("udf_fields")
            var udfFields: Map<String, Any?>?,
            @SerializedName("site")
            @Embedded(prefix = "requester_site")
            var site: Site?,
            @SerializedName("photo_url")
            var photoUrl: String?
        ) : SDPObjectFaFr {
            // Embedded in a requester under its own prefix, and also reused as the department of
            // LastUpdatedBy. Room adds nested prefixes to the parent's, so a requester's
            // department id goes to the column requesterrequester_deptid.
            @Keep
            data class Department(
                @SerializedName("id")
                override var id: String?,
                @SerializedName("name")
                override var name: String?,
                @SerializedName("site")
                @Embedded(prefix = "requester_dept_site")
                var site: Site?
            ) : SDPObjectFaFr

            // Unlike Request.Site, deleted and isDefault are non-null Booleans, and the
            // constructor has no defaults, so Gson reads missing keys as false. Inside Requester
            // and its Department, the plain name Site means this class.
            @Keep
            data class Site(
                @SerializedName("deleted")
                var deleted: Boolean,
                @SerializedName("is_default")
                var isDefault: Boolean,
                @SerializedName("id")
                var id: String?,
                @SerializedName("name")
                var name: String?
            )

            // The person the requester reports to, with the usual contact fields of a user record.
            // Its site field resolves to the id-only Site nested below, not to Requester.Site, and
            // its department to the nested Department.
            @Keep
            data class ReportingTo(
                @SerializedName("contact_info_id")
                var contactInfoId: String?,
                @SerializedName("cost_per_hour")
                var costPerHour: String?,
                @SerializedName("department")
                @Embedded(prefix = "dept")
                var department: Department?,
                @SerializedName("email_id")
                var emailId: String?,
                @SerializedName("employee_id")
                var employeeId: String?,
                @SerializedName("first_name")
                var firstName: String?,
                @SerializedName("id")
                var id: String?,
                @SerializedName("is_technician")
                var isTechnician: Boolean?,
                @SerializedName("is_vip_user")
                var isVipUser: Boolean,
                @SerializedName("job_title")
                var jobTitle: String?,
                @SerializedName("last_name")
                var lastName: String?,
                @SerializedName("mobile")
                var mobile: String?,
                @SerializedName("name")
                var name: String?,
                @SerializedName("phone")
                var phone: String?,
                @SerializedName("photo_url")
                var photoUrl: String?,
                @SerializedName("site")
                @Embedded(prefix = "site")
                var site: Site?,
                @SerializedName("sms_mail_id")
                var smsMailId: String?,
                @SerializedName("user_scope")
                var userScope: String?
            ) {
                // Separate from Requester.Department: it does not implement SDPObjectFaFr, and its
                // site is declared as Requester.Site, so that nested site keeps deleted,
                // is_default and name.
                @Keep
                data class Department(
                    @SerializedName("id")
                    var id: String?,
                    @SerializedName("name")
                    var name: String?,
                    @SerializedName("site")
                    @Embedded(prefix = "dept_site")
                    var site: Requester.Site?
                )

                // Only the id of the reporting-to person's site is kept; Gson skips the other keys
                // of that JSON object.
                @Keep
                data class Site(
                    @SerializedName("id")
                    var id: String?
                )
            }
        }

        // Request type, pickable through SDPObjectFaFr. deleted is nullable and stays null when
        // the key is absent.
        @Keep
        data class RequestType(
            @SerializedName("deleted")
            var deleted: Boolean?,
            @SerializedName("id")
            override var id: String?,
            @SerializedName("name")
            override var name: String?
        ) : SDPObjectFaFr

        // Same shape as CreatedTime but a distinct type. It is used by respondedTime,
        // completedTime and firstResponseDueByTime, each under its own prefix.
        @Keep
        data class RespondedTime(
            @SerializedName("display_value")
            var displayValue: String?,
            @SerializedName("value")
            var value: String?
        )

        // The request's site, also used as a group's site. customer is declared in the class body,
        // so it is left out of the data-class equals, hashCode and copy: two sites with the same
        // deleted, id and name are equal even when their customers differ. @Ignore also keeps
        // customer out of the table, so a site read from the database has a null customer.
        @Keep
        data class Site(
            @SerializedName("deleted")
            var deleted: Boolean?,
            @SerializedName("id")
            override var id: String?,
            @SerializedName("name")
            override var name: String?
        ) : SDPObjectFaFr {
            /** The customer the site belongs to (MSP portals), shown before the site name in pick lists. */
            @Ignore
            @SerializedName("customer")
            var customer: CustomersListResponse.Customer? = null
        }

        // A category with no interface. It is used both by Request.category and, under a different
        // prefix, as the parent inside Subcategory.
        @Keep
        data class Category(
            @SerializedName("deleted")
            var deleted: Boolean?,
            @SerializedName("id")
            var id: String?,
            @SerializedName("name")
            var name: String?
        )

        /**
         * The subcategory carries its parent category, embedded in the same row.
         */
        @Keep
        data class Subcategory(
            @SerializedName("category")
            @Embedded(prefix = "subcategory")
            var category: Category?,
            @SerializedName("deleted")
            var deleted: Boolean?,
            @SerializedName("id")
            override var id: String?,
            @SerializedName("name")
            override var name: String?
        ) : SDPObjectFaFr

        /**
         * Parcelable, so the status picked for a request can be handed to the status comment
         * dialog in its arguments.
         */
        @Keep
        @Parcelize
        data class Status(
            @SerializedName("color")
            var color: String?,
            @SerializedName("id")
            override var id: String?,
            @SerializedName("in_progress")
            var inProgress: Boolean?,
            @SerializedName("internal_name")
            var internalName: String?,
            @SerializedName("name")
            override var name: String?,
            @SerializedName("stop_timer")
            var stopTimer: Boolean?
        ) : Parcelable, SDPObjectFaFr

        // Impact of the request, stored under the impact prefix, for example in the column
        // impactname.
        @Keep
        data class Impact(
            @SerializedName("id")
            override var id: String?,
            @SerializedName("name")
            override var name: String?
        ) : SDPObjectFaFr

        // Urgency, a plain id and name that can be picked through SDPObjectFaFr.
        @Keep
        data class Urgency(
            @SerializedName("id")
            override var id: String?,
            @SerializedName("name")
            override var name: String?
        ) : SDPObjectFaFr

        // Assigned technician. isVipUser is a non-null Boolean and the constructor has no
        // defaults, so a missing is_vip_user parses as false, while a missing email_id parses as
        // null.
        @Keep
        data class Technician(
            @SerializedName("cost_per_hour")
            var costPerHour: String?,
            @SerializedName("email_id")
            var emailId: String?,
            @SerializedName("id")
            override var id: String?,
            @SerializedName("mobile")
            var mobile: String?,
            @SerializedName("name")
            override var name: String?,
            @SerializedName("phone")
            var phone: String?,
            @SerializedName("photo_url")
            var photoUrl: String?,
            @SerializedName("is_vip_user")
            var isVipUser: Boolean
        ) : SDPObjectFaFr

        // Service category of the request. Unlike most holders here, it carries a description and
        // implements no interface.
        @Keep
        data class ServiceCategory(
            @SerializedName("description")
            var description: String?,
            @SerializedName("id")
            var id: String?,
            @SerializedName("name")
            var name: String?
        )

        // Mode of the request. Its prefix ends in an underscore, so its columns are mode_id,
        // mode_name and mode_internalName.
        @Keep
        data class Mode(
            @SerializedName("id")
            override var id: String?,
            @SerializedName("name")
            override var name: String?,
            @SerializedName("internal_name")
            var internalName: String?
        ) : SDPObjectFaFr

        // The request's template, kept as id and name only.
        @Keep
        data class Template(
            @SerializedName("id")
            var id: String?,
            @SerializedName("name")
            var name: String?
        )

        // Level of the request, stored as levelid and levelname.
        @Keep
        data class Level(
            @SerializedName("id")
            override var id: String?,
            @SerializedName("name")
            override var name: String?
        ) : SDPObjectFaFr

        // Item of the request, stored as itemid and itemname. Like Level and Impact, it is just an
        // id and name behind SDPObjectFaFr.
        @Keep
        data class Item(
            @SerializedName("id")
            override var id: String?,
            @SerializedName("name")
            override var name: String?
        ) : SDPObjectFaFr

        // Support group. Its site is Request.Site, embedded with the extra group_ prefix under the
        // group prefix, so the group's own id sits in groupid and its site's id in groupgroup_id.
        @Keep
        data class Group(
            @SerializedName("deleted")
            var deleted: Boolean?,
            @SerializedName("description")
            var description: String?,
            @SerializedName("id")
            override var id: String?,
            @SerializedName("name")
            override var name: String?,
            @SerializedName("site")
            @Embedded(prefix = "group_")
            var site: Site?
        ) : SDPObjectFaFr

        // SLA of the request, kept as name and id only.
        @Keep
        data class Sla(
            @SerializedName("name")
            var name: String?,
            @SerializedName("id")
            var id: String?
        )

        // Last editor of the request, embedded under the last_updated_by_ prefix. isTechnician and
        // isVipUser are non-null here, so missing keys become false, whereas CreatedBy keeps them
        // nullable. Its department reuses Requester.Department.
        @Keep
        data class LastUpdatedBy(
            @SerializedName("cost_per_hour")
            var costPerHour: String?,
            @SerializedName("department")
            @Embedded(prefix = "department_")
            var department: Requester.Department?,
            @SerializedName("email_id")
            var emailId: String?,
            @SerializedName("employee_id")
            var employeeId: String?,
            @SerializedName("first_name")
            var firstName: String?,
            @SerializedName("id")
            var id: String?,
            @SerializedName("is_technician")
            var isTechnician: Boolean,
            @SerializedName("is_vip_user")
            var isVipUser: Boolean,
            @SerializedName("job_title")
            var jobTitle: String?,
            @SerializedName("last_name")
            var lastName: String?,
            @SerializedName("mobile")
            var mobile: String?,
            @SerializedName("name")
            var name: String?,
            @SerializedName("phone")
            var phone: String?,
            @SerializedName("photo_url")
            var photoUrl: String?,
            @SerializedName("site")
            @Embedded(prefix = "site")
            var site: Site?,
            @SerializedName("sms_mail")
            var smsMail: String?,
            @SerializedName("sms_mail_id")
            var smsMailId: String?,
            @SerializedName("user_scope")
            var userScope: String?
        ) {
            /**
             * Site of the last editor, with the same fields as Requester.Site. deleted and
             * isDefault read as false when Gson finds no key.
             */
            @Keep
            data class Site(
                @SerializedName("deleted")
                var deleted: Boolean,
                @SerializedName("id")
                var id: String?,
                @SerializedName("is_default")
                var isDefault: Boolean,
                @SerializedName("name")
                var name: String?
            )
        }

        // Workflow of the request, kept as name and id.
        @Keep
        data class WorkFlow(
            @SerializedName("name")
            var name: String?,
            @SerializedName("id")
            var id: String?
        )

        // Lifecycle of the request, name and id only; like WorkFlow, it implements no interface.
        @Keep
        data class Lifecycle(
            @SerializedName("name")
            var name: String?,
            @SerializedName("id")
            var id: String?
        )

        /**
         * A tag of the request. Parcelable, so a tag chosen to filter the list can travel in a
         * Bundle (`request_tag_key`).
         */
        @Keep
        @Parcelize
        data class Tag(
            @SerializedName("id")
            override var id: String?,
            @SerializedName("name")
            override var name: String?
        ) : Parcelable, com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

        // One space linked to the request. The list of spaces is kept as a whole rather than as
        // embedded columns.
        @Keep
        data class Space(
            @SerializedName("id")
            var id: String?,
            @SerializedName("name")
            var name: String?
        )

        // One configuration item of the request, id and name only. Like Space, a list of these is
        // stored as a whole rather than embedded.
        @Keep
        data class ConfigurationItem(
            @SerializedName("id")
            var id: String?,
            @SerializedName("name")
            var name: String?
        )

        /**
         * A user-defined field value: displayValue is shown, value is sent to the server.
         */
        @Keep
        data class UdfData(
            @SerializedName("display_value")
            var displayValue: String?,
            @SerializedName("value")
            var value: String?
        )
    }
}
