/*
 * Defines the read-only properties every approval level exposes, and three nested data classes
 * that Gson fills from JSON through their @SerializedName keys. Implementers supply every
 * property, and the nested classes give creator, rule and rule-value data a shared shape.
 */
package com.calvodex.sdp.ondemand.approval.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.SDPObject

interface BaseApprovalLevel {
    val associatedEntity: String
    val createdBy: CreatedBy?
    val createdTime: SDPDateObject?
    val id: String
    /**
     * level is a non-null Int, so an implementer must always supply a number.
     */
    val level: Int
    val name: String?
    val pendingForWorkFlowExecution: Boolean
    val rule: Rule?
    val ruleValue: RuleValue?
    val status: SDPObject?
    val isCommentsRequired: Boolean

    /**
     * Department, email, mobile and phone are typed Any?, so Gson fills them with whatever JSON
     * shape arrives, such as a string, number, map or list, instead of a fixed type.
     */
    data class CreatedBy(
        @SerializedName("department") val department: Any?,
        @SerializedName("email_id") val emailId: Any?,
        @SerializedName("first_name") val firstName: String?,
        @SerializedName("id") val id: String?,
        @SerializedName("is_technician") val isTechnician: Boolean?,
        @SerializedName("is_vip_user") val isVipUser: Boolean?,
        @SerializedName("job_title") val jobTitle: String?,
        @SerializedName("last_name") val lastName: String?,
        @SerializedName("mobile") val mobile: Any?,
        @SerializedName("name") val name: String?,
        @SerializedName("phone") val phone: Any?,
        @SerializedName("photo_url") val photoUrl: String?,
        @SerializedName("user_scope") val userScope: String?
    )

    data class Rule(
        @SerializedName("id") val id: String,
        @SerializedName("name") val name: String,
        @SerializedName("type") val type: String?,
        @SerializedName("value") val value: Any?
    )

    /**
     * Only the integer value key is read here, so any other keys in the JSON object are ignored.
     */
    data class RuleValue(
        @SerializedName("value") val value: Int
    )
}
