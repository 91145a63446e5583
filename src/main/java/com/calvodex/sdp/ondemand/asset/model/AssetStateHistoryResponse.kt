/*
 * Maps the JSON of a paged asset state history response onto Kotlin types, pairing each property
 * with its JSON key through Gson's @SerializedName. The top level carries the paging details in
 * ListInfo, the response_status value kept as a raw JsonElement, and the list of StateHistory
 * records. Each record nests the asset, the users, the states, the department and the timestamps
 * it refers to. The classes hold no logic: Gson fills them and callers read them.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPDateObject

/**
 * Gson sets these fields by reflection and does not enforce Kotlin nullability, so a key missing
 * from the JSON can still leave a property declared without ? holding null.
 */
data class AssetStateHistoryResponse(
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("response_status")
    val responseStatus: JsonElement,
    @SerializedName("state_history")
    val stateHistory: List<StateHistory>
) {
    /**
     * Paging details for this page of records. get_total_count is read as a String, not a number.
     */
    data class ListInfo(
        @SerializedName("get_total_count")
        val getTotalCount: String,
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("page")
        val page: Int,
        @SerializedName("row_count")
        val rowCount: Int,
        @SerializedName("search_criteria")
        val searchCriteria: List<Any>,
        @SerializedName("sort_field")
        val sortField: String,
        @SerializedName("sort_order")
        val sortOrder: String,
        @SerializedName("start_index")
        val startIndex: Int
    )

    /**
     * A single state or assignment entry. The department property reuses User.Department, so it
     * has the same shape as a user's department.
     */
    data class StateHistory(
        @SerializedName("asset")
        val asset: Asset?,
        @SerializedName("assigned_by")
        val assignedBy: User?,
        @SerializedName("assigned_to")
        val assignedTo: User?,
        @SerializedName("assignment_end_time")
        val assignmentEndTime: SDPDateObject?,
        @SerializedName("assignment_start_time")
        val assignmentStartTime: SDPDateObject?,
        @SerializedName("associated_asset")
        val associatedAsset: Asset?,
        @SerializedName("comments")
        val comments: String?,
        @SerializedName("current_state")
        val currentState: CurrentState?,
        @SerializedName("department")
        val department: User.Department?,
        @SerializedName("department_name")
        val departmentName: String?,
        @SerializedName("id")
        val id: String,
        @SerializedName("is_leased")
        val isLeased: Boolean,
        @SerializedName("performed_by")
        val performedBy: User,
        @SerializedName("previous_state")
        val previousState: PreviousState?,
        @SerializedName("state_end_time")
        val stateEndTime: SDPDateObject?,
        @SerializedName("state_start_time")
        val stateStartTime: SDPDateObject?,
        @SerializedName("time")
        val time: SDPDateObject
    ) {
        // Asset.Site keeps only the id, unlike the two richer Site classes under User.
        data class Asset(
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("site")
            val site: Site
        ) {
            data class Site(
                @SerializedName("id") val id: String
            )
        }

        // All four fields are nullable. Each of them can be absent from the JSON.
        data class CurrentState(
            @SerializedName("description")
            val description: String?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("internal_name")
            val internalName: String?,
            @SerializedName("name")
            val name: String?
        )

        // Matches CurrentState except for description, which is typed Any?. Gson can therefore
        // read a JSON string, number or object there without a type error.
        data class PreviousState(
            @SerializedName("description")
            val description: Any?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("internal_name")
            val internalName: String?,
            @SerializedName("name")
            val name: String?
        )

        // Shared by assigned_by, assigned_to and performed_by. Of its fields, only id and name are
        // declared non-null.
        data class User(
            @SerializedName("department")
            val department: Department?,
            @SerializedName("email_id")
            val emailId: String?,
            @SerializedName("employee_id")
            val employeeId: Any?,
            @SerializedName("first_name")
            val firstName: String?,
            @SerializedName("id")
            val id: String,
            @SerializedName("is_technician")
            val isTechnician: Boolean?,
            @SerializedName("is_vip_user")
            val isVipUser: Boolean?,
            @SerializedName("job_title")
            val jobTitle: Any?,
            @SerializedName("last_name")
            val lastName: String?,
            @SerializedName("mobile")
            val mobile: String?,
            @SerializedName("name")
            val name: String,
            @SerializedName("phone")
            val phone: String?,
            @SerializedName("photo_url")
            val photoUrl: String?,
            @SerializedName("site")
            val site: Site?,
            @SerializedName("sms_mail_id")
            val smsMailId: String?,
            @SerializedName("user_scope")
            val userScope: String?
        ) {
            data class Department(
                @SerializedName("id")
                val id: String?,
                @SerializedName("name")
                val name: String?,
                @SerializedName("site")
                val site: Site?
            ) {
                /**
                 * Department.Site and User.Site have the same fields but are separate nested
                 * types. One cannot be assigned to the other without copying.
                 */
                data class Site(
                    @SerializedName("deleted")
                    val deleted: Boolean?,
                    @SerializedName("id")
                    val id: String?,
                    @SerializedName("is_default")
                    val isDefault: Boolean?,
                    @SerializedName("name")
                    val name: String?
                )
            }

            // This is the site that belongs to the user directly. It is separate from the site of
            // the user's department.
            data class Site(
                @SerializedName("deleted")
                val deleted: Boolean?,
                @SerializedName("id")
                val id: String?,
                @SerializedName("is_default")
                val isDefault: Boolean?,
                @SerializedName("name")
                val name: String?
            )
        }
    }
}
