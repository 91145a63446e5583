/*
 * Describes the JSON body of a single solution record so that Gson can build the nested Kotlin
 * objects in one reflective pass. The outer class keeps the status part as a raw JSON tree and
 * binds the solution object to typed classes, with each nested JSON object mapped to its own
 * nested class through the SerializedName keys. Keys the classes do not declare are skipped. An
 * absent object or string key leaves its property null whatever its Kotlin type says, and an
 * absent Boolean or Int reads as false or zero. There is no shared state and no call order, and
 * instances are plain values compared field by field.
 */
package com.calvodex.sdp.ondemand.solution.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * response_status is held as a JsonElement, so any JSON shape there (object, array or primitive)
 * is accepted and callers must inspect it themselves, while a solution value that is neither an
 * object nor null makes the whole parse fail.
 */
data class SolutionResponse(
    @SerializedName("response_status")
    val responseStatus: JsonElement,

    @SerializedName("solution")
    val solution: Solution
) {
    /**
     * Fields keep their wire types: likes, dislikes and the comment counts stay nullable strings
     * so that a JSON null passes, while no_of_hits must be a number that fits an Int. attachments
     * and user_group_mapping are List<Any>, so their elements come back as Gson's generic maps,
     * strings, Doubles or booleans rather than as typed objects.
     */
    data class Solution(
        @SerializedName("approval_status")
        val approvalStatus: ApprovalStatus,

        @SerializedName("attachments")
        val attachments: List<Any>,

        @SerializedName("created_by")
        val createdBy: CreatedBy,

        @SerializedName("created_time")
        val createdTime: CreatedTime,

        @SerializedName("description")
        val description: String,

        @SerializedName("dislikes")
        val dislikes: String?,

        @SerializedName("display_id")
        val displayId: DisplayId,

        @SerializedName("expiry_date")
        val expiryDate: ExpiryDate,

        @SerializedName("has_user_group")
        val hasUserGroup: Boolean,

        @SerializedName("id")
        val id: String,

        @SerializedName("is_public")
        val isPublic: Boolean,

        @SerializedName("keywords")
        val keywords: String?,

        @SerializedName("last_updated_by")
        val lastUpdatedBy: LastUpdatedBy,

        @SerializedName("last_updated_time")
        val lastUpdatedTime: LastUpdatedTime,

        @SerializedName("likes")
        val likes: String?,

        @SerializedName("no_of_hits")
        val noOfHits: Int,

        @SerializedName("private_comment_count")
        val privateCommentCount: String?,

        @SerializedName("public_comment_count")
        val publicCommentCount: String?,

        @SerializedName("review_date")
        val reviewDate: ReviewDate,

        @SerializedName("template")
        val template: Template,

        @SerializedName("title")
        val title: String,

        @SerializedName("topic")
        val topic: Topic,

        @SerializedName("user_group_mapping")
        val userGroupMapping: List<Any>
    ) {
        // Both fields stay strings, so a numeric id in the JSON is read as its text; for example,
        // 3 becomes "3".
        data class ApprovalStatus(
            @SerializedName("id")
            val id: String,

            @SerializedName("name")
            val name: String
        )

        // Has the same keys as LastUpdatedBy, but department, employee_id, job_title, mobile,
        // phone and sms_mail_id are typed Any here, so each accepts any JSON value, and a nested
        // object arrives as a generic map rather than as a Department.
        data class CreatedBy(
            @SerializedName("department")
            val department: Any,

            @SerializedName("email_id")
            val emailId: String,

            @SerializedName("employee_id")
            val employeeId: Any,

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

            @SerializedName("site")
            val site: Site,

            @SerializedName("sms_mail_id")
            val smsMailId: Any,

            @SerializedName("user_scope")
            val userScope: String
        )

        // Holds the raw value next to its display_value text, and neither string is parsed here,
        // so any conversion is left to the caller. DisplayId, ExpiryDate, LastUpdatedTime and
        // ReviewDate have the same two fields but are distinct types, so one cannot be passed
        // where another is expected.
        data class CreatedTime(
            @SerializedName("display_value")
            val displayValue: String,

            @SerializedName("value")
            val value: String
        )

        data class DisplayId(
            @SerializedName("display_value")
            val displayValue: String,

            @SerializedName("value")
            val value: String
        )

        data class ExpiryDate(
            @SerializedName("display_value")
            val displayValue: String,

            @SerializedName("value")
            val value: String
        )

        // Unlike CreatedBy, these keys need fixed shapes: department must be an object matching
        // Department and the rest must be strings. A JSON object under employee_id or phone makes
        // the parse throw, while numbers and booleans are taken as their text.
        data class LastUpdatedBy(
            @SerializedName("department")
            val department: Department,

            @SerializedName("email_id")
            val emailId: String,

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
            val mobile: String,

            @SerializedName("name")
            val name: String,

            @SerializedName("phone")
            val phone: String,

            @SerializedName("photo_url")
            val photoUrl: String,

            @SerializedName("site")
            val site: Site,

            @SerializedName("sms_mail_id")
            val smsMailId: String,

            @SerializedName("user_scope")
            val userScope: String
        ) {
            // Carries its own Site, decoded with the same Site class that both user classes use.
            data class Department(
                @SerializedName("id")
                val id: String,

                @SerializedName("name")
                val name: String,

                @SerializedName("site")
                val site: Site
            )
        }

        data class LastUpdatedTime(
            @SerializedName("display_value")
            val displayValue: String,

            @SerializedName("value")
            val value: String
        )

        data class ReviewDate(
            @SerializedName("display_value")
            val displayValue: String,

            @SerializedName("value")
            val value: String
        )

        // Shared by CreatedBy, LastUpdatedBy and Department. deleted and is_default are
        // primitives, so a missing key reads as false rather than null.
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

        // inactive is a primitive flag, so it reads as false when the key is absent.
        data class Template(
            @SerializedName("id")
            val id: String,

            @SerializedName("inactive")
            val inactive: Boolean,

            @SerializedName("name")
            val name: String
        )

        // parent_topic is decoded into ParentTopic, and a JSON null there leaves parentTopic null
        // despite its non-null type.
        data class Topic(
            @SerializedName("icon_key")
            val iconKey: String,

            @SerializedName("id")
            val id: String,

            @SerializedName("name")
            val name: String,

            @SerializedName("parent_topic")
            val parentTopic: ParentTopic
        ) {
            /**
             * Only id is declared, so any other keys inside parent_topic are dropped during
             * parsing.
             */
            data class ParentTopic(
                @SerializedName("id")
                val id: String
            )
        }
    }
}
