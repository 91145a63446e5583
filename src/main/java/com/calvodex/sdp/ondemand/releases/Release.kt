/*
 * Describes a release record as Gson reads it from JSON. Each property is bound to a snake_case
 * key by its SerializedName annotation, so the Kotlin names can differ from the names in the JSON.
 * The outer class holds the release's own fields and points to nested classes for the objects
 * inside it, such as the template, stage, status, people and attachments. It also uses the shared
 * SDP object, site and date types from the parent package. No behaviour lives here; the data
 * classes give value equality, copy and toString over the listed properties.
 */
package com.calvodex.sdp.ondemand.releases

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.SDPSiteObject

/**
 * Nullable properties take a JSON null. The four list properties are nullable too, so a caller
 * must handle null separately from an empty list. Only id, title, template, emergency, stage,
 * status, displayId and createdTime are declared non-null.
 */
data class Release(
    @SerializedName("id")
    val id: String,

    @SerializedName("title")
    val title: String,

    @SerializedName("description")
    val description: String?,

    @SerializedName("template")
    val template: Template,

    @SerializedName("workflow")
    val workflow: Workflow?,

    @SerializedName("release_type")
    val releaseType: ReleaseType?,

    @SerializedName("emergency")
    val emergency: Boolean,

    @SerializedName("stage")
    val stage: Stage,

    @SerializedName("status")
    val status: Status,

    @SerializedName("site")
    val site: SDPSiteObject?,

    @SerializedName("release_requester")
    val releaseRequester: ReleaseUser?,

    @SerializedName("release_engineer")
    val releaseEngineer: ReleaseUser?,

    @SerializedName("release_manager")
    val releaseManager: ReleaseUser?,

    @SerializedName("display_id")
    val displayId: DisplayID,

    @SerializedName("created_time")
    val createdTime: SDPDateObject,

    @SerializedName("completed_time")
    val completedTime: SDPDateObject?,

    @SerializedName("scheduled_start_time")
    val scheduledStartTime: SDPDateObject?,

    @SerializedName("scheduled_end_time")
    val scheduledEndTime: SDPDateObject?,

    @SerializedName("category")
    val category: Category?,

    @SerializedName("subcategory")
    val subcategory: Category?,

    @SerializedName("item")
    val item: SDPObject?,

    @SerializedName("impact")
    val impact: SDPObject?,

    @SerializedName("urgency")
    val urgency: SDPObject?,

    @SerializedName("risk")
    val risk: SDPObject?,

    @SerializedName("priority")
    val priority: SDPObject?,

    @SerializedName("group")
    val group: SDPObject?,

    @SerializedName("services")
    val services: List<SDPObject>?,

    @SerializedName("assets")
    val assets: List<SDPObject>?,

    @SerializedName("configuration_items")
    val configurationItems: List<SDPObject>?,

    @SerializedName("attachments")
    val attachments: List<Attachment>?
) {
    // One file attached to a release. The size is kept as a String exactly as read, so it must be
    // parsed before any arithmetic, and attachedBy reuses the ReleaseUser shape.
    data class Attachment(
        @SerializedName("id")
        val id: String,

        @SerializedName("name")
        val name: String,

        @SerializedName("title")
        val title: String?,

        @SerializedName("size")
        val size: String,

        @SerializedName("module")
        val module: String,

        @SerializedName("attached_by")
        val attachedBy: ReleaseUser,

        @SerializedName("attached_on")
        val attachedOn: SDPDateObject,

        @SerializedName("content_type")
        val contentType: String?,

        @SerializedName("content_url")
        val contentUrl: String,

        @SerializedName("file_id")
        val fileId: String
    )

    // Used for both category and subcategory on Release. Each is its own instance, and nothing in
    // this shape links a subcategory back to its category.
    data class Category(
        @SerializedName("id")
        val id: String,

        @SerializedName("name")
        val name: String
    )

    // Pairs the display_value text with the value key read from the same JSON object.
    data class DisplayID(
        @SerializedName("display_value")
        val displayValue: String,

        @SerializedName("value")
        val value: String
    )

    // preApproved holds the pre_approved flag as it appears in the JSON.
    data class ReleaseType(
        @SerializedName("id")
        val id: String,

        @SerializedName("name")
        val name: String,

        @SerializedName("pre_approved")
        val preApproved: Boolean
    )

    // One shape serves the requester, engineer and manager of a release and the author of an
    // attachment. Here photoUrl and userScope are declared non-null.
    data class ReleaseUser(
        @SerializedName("id")
        val id: String,

        @SerializedName("is_technician")
        val isTechnician: Boolean,

        @SerializedName("is_vip_user")
        val isVipUser: Boolean,

        @SerializedName("name")
        val name: String,

        @SerializedName("photo_url")
        val photoUrl: String,

        @SerializedName("user_scope")
        val userScope: String
    )

    // Stage and Status read the same id, name and internal_name keys; Status adds one flag.
    data class Stage(
        @SerializedName("id")
        val id: String,

        @SerializedName("name")
        val name: String,

        @SerializedName("internal_name")
        val internalName: String
    )

    // The flag keeps the snake_case name in_progress in Kotlin too, so callers read it as
    // status.in_progress.
    data class Status(
        @SerializedName("id")
        val id: String,

        @SerializedName("name")
        val name: String,

        @SerializedName("internal_name")
        val internalName: String,

        @SerializedName("in_progress")
        val in_progress: Boolean
    )

    // inactive is read from the template object nested in the release.
    data class Template(
        @SerializedName("id")
        val id: String,

        @SerializedName("name")
        val name: String,

        @SerializedName("inactive")
        val inactive: Boolean
    )

    // validated is read from the workflow object, which the release itself may omit.
    data class Workflow(
        @SerializedName("id")
        val id: String,

        @SerializedName("name")
        val name: String,

        @SerializedName("validated")
        val validated: Boolean
    )
}
