/*
 * Data classes that Gson fills from a JSON response listing change approvals, with each property
 * tied to its JSON key by the aliased SerializedName annotation. Control runs one way: a Gson call
 * builds ChangeApprovalListResponse, which holds the approval entries, a paging block and a list
 * of status entries. Nested classes mirror the JSON nesting, so each object in the payload becomes
 * its own small type. No type has methods or shared state. Nullable properties accept keys that
 * are absent or null, and Gson does not check Kotlin nullability on the others.
 */
package com.calvodex.sdp.ondemand.approval.model

import com.google.gson.annotations.SerializedName as JsonField

/**
 * Root object. The three lists and the paging block are typed non-null, but Gson sets fields by
 * reflection, so that holds only when the response carries "approvals", "list_info" and
 * "response_status".
 */
data class ChangeApprovalListResponse(

    @JsonField("approvals")
    val approvals: List<Approval>,

    @JsonField("list_info")
    val listInfo: ListInfo,

    @JsonField("response_status")
    val responseStatus: List<ResponseStatus>
) {

    /**
     * One approval entry. Only approval_level, approver, id and status are typed non-null. The
     * timestamps, comments, original approver and xpath may be missing, so callers must null-check
     * them.
     */
    data class Approval(

        @JsonField("action_taken_on")
        val actionTakenOn: ActionTakenOn?,

        @JsonField("approval_level")
        val approvalLevel: ApprovalLevel,

        @JsonField("approver")
        val approver: Approver,

        @JsonField("comments")
        val comments: String?,

        @JsonField("id")
        val id: String,

        @JsonField("original_approver")
        val originalApprover: OriginalApprover?,

        @JsonField("sent_on")
        val sentOn: SentOn?,

        @JsonField("status")
        val status: Status,

        @JsonField("xpath")
        val xpath: Xpath?


    ) {
        /**
         * Timestamp as a display_value and value pair. SentOn and ApprovalLevel.CreatedTime have
         * the same shape but are separate types, so one cannot be passed where another is
         * expected.
         */
        data class ActionTakenOn(
            @JsonField("display_value")
            val displayValue: String?,
            @JsonField("value")
            val value: String?
        )

        /**
         * Purchase_order, release and request are typed Any?, so Gson builds its default objects
         * for them: a JSON object becomes a LinkedTreeMap, and a number such as 3 becomes the
         * Double 3.0.
         */
        data class ApprovalLevel(
            @JsonField("change")
            val change: Change?,

            @JsonField("created_by")
            val createdBy: CreatedBy?,

            @JsonField("created_time")
            val createdTime: CreatedTime?,

            @JsonField("id")
            val id: String,

            @JsonField("level")
            val level: Int?,

            @JsonField("purchase_order")
            val purchaseOrder: Any?,

            @JsonField("release")
            val release: Any?,

            @JsonField("request")
            val request: Any?,

            @JsonField("status")
            val status: Status?
        ){
            /**
             * Only the id of the linked change is read. Any other keys in that object are ignored.
             */
            data class Change(
                @JsonField("id") val id: String?
            )
            /**
             * Creator reference. Only its id is kept.
             */
            data class CreatedBy(
                @JsonField("id") val id: String?
            )
            /**
             * Same display_value and value pair as ActionTakenOn, declared as a separate type.
             */
            data class CreatedTime(
                @JsonField("display_value") val displayValue: String?,
                @JsonField("value") val value: String?
            )
            /**
             * Level status with only an id. It differs from Approval.Status, which also has a
             * name.
             */
            data class Status(
                @JsonField("id") val id: String?
            )
        }
        /**
         * Person asked to approve. Kotlin Boolean maps to a primitive boolean, so a missing
         * is_technician or is_vip_user key reads as false, not null.
         */
        data class Approver(
            @JsonField("department")
            val department: Department?,

            @JsonField("email_id")
            val emailId: String?,

            @JsonField("employee_id")
            val employeeId: String?,

            @JsonField("first_name")
            val firstName: String?,

            @JsonField("id")
            val id: String,

            @JsonField("is_technician")
            val isTechnician: Boolean,

            @JsonField("is_vip_user")
            val isVipUser: Boolean,

            @JsonField("job_title")
            val jobTitle: String?,

            @JsonField("last_name")
            val lastName: String?,

            @JsonField("mobile")
            val mobile: String?,

            @JsonField("name")
            val name: String,

            @JsonField("phone")
            val phone: String?,

            @JsonField("photo_url")
            val photoUrl: String?,

            @JsonField("site")
            val site: Site?,

            @JsonField("sms_mail")
            val smsMail: String?,

            @JsonField("sms_mail_id")
            val smsMailId: String?,

            @JsonField("user_scope")
            val userScope: String?
        ) {
            /**
             * Approver's department carries its own nested Site type, separate from Approver.Site
             * even though the fields match.
             */
            data class Department(
                @JsonField("id")
                val id: String?,

                @JsonField("name")
                val name: String?,

                @JsonField("site")
                val site: Site?
            ) {
                /**
                 * Site nested under a department. Its shape matches Approver.Site, but values
                 * cannot be passed between the two without copying.
                 */
                data class Site(
                    @JsonField("deleted")
                    val deleted: Boolean?,

                    @JsonField("id")
                    val id: String?,

                    @JsonField("is_default")
                    val isDefault: Boolean?,

                    @JsonField("name")
                    val name: String?
                )
            }

            /**
             * Site attached directly to the approver.
             */
            data class Site(
                @JsonField("deleted")
                val deleted: Boolean?,

                @JsonField("id")
                val id: String?,

                @JsonField("is_default")
                val isDefault: Boolean?,

                @JsonField("name")
                val name: String?
            )
        }

        /**
         * Mirrors Approver, but every field is nullable. Employee_id, job_title, sms_mail and
         * sms_mail_id are Any? here rather than String?, so Gson may hand back a String, Double,
         * map or list depending on the JSON.
         */
        data class OriginalApprover(
            @JsonField("department")
            val department: Department?,

            @JsonField("email_id")
            val emailId: String?,

            @JsonField("employee_id")
            val employeeId: Any?,

            @JsonField("first_name")
            val firstName: String?,

            @JsonField("id")
            val id: String?,

            @JsonField("is_technician")
            val isTechnician: Boolean?,

            @JsonField("is_vip_user")
            val isVipUser: Boolean?,

            @JsonField("job_title")
            val jobTitle: Any?,

            @JsonField("last_name")
            val lastName: String?,

            @JsonField("mobile")
            val mobile: String?,

            @JsonField("name")
            val name: String?,

            @JsonField("phone")
            val phone: String?,

            @JsonField("photo_url")
            val photoUrl: String?,

            @JsonField("site")
            val site: Site?,

            @JsonField("sms_mail")
            val smsMail: Any?,

            @JsonField("sms_mail_id")
            val smsMailId: Any?,

            @JsonField("user_scope")
            val userScope: String?
        ) {
            /**
             * Department of the original approver, with its own Site type.
             */
            data class Department(
                @JsonField("id")
                val id: String?,

                @JsonField("name")
                val name: String?,

                @JsonField("site")
                val site: Site?
            ) {
                /**
                 * Same fields as the other Site classes, declared separately.
                 */
                data class Site(
                    @JsonField("deleted")
                    val deleted: Boolean?,

                    @JsonField("id")
                    val id: String?,

                    @JsonField("is_default")
                    val isDefault: Boolean?,

                    @JsonField("name")
                    val name: String?
                )
            }

            /**
             * Site attached directly to the original approver.
             */
            data class Site(
                @JsonField("deleted")
                val deleted: Boolean?,

                @JsonField("id")
                val id: String?,

                @JsonField("is_default")
                val isDefault: Boolean?,

                @JsonField("name")
                val name: String?
            )
        }

        /**
         * Time the approval was sent, as a display_value and value pair.
         */
        data class SentOn(
            @JsonField("display_value")
            val displayValue: String?,

            @JsonField("value")
            val value: String?
        )

        /**
         * Approval status with an id and a name, both nullable.
         */
        data class Status(
            @JsonField("id")
            val id: String?,

            @JsonField("name")
            val name: String?
        )

        /**
         * Path is typed non-null while display_name may be absent.
         */
        data class Xpath(
            @JsonField("display_name")
            val displayName: String?,

            @JsonField("path")
            val path: String
        )
    }

    /**
     * Paging data for the list. Every field is nullable, so a missing has_more_rows yields null
     * rather than false.
     */
    data class ListInfo(
        @JsonField("has_more_rows")
        val hasMoreRows: Boolean?,

        @JsonField("page")
        val page: Int?,

        @JsonField("row_count")
        val rowCount: Int?,

        @JsonField("sort_field")
        val sortField: String?,

        @JsonField("sort_order")
        val sortOrder: String?,

        @JsonField("start_index")
        val startIndex: Int?
    )

    /**
     * One status entry. Status_code is Int?, so an absent code gives null instead of 0.
     */
    data class ResponseStatus(
        @JsonField("status")
        val status: String?,

        @JsonField("status_code")
        val statusCode: Int?
    )
}
