/*
 * Models the JSON body of a paged solution listing as a tree of immutable data classes that Gson
 * fills from the wire. The top object splits into paging and query details in ListInfo, an untyped
 * status tree and a list of Solution records, whose nested classes hold the person, time, topic,
 * id, approval and template sub-objects. Every property is bound to its JSON key by
 * @SerializedName, so Kotlin names can differ from the keys. There is no shared state or call
 * order, only the members Kotlin generates for data classes.
 */
package com.calvodex.sdp.ondemand.solution.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * responseStatus stays a raw JsonElement, so its shape is not fixed here and callers must inspect
 * it as an object, array or primitive themselves.
 */
data class SolutionListResponse(
    @SerializedName("list_info") val listInfo: ListInfo,
    @SerializedName("response_status") val responseStatus: JsonElement,
    @SerializedName("solutions") val solutions: List<Solution>
) {
    /**
     * getTotalCount is typed String, and Gson's string adapter turns a JSON boolean or number into
     * text, so true arrives as "true".
     */
    data class ListInfo(
        @SerializedName("has_more_rows") val hasMoreRows: Boolean,
        @SerializedName("row_count") val rowCount: Int,
        @SerializedName("start_index") val startIndex: Int,
        @SerializedName("fields_required") val fieldsRequired: List<String>,
        @SerializedName("get_total_count") val getTotalCount: String,
        @SerializedName("page") val page: Int,
        @SerializedName("search_criteria") val searchCriteria: List<SearchCriteria>,
        @SerializedName("sort_fields") val sortFields: List<SortField>
    ) {
        /**
         * Each criterion is all strings, so a numeric value such as 3 in the JSON is read as "3".
         */
        data class SearchCriteria(
            @SerializedName("condition") val condition: String,
            @SerializedName("field") val field: String,
            @SerializedName("logical_operator") val logicalOperator: String,
            @SerializedName("value") val value: String
        )
        /**
         * One sort key with its direction; the list keeps the order the JSON gives.
         */
        data class SortField(
            @SerializedName("field") val field: String,
            @SerializedName("order") val order: String
        )
    }

    /**
     * Fields typed Any take whatever Gson builds for them: a JSON number becomes a Double (4
     * becomes 4.0), an object a map, an array a list. Only approvalStatus and template are
     * declared nullable; noOfHits is read as text.
     */
    data class Solution(
        @SerializedName("approval_status") val approvalStatus: ApprovalStatus?,
        @SerializedName("created_by") val createdBy: CreatedBy,
        @SerializedName("created_time") val createdTime: CreatedTime,
        @SerializedName("description") val description: String,
        @SerializedName("dislikes") val dislikes: Any,
        @SerializedName("has_user_group") val hasUserGroup: Boolean,
        @SerializedName("id") val id: String,
        @SerializedName("is_public") val isPublic: Boolean,
        @SerializedName("keywords") val keywords: String,
        @SerializedName("last_updated_by") val lastUpdatedBy: LastUpdatedBy,
        @SerializedName("last_updated_time") val lastUpdatedTime: LastUpdatedTime,
        @SerializedName("likes") val likes: Any,
        @SerializedName("no_of_hits") val noOfHits: String,
        @SerializedName("private_comment_count") val privateCommentCount: Any,
        @SerializedName("public_comment_count") val publicCommentCount: Any,
        @SerializedName("title") val title: String,
        @SerializedName("topic") val topic: Topic,
        @SerializedName("display_id") val displayId: DisplayId,
        @SerializedName("template") val template: Template?
    ) {
        /**
         * Has the same fields as LastUpdatedBy, but the two are distinct types, so one cannot be
         * passed where the other is expected.
         */
        data class CreatedBy(
            @SerializedName("department") val department: Any,
            @SerializedName("email_id") val emailId: String,
            @SerializedName("id") val id: String,
            @SerializedName("is_technician") val isTechnician: Boolean,
            @SerializedName("is_vip_user") val isVipUser: Boolean,
            @SerializedName("mobile") val mobile: String,
            @SerializedName("name") val name: String,
            @SerializedName("phone") val phone: String,
            @SerializedName("photo_url") val photoUrl: String
        )
        /**
         * Both parts are read as strings, so a numeric value arrives as its digit text.
         */
        data class CreatedTime(
            @SerializedName("display_value") val displayValue: String,
            @SerializedName("value") val value: String
        )
        data class LastUpdatedBy(
            @SerializedName("department") val department: Any,
            @SerializedName("email_id") val emailId: String,
            @SerializedName("id") val id: String,
            @SerializedName("is_technician") val isTechnician: Boolean,
            @SerializedName("is_vip_user") val isVipUser: Boolean,
            @SerializedName("mobile") val mobile: String,
            @SerializedName("name") val name: String,
            @SerializedName("phone") val phone: String,
            @SerializedName("photo_url") val photoUrl: String
        )
        /**
         * Same shape as CreatedTime but a separate type.
         */
        data class LastUpdatedTime(
            @SerializedName("display_value") val displayValue: String,
            @SerializedName("value") val value: String
        )
        data class Topic(
            @SerializedName("id") val id: String,
            @SerializedName("name") val name: String
        )
        /**
         * Both parts are read as strings, as in CreatedTime.
         */
        data class DisplayId(
            @SerializedName("display_value") val displayValue: String,
            @SerializedName("value") val value: String
        )
        /**
         * Both the object and its fields are nullable, so callers check two levels before using id
         * or name.
         */
        data class ApprovalStatus(
            @SerializedName("id") val id: String?,
            @SerializedName("name") val name: String?
        )
        /**
         * The trailing comma after the last parameter is legal Kotlin and does not add a field.
         */
        data class Template(
            @SerializedName("id") val id: String,
            @SerializedName("inactive") val inactive: Boolean,
            @SerializedName("name") val name: String,
        )
    }
}
