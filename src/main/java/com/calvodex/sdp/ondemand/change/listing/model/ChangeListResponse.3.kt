/*
 * Describes the JSON body of a change-listing reply as Kotlin types that Gson fills by the key
 * named in each @SerializedName. ChangeListResponse itself holds no state and only contains the
 * nested types. ListInfo carries the paging, sorting and search-criteria block, and it and every
 * other @Parcelize type can be written to an Android Parcel as a whole tree. Change is a plain
 * class with a no-argument constructor, so fields whose keys are absent keep their initial values,
 * and a few of its fields are private and read through getters. Category, BackOutPlan and
 * Attachment, and the types nested in the last two, define equals, hashCode and toString by hand
 * over their fields.
 */
package com.calvodex.sdp.ondemand.change.listing.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Has no fields or methods of its own; the nested types are reached as ChangeListResponse.ListInfo
 * and ChangeListResponse.Change.
 */
class ChangeListResponse {
    @Parcelize
    data class ListInfo(
        @SerializedName("search_criteria")
        val searchCriteria: SearchCriteria,
        @SerializedName("sort_field")
        val sortField: String,
        @SerializedName("pagination")
        val pagination: Pagination,
        @SerializedName("sort_fields")
        val sortFields: List<SortField>,
        @SerializedName("sort_order")
        val sortOrder: String
    ) : Parcelable {
        /**
         * Holds one field, condition and value triple, plus a list of child triples and a logical
         * operator, all kept as the raw strings from the JSON; no matching is done here. Child has
         * no list of its own, so the criteria are at most two levels deep.
         */
        @Parcelize
        data class SearchCriteria(
            @SerializedName("field")
            val field: String,
            @SerializedName("condition")
            val condition: String,
            @SerializedName("value")
            val value: String,
            @SerializedName("children")
            val children: List<Child>,
            @SerializedName("logical_operator")
            val logicalOperator: String
        ) : Parcelable {
            @Parcelize
            data class Child(
                @SerializedName("field")
                val field: String,
                @SerializedName("condition")
                val condition: String,
                @SerializedName("value")
                val value: String
            ) : Parcelable
        }

        /**
         * The paging counters are copied as sent, and nothing here checks that page is within
         * lastPage or that startIndex, endIndex and count agree. Any relation between them is
         * therefore only what the server provides.
         */
        @Parcelize
        data class Pagination(
            @SerializedName("last_page")
            val lastPage: Int,
            @SerializedName("page")
            val page: Int,
            @SerializedName("count")
            val count: Int,
            @SerializedName("has_more_rows")
            val hasMoreRows: Boolean,
            @SerializedName("start_index")
            val startIndex: Int,
            @SerializedName("end_index")
            val endIndex: Int,
            @SerializedName("total")
            val total: Int
        ) : Parcelable

        /**
         * A sortable entry offered by the reply, with its name and two field paths. The active
         * choice is held separately in ListInfo.sortField and sortOrder as plain strings.
         */
        @Parcelize
        data class SortField(
            @SerializedName("name")
            val name: String,
            @SerializedName("field_path")
            val fieldPath: String,
            @SerializedName("dependent_field_path")
            val dependentFieldPath: String
        ) : Parcelable
    }

    class Change {
        @SerializedName("is_change_manager")
        val isChangeManager: Boolean = false

        /**
         * Private with only getId exposed, so other code can read the id but not reassign it; it
         * stays empty until Gson sets it.
         */
        @SerializedName("id")
        private var id: String = ""

        @SerializedName("is_delivery_lead")
        val isDeliveryLead: Boolean = false

        /**
         * The default carries DEFAULT_STATUS as its name and an empty colour, so a reply without
         * status still yields a non-null Status holding the placeholder name.
         */
        @SerializedName("status")
        val status: Status = Status("", Status.DEFAULT_STATUS)

        /**
         * Defaults to empty display text and 0. The value here is a Long, whereas the value of
         * BackOutPlanUpdatedOn is a String.
         */
        @SerializedName("scheduled_start_time")
        val scheduledStartTime: ScheduledStartTime = ScheduledStartTime("", 0)

        @SerializedName("is_cab_manager")
        val isCabManager: Boolean = false
        fun getId(): String {
            return id
        }

        /**
         * Nullable with no default text, unlike most fields here, so getTitle returns null when
         * the key is absent or null.
         */
        @SerializedName("title")
        private var title: String? = null

        /**
         * The default holds a Photo with an empty url. Photo.photoUrl is nullable, so readers
         * still need to handle null when the JSON sends it.
         */
        @SerializedName("change_manager")
        val changeManager: ChangeManager = ChangeManager(ChangeManager.Photo(""))

