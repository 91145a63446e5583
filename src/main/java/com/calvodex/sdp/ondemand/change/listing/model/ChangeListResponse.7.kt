/*
 * Models the JSON body of a change listing as Gson-mapped Kotlin data classes. The top level holds
 * the list of changes plus a list_info block, and each change nests its approval, role, status,
 * review, risk and site data. Gson fills each property from the JSON key named in its
 * SerializedName annotation, so a Kotlin property can be renamed but the annotation string must
 * still match the key in the JSON. Most properties are private, so outside code can read only the
 * few declared public, while data-class equality, hashing and toString still cover every
 * constructor property.
 */
package com.calvodex.sdp.ondemand.change.listing.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPSiteObject

/**
 * The changes list defaults to empty, but listInfo has no default, so building this in code
 * requires a ListInfo argument.
 */
data class ChangeListResponse(
    @SerializedName("changes")
    private var changes: ArrayList<Change> = arrayListOf(),
    @SerializedName("list_info")
    private var listInfo: ListInfo
) {


    /**
     * Only id is required when a Change is constructed in code, and every other part defaults to
     * null or an empty list. All of its properties are private, so nothing in a change is readable
     * through getters from outside.
     */
    data class Change(
        @SerializedName("approval_details")
        private var approvalDetails: ApprovalDetails? = null,
        @SerializedName("roles")
        private var roles: ArrayList<Role> = arrayListOf(),
        @SerializedName("id")
        private var id: String,
        @SerializedName("status")
        private var Status: Status? = null,
            @SerializedName("review_details")
        private var reviewDetails: ReviewDetails? = null,
        @SerializedName("risk")
        private var risk: Risk? = null,
        @SerializedName("site")
        private var site: SDPSiteObject? = null
    ) {

        /**
         * Only the next review date and the description text are public; who last updated the
         * review and when stay private.
         */
        data class ReviewDetails(
            @SerializedName("next_review_on")
            var nextReviewOn: NextReviewOn? = null,
            @SerializedName("review_details_description")
            var reviewDetailsDescription: String? = null,
            @SerializedName("review_details_updated_by")
            private var reviewDetailsUpdatedBy: ReviewDetailsUpdatedBy? = null,
            @SerializedName("review_details_updated_on")
            private var reviewDetailsUpdatedOn: ReviewDetailsUpdatedOn? = null
        ) {
            /**
             * Holds the same display_value and value pair as ReviewDetailsUpdatedOn, but here
             * displayValue is public.
             */
            data class NextReviewOn(
                @SerializedName("display_value")
                var displayValue: String,
                @SerializedName("value")
                private var value: String
            )

            /**
             * department, job_title, mobile and phone are typed Any, so Gson accepts any JSON
             * shape there, turning objects into maps and numbers into doubles. User below gives
             * these same keys concrete types instead.
             */
            data class ReviewDetailsUpdatedBy(
                @SerializedName("department")
                private var department: Any,
                @SerializedName("email_id")
                private var emailId: String,
                @SerializedName("first_name")
                private var firstName: String,
                @SerializedName("id")
                private var id: String,
                @SerializedName("is_technician")
                private var isTechnician: Boolean = false,
                @SerializedName("is_vip_user")
                private var isVipUser: Boolean = false,
                @SerializedName("job_title")
                private var jobTitle: Any,
                @SerializedName("last_name")
                private var lastName: String,
                @SerializedName("mobile")
                private var mobile: Any,
                @SerializedName("name")
                private var name: String,
                @SerializedName("phone")
                private var phone: Any,
                @SerializedName("photo_url")
                private var photoUrl: String,
                @SerializedName("user_scope")
                private var userScope: String
            )

            /**
             * Both fields are private, so the update time cannot be read from outside this model.
             */
            data class ReviewDetailsUpdatedOn(
                @SerializedName("display_value")
                private var displayValue: String,
                @SerializedName("value")
                private var value: String
            )
        }

        /**
         * Only the risk name is public; the id stays private.
         */
        data class Risk(
            @SerializedName("id")
            private var id: String,
            @SerializedName("name")
            var name: String
        )

        /**
         * Pairs a user with the role they hold on the change. The role property's type Role
         * resolves to the nested Role declared inside this class, not to this enclosing class.
         */
        data class Role(
            @SerializedName("id")
            private var id: String,
            @SerializedName("role")
            var role: Role,
            @SerializedName("user")
            var user: User
        ) {
            /**
             * Exposes id and name, while internal_name and user_type stay private.
             */
            data class Role(
                @SerializedName("id")
                var id: String,
                @SerializedName("internal_name")
                private var internalName: String,
                @SerializedName("name")
                var name: String,
                @SerializedName("user_type")
                private var userType: String
            )

            /**
             * Of all the user fields, only name is public. Unlike ReviewDetailsUpdatedBy,
             * department is a typed Department object, and job title, mobile and phone are
             * non-null Strings.
             */
            data class User(
                @SerializedName("department")
                private var department: Department,
                @SerializedName("email_id")
                private var emailId: String,
                @SerializedName("first_name")
                private var firstName: String,
                @SerializedName("id")
                private var id: String,
                @SerializedName("is_technician")
                private var isTechnician: Boolean = false,
                @SerializedName("is_vip_user")
                private var isVipUser: Boolean = false,
                @SerializedName("job_title")
                private var jobTitle: String,
                @SerializedName("last_name")
                private var lastName: String,
                @SerializedName("mobile")
                private var mobile: String,
                @SerializedName("name")
                var name: String,
                @SerializedName("phone")
                private var phone: String,
                @SerializedName("photo_url")
                private var photoUrl: String,
                @SerializedName("user_scope")
                private var userScope: String
            ) {
                // Links the user's department to the site it belongs to; all three fields are
                // private.
                data class Department(
                    @SerializedName("id")
                    private var id: String,
                    @SerializedName("name")
                    private var name: String,
                    @SerializedName("site")
                    private var site: Site
                ) {
                    /**
                     * deleted defaults to false when a Site is built in code without that
                     * argument.
                     */
                    data class Site(
                        @SerializedName("deleted")
                        private var deleted: Boolean = false,
                        @SerializedName("id")
                        private var id: String,
                        @SerializedName("name")
                        private var name: String
                    )
                }
            }
        }
    }

}
