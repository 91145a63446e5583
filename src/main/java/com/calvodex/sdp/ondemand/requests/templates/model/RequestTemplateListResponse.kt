/*
 * Describes the JSON body of a request-template list reply for Gson to deserialize: a list_info
 * block and a template array, each template nesting its creator, a service category and an
 * optional customer. Gson matches JSON keys by the @SerializedName value, so the template array
 * fills requestTemplates.
 */
package com.calvodex.sdp.ondemand.requests.templates.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.msp.CustomersListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

data class RequestTemplateListResponse(
    @SerializedName("list_info")
    var listInfo: ListInfo,
    @SerializedName("template")
    var requestTemplates: List<RequestTemplate>
) {
    /**
     * Gson fills these by reflection, so an absent key leaves the default (false, 0 or null)
     * instead of failing.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean,
        @SerializedName("row_count")
        var rowCount: Int,
        @SerializedName("sort_order")
        var sortOrder: String
    )

    /**
     * lifecycle, typed Any, takes whatever Gson builds for its JSON value: a map for an object, a
     * list for an array, a Double for a number. serviceCategory and customer reuse other
     * responses' models, so their JSON must match those classes.
     */
    data class RequestTemplate(
        @SerializedName("comments")
        var comments: String?,
        @SerializedName("created_by")
        var createdBy: CreatedBy,
        @SerializedName("has_user_group")
        var hasUserGroup: Boolean,
        @SerializedName("id")
        var id: String,
        @SerializedName("inactive")
        var inactive: Boolean,
        @SerializedName("is_default_template")
        var isDefaultTemplate: Boolean,
        @SerializedName("is_service_template")
        var isServiceTemplate: Boolean,
        @SerializedName("lifecycle")
        var lifecycle: Any,
        @SerializedName("name")
        var name: String,
        @SerializedName("service_category")
        var serviceCategory: RequestListResponse.Request.ServiceCategory,
        @SerializedName("show_to_requester")
        var showToRequester: Boolean,
        @SerializedName("customer")
        val customer: CustomersListResponse.Customer?
    ) {
        /**
         * The same Any rule holds for department, emailId, mobile and phone.
         */
        data class CreatedBy(
            @SerializedName("department")
            var department: Any,
            @SerializedName("email_id")
            var emailId: Any,
            @SerializedName("id")
            var id: String,
            @SerializedName("is_technician")
            var isTechnician: Boolean,
            @SerializedName("is_vip_user")
            var isVipUser: Boolean,
            @SerializedName("mobile")
            var mobile: Any,
            @SerializedName("name")
            var name: String,
            @SerializedName("phone")
            var phone: Any,
            @SerializedName("photo_url")
            var photoUrl: String
        )
    }
}