        /**
         * Has three states: true, false, or null when the reply omits the key, which is kept
         * distinct from false.
         */
        @SerializedName("has_request")
        val hasRequest: Boolean? = null

        /**
         * The default marks both the CAB and the release schedule as available with an empty
         * reason, and gives a blank next schedule whose release id is 0. A reply without this
         * block therefore reads as available.
         */
        @SerializedName("current_schedule")
        val currentSchedule: CurrentSchedule = CurrentSchedule(
            CurrentSchedule.CurrentCabStatus(true, ""),
            CurrentSchedule.NextSchedule("", "", 0),
            CurrentSchedule.CurrentReleaseStatus(true, "")
        )

        @SerializedName("release_type")
        val releaseType: String = ""

        @SerializedName("is_cab_member")
        val isCabMember: Boolean = false

        @SerializedName("initiation_stage_mode")
        val initiationStageMode: Boolean = false

        @SerializedName("requester")
        val requester: Requester = Requester("")

        /**
         * Uses the same placeholder pattern as status, with Priority.DEFAULT_PRIORITY as the
         * default name.
         */
        @SerializedName("priority")
        val priority: Priority = Priority("", Priority.DEFAULT_PRIORITY)

        @SerializedName("owner")
        val owner: Owner = Owner("")

        @SerializedName("notes_count")
        val notesCount: Int = 0

        @SerializedName("activity_count")
        val activityCount: Int = 0

        /**
         * Nullable and read through getCategory. Category equality checks deleted, id and name,
         * not only the name that getName exposes.
         */
        @SerializedName("category")
        private var category: Category? = null

        @SerializedName("on_hold_status")
        val onHoldStatus: String = ""

        @SerializedName("is_move_to_onhold")
        val isMoveToOnhold: Boolean = false

        /**
         * Defaults to an empty list, so iterating needs no null check when the key is absent. This
         * differs from attachments below, which defaults to null.
         */
        @SerializedName("pre_approvers")
        val preApprovers: List<PreApprover> = emptyList()

        fun getTitle(): String? {
            return title
        }

        @SerializedName("attachments")
        val attachments: List<Attachment>? = null

        /**
         * Private and read only through getBackOutPlan; stays null when the reply has no back-out
         * plan.
         */
        @SerializedName("back_out_plan")
        private val backOutPlan: BackOutPlan? = null

        fun getBackOutPlan(): BackOutPlan? {
            return backOutPlan
        }

        fun getCategory(): Category? {
            return category
        }

        /**
         * Pairs the approver's user with two separate strings, approvalState and approvalStatus,
         * which are stored exactly as received.
         */
        @Parcelize
        data class PreApprover(
            @SerializedName("user")
            val user: User,
            @SerializedName("approval_state")
            val approvalState: String,
            @SerializedName("approval_status")
            val approvalStatus: String
        ) : Parcelable {
            @Parcelize
            data class User(
                @SerializedName("photo_url")
                val photoUrl: String,
                @SerializedName("name")
                val name: String
            ) : Parcelable
        }

        /**
         * Is a plain class rather than a data class, so these overrides give it value semantics.
         * Two categories are equal only when deleted, id and name all match, and hashCode mixes
         * the same three fields so equal objects hash alike.
         */
        class Category {
            @SerializedName("deleted")
            private var deleted: Boolean = false

            @SerializedName("id")
            private var id: String = ""

            @SerializedName("name")
            private var name: String = ""

            fun getName(): String {
                return name
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Category) return false

                if (deleted != other.deleted) return false
                if (id != other.id) return false
                if (name != other.name) return false

                return true
            }

            /**
             * Folds each field as 31 times the running result plus the next hash. For
             * deleted=true, id "a" and name "b": 1231, then 31*1231+97 = 38258, then 31*38258+98 =
             * 1186096.
             */
            override fun hashCode(): Int {
                var result = deleted.hashCode()
                result = 31 * result + id.hashCode()
                result = 31 * result + name.hashCode()
                return result
            }

            override fun toString(): String {
                return "Category(deleted=$deleted, id=$id, name=$name)"
            }
        }

        @Parcelize
        data class Owner(
            @SerializedName("photo_url")
            val photoUrl: String
        ) : Parcelable

        @Parcelize
        data class Requester(
            @SerializedName("photo_url")
            val photoUrl: String
        ) : Parcelable

        /**
         * DEFAULT_PRIORITY is a compile-time constant and is used as the name in Change's default
         * Priority.
         */
        @Parcelize
        data class Priority(
            @SerializedName("color")
            val color: String,
            @SerializedName("name")
            val name: String
        ) : Parcelable {
            companion object {
                const val DEFAULT_PRIORITY = "--"
            }
        }

