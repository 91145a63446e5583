/*
 * Describes the JSON reply that lists request approvers, mapped by Gson through the SerializedName
 * keys: paging details go into listInfo, each user record into a RequestApprover, and the status
 * block stays a raw JsonElement for callers to read.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.ListInfo

data class ServiceApproversUsersResponse(
    @SerializedName("list_info")
    val listInfo: ListInfo,

    @SerializedName("request_approvers")
    val requestApprovers: ArrayList<RequestApprover>,

    @SerializedName("response_status")
    val responseStatus: JsonElement
) {

    /**
     * One approver user, with id and name overriding members of SDPObjectFaFr, and udfFields
     * filled from either the requester_udf_fields or the udf_fields key.
     */
    data class RequestApprover(
        @SerializedName("department")
        val department: Any?,

        @SerializedName("description")
        val description: String?,

        @SerializedName("email_id")
        val emailId: String?,

        @SerializedName("employee_id")
        val employeeId: String?,

        @SerializedName("id")
        override val id: String,

        @SerializedName("is_approver")
        val isApprover: Boolean,

        @SerializedName("is_technician")
        val isTechnician: Boolean,

        @SerializedName("is_vip_user")
        val isVipUser: Boolean,

        @SerializedName("job_title")
        val jobTitle: String?,

        @SerializedName("mobile")
        val mobile: String?,

        @SerializedName("name")
        override val name: String,

        @SerializedName("orgroles")
        val orgRoles: Map<String, JsonElement>?,

        @SerializedName("phone")
        val phone: String?,

        @SerializedName("photo_url")
        val photoUrl: String?,

        @SerializedName("requester_udf_fields", alternate = ["udf_fields"])
        val udfFields: Map<String, JsonElement>?,

        @SerializedName("sms_mail_id")
        val smsMail: String?
    ) : SDPObjectFaFr
}