        /**
         * Groups two availability records and the next schedule. CurrentCabStatus and
         * CurrentReleaseStatus have the same two fields, but as separate data classes a value of
         * one never equals a value of the other.
         */
        @Parcelize
        data class CurrentSchedule(
            @SerializedName("current_cab_status")
            val currentCabStatus: CurrentCabStatus,
            @SerializedName("next_schedule")
            val nextSchedule: NextSchedule,
            @SerializedName("current_release_status")
            val currentReleaseStatus: CurrentReleaseStatus
        ) : Parcelable {
            @Parcelize
            data class CurrentCabStatus(
                @SerializedName("schedule_available")
                val scheduleAvailable: Boolean,
                @SerializedName("unavailable_reason")
                val unavailableReason: String
            ) : Parcelable

            /**
             * scheduledReleaseId is an Int, and the default Change uses 0 for it.
             */
            @Parcelize
            data class NextSchedule(
                @SerializedName("state")
                val state: String,
                @SerializedName("name")
                val name: String,
                @SerializedName("scheduled_release_id")
                val scheduledReleaseId: Int
            ) : Parcelable

            @Parcelize
            data class CurrentReleaseStatus(
                @SerializedName("schedule_available")
                val scheduleAvailable: Boolean,
                @SerializedName("unavailable_reason")
                val unavailableReason: String
            ) : Parcelable
        }

        /**
         * Wraps the url in a nested Photo object, matching a JSON shape of photo.photo_url. Owner
         * and Requester, by contrast, hold photo_url directly.
         */
        @Parcelize
        data class ChangeManager(
            @SerializedName("photo")
            val photo: Photo
        ) : Parcelable {

            @Parcelize
            data class Photo(
                @SerializedName("photo_url")
                val photoUrl: String?
            ) : Parcelable
        }

        /**
         * DEFAULT_STATUS is the constant name given to Change's default Status.
         */
        @Parcelize
        data class Status(
            @SerializedName("color")
            val color: String,
            @SerializedName("name")
            val name: String
        ) : Parcelable {
            companion object {
                const val DEFAULT_STATUS = "--"
            }
        }

        @Parcelize
        data class ScheduledStartTime(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            val value: Long
        ) : Parcelable

        /**
         * Every field may be null, and equals compares them pairwise, with null equal only to
         * null. hashCode counts a null field as 0, so an object whose fields are all null hashes
         * to 0 and equals any other such object.
         */
        class BackOutPlan {
            @SerializedName("back_out_plan_description")
            private var backOutPlanDescription: String? = null

            @SerializedName("back_out_plan_updated_by")
            private var backOutPlanUpdatedBy: BackOutPlanUpdatedBy? = null

            @SerializedName("back_out_plan_updated_on")
            private var backOutPlanUpdatedOn: BackOutPlanUpdatedOn? = null
            fun getBackOutPlanDescription(): String? {
                return backOutPlanDescription
            }

            /**
             * The updatedBy and updatedOn comparisons rely on the hand-written equals of the
             * nested classes below. Without those overrides, two separately parsed plans would
             * never be equal.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is BackOutPlan) return false

                if (backOutPlanDescription != other.backOutPlanDescription) return false
                if (backOutPlanUpdatedBy != other.backOutPlanUpdatedBy) return false
                if (backOutPlanUpdatedOn != other.backOutPlanUpdatedOn) return false

                return true
            }

            override fun hashCode(): Int {
                var result = backOutPlanDescription?.hashCode() ?: 0
                result = 31 * result + (backOutPlanUpdatedBy?.hashCode() ?: 0)
                result = 31 * result + (backOutPlanUpdatedOn?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "BackOutPlan(backOutPlanDescription=$backOutPlanDescription, backOutPlanUpdatedBy=$backOutPlanUpdatedBy, backOutPlanUpdatedOn=$backOutPlanUpdatedOn)"
            }

            /**
             * The department, jobTitle, mobile and phone fields are typed Any, so Gson fills them
             * with whatever the JSON holds. A string becomes String, a number becomes Double, an
             * object becomes a map and an array becomes a list. The class exposes no getters, so
             * its fields are read only by equals, hashCode and toString.
             */
            class BackOutPlanUpdatedBy {
                @SerializedName("department")
                private var department: Any = ""

                @SerializedName("email_id")
                private var emailId: String = ""

                @SerializedName("first_name")
                private var firstName: String = ""

                @SerializedName("id")
                private var id: String = ""

                @SerializedName("is_technician")
                private var isTechnician: Boolean = false

                @SerializedName("is_vip_user")
                private var isVipUser: Boolean = false

                @SerializedName("job_title")
                private var jobTitle: Any = ""

                @SerializedName("last_name")
                private var lastName: String = ""

                @SerializedName("mobile")
                private var mobile: Any = ""

                @SerializedName("name")
                private var name: String = ""

                @SerializedName("phone")
                private var phone: Any = ""

                @SerializedName("photo_url")
                private var photoUrl: String = ""

                @SerializedName("user_scope")
                private var userScope: String = ""

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is BackOutPlanUpdatedBy) return false

                    // Comparing the Any fields uses the runtime type's equals. A department sent
                    // as the number 5 (a Double) is therefore not equal to one sent as the string
                    // "5".
                    if (department != other.department) return false
                    if (emailId != other.emailId) return false
                    if (firstName != other.firstName) return false
                    if (id != other.id) return false
                    if (isTechnician != other.isTechnician) return false
                    if (isVipUser != other.isVipUser) return false
                    if (jobTitle != other.jobTitle) return false
                    if (lastName != other.lastName) return false
                    if (mobile != other.mobile) return false
                    if (name != other.name) return false
                    if (phone != other.phone) return false
                    if (photoUrl != other.photoUrl) return false
                    if (userScope != other.userScope) return false

                    return true
                }

                /**
                 * Mixes all thirteen fields in declaration order with the 31-multiplier fold,
                 * matching equals so equal users hash alike.
                 */
                override fun hashCode(): Int {
                    var result = department.hashCode()
                    result = 31 * result + emailId.hashCode()
                    result = 31 * result + firstName.hashCode()
                    result = 31 * result + id.hashCode()
                    result = 31 * result + isTechnician.hashCode()
                    result = 31 * result + isVipUser.hashCode()
                    result = 31 * result + jobTitle.hashCode()
                    result = 31 * result + lastName.hashCode()
                    result = 31 * result + mobile.hashCode()
                    result = 31 * result + name.hashCode()
                    result = 31 * result + phone.hashCode()
                    result = 31 * result + photoUrl.hashCode()
                    result = 31 * result + userScope.hashCode()
                    return result
                }

                override fun toString(): String {
                    return "BackOutPlanUpdatedBy(department=$department, emailId=$emailId, firstName=$firstName, id=$id, isTechnician=$isTechnician, isVipUser=$isVipUser, jobTitle=$jobTitle, lastName=$lastName, mobile=$mobile, name=$name, phone=$phone, photoUrl=$photoUrl, userScope=$userScope)"
                }
            }

            /**
             * Keeps both the display text and the value as Strings, unlike ScheduledStartTime,
             * whose value is a Long.
             */
            class BackOutPlanUpdatedOn {
                @SerializedName("display_value")
                private var displayValue: String = ""

                @SerializedName("value")
                private var value: String = ""

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is BackOutPlanUpdatedOn) return false

                    if (displayValue != other.displayValue) return false
                    if (value != other.value) return false

                    return true
                }

                override fun hashCode(): Int {
                    var result = displayValue.hashCode()
                    result = 31 * result + value.hashCode()
                    return result
                }

                override fun toString(): String {
                    return "BackOutPlanUpdatedOn(displayValue=$displayValue, value=$value)"
                }
            }
        }

        /**
         * The constructor parameters are private vals, and getModule is the only accessor. The
         * class has no no-argument constructor, so when Gson builds it without running a
         * constructor, the body properties below stay null instead of running their initializers.
         * That gives the same result here, since every initializer is null.
         */
        class Attachment(
            @SerializedName("content_type")
            private val contentType: String?,
            @SerializedName("content_url")
            private val contentUrl: String,
            @SerializedName("file_id")
            private val fileId: String,
            @SerializedName("id")
            private val id: String,
            @SerializedName("module")
            private val module: String?,
            @SerializedName("name")
            private val name: String,
            @SerializedName("size")
            private val size: String
        ) {
            fun getModule(): String? {
                return module
            }

            /**
             * These body properties are not constructor parameters but are still compared in
             * equals and hashCode, which a generated data-class equals would have left out.
             */
            @SerializedName("attached_by")
            private val attachedBy: AttachedBy? = null

            @SerializedName("attached_on")
            private val attachedOn: AttachedOn? = null

            @SerializedName("title")
            private val title: String? = null

            /**
             * Compares all ten properties, both constructor and body ones. Nullable fields match
             * only when both are null or both are equal.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Attachment) return false

                if (attachedBy != other.attachedBy) return false
                if (attachedOn != other.attachedOn) return false
                if (contentType != other.contentType) return false
                if (contentUrl != other.contentUrl) return false
                if (fileId != other.fileId) return false
                if (id != other.id) return false
                if (module != other.module) return false
                if (name != other.name) return false
                if (size != other.size) return false
                if (title != other.title) return false

                return true
            }

            /**
             * Counts null as 0 for the nullable fields and hashes the others directly. It folds
             * the fields in the same order equals checks them.
             */
            override fun hashCode(): Int {
                var result = attachedBy?.hashCode() ?: 0
                result = 31 * result + (attachedOn?.hashCode() ?: 0)
                result = 31 * result + (contentType?.hashCode() ?: 0)
                result = 31 * result + contentUrl.hashCode()
                result = 31 * result + fileId.hashCode()
                result = 31 * result + id.hashCode()
                result = 31 * result + (module?.hashCode() ?: 0)
                result = 31 * result + name.hashCode()
                result = 31 * result + size.hashCode()
                result = 31 * result + (title?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "Attachment(attachedBy=$attachedBy, attachedOn=$attachedOn, contentType=$contentType, contentUrl=$contentUrl, fileId=$fileId, id=$id, module=$module, name=$name, size=$size, title=$title)"
            }

            /**
             * Has the same thirteen fields and value semantics as BackOutPlanUpdatedBy, but is a
             * separate type, so an AttachedBy never equals a BackOutPlanUpdatedBy with identical
             * data.
             */
            class AttachedBy {
                @SerializedName("department")
                private var department: Any = ""

                @SerializedName("email_id")
                private var emailId: String = ""

                @SerializedName("first_name")
                private var firstName: String = ""

                @SerializedName("id")
                private var id: String = ""

                @SerializedName("is_technician")
                private var isTechnician: Boolean = false

                @SerializedName("is_vip_user")
                private var isVipUser: Boolean = false

                @SerializedName("job_title")
                private var jobTitle: Any = ""

                @SerializedName("last_name")
                private var lastName: String = ""

                @SerializedName("mobile")
                private var mobile: Any = ""

                @SerializedName("name")
                private var name: String = ""

                @SerializedName("phone")
                private var phone: Any = ""

                @SerializedName("photo_url")
                private var photoUrl: String = ""

                @SerializedName("user_scope")
                private var userScope: String = ""

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is AttachedBy) return false

                    if (department != other.department) return false
                    if (emailId != other.emailId) return false
                    if (firstName != other.firstName) return false
                    if (id != other.id) return false
                    if (isTechnician != other.isTechnician) return false
                    if (isVipUser != other.isVipUser) return false
                    if (jobTitle != other.jobTitle) return false
                    if (lastName != other.lastName) return false
                    if (mobile != other.mobile) return false
                    if (name != other.name) return false
                    if (phone != other.phone) return false
                    if (photoUrl != other.photoUrl) return false
                    if (userScope != other.userScope) return false

                    return true
                }

                override fun hashCode(): Int {
                    var result = department.hashCode()
                    result = 31 * result + emailId.hashCode()
                    result = 31 * result + firstName.hashCode()
                    result = 31 * result + id.hashCode()
                    result = 31 * result + isTechnician.hashCode()
                    result = 31 * result + isVipUser.hashCode()
                    result = 31 * result + jobTitle.hashCode()
                    result = 31 * result + lastName.hashCode()
                    result = 31 * result + mobile.hashCode()
                    result = 31 * result + name.hashCode()
                    result = 31 * result + phone.hashCode()
                    result = 31 * result + photoUrl.hashCode()
                    result = 31 * result + userScope.hashCode()
                    return result
                }

                override fun toString(): String {
                    return "AttachedBy(department=$department, emailId=$emailId, firstName=$firstName, id=$id, isTechnician=$isTechnician, isVipUser=$isVipUser, jobTitle=$jobTitle, lastName=$lastName, mobile=$mobile, name=$name, phone=$phone, photoUrl=$photoUrl, userScope=$userScope)"
                }
            }

            /**
             * Has the same two String fields and equality rules as BackOutPlanUpdatedOn, but the
             * two types are never equal to each other.
             */
            class AttachedOn {
                @SerializedName("display_value")
                private var displayValue: String = ""

                @SerializedName("value")
                private var value: String = ""

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is AttachedOn) return false

                    if (displayValue != other.displayValue) return false
                    if (value != other.value) return false

                    return true
                }

                override fun hashCode(): Int {
                    var result = displayValue.hashCode()
                    result = 31 * result + value.hashCode()
                    return result
                }

                override fun toString(): String {
                    return "AttachedOn(displayValue=$displayValue, value=$value)"
                }
            }

            companion object
        }
    }


}
