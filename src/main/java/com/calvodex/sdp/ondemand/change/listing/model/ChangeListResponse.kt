/*
 * Maps the JSON body of a change-listing reply onto nested Kotlin classes that Gson fills by
 * reflection, matching each @SerializedName key to a field. ChangeListResponse holds the page of
 * Change records, a raw response status and the ListInfo paging block. Each Change holds one
 * nested class per JSON object it carries, plus types reused from other models. Most nested
 * classes are data classes. A set of plain classes write out equals, hashCode and toString by
 * hand, folding fields with a multiplier of 31, and only Status and its Stage can be written to a
 * Parcel.
 */
package com.calvodex.sdp.ondemand.change.listing.model

import android.os.Parcelable
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.msp.CustomersListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The top-level reply. responseStatus is kept as a JsonElement, so its inner shape is not bound to
 * any class and whoever reads it must walk the JSON tree. changes is the list of records on this
 * page, and listInfo tells whether more rows follow. Because this is a data class, two replies are
 * equal only when all three parts are equal, including every Change in order.
 */
data class ChangeListResponse(
    @SerializedName("changes")
    val changes: List<Change>,
    @SerializedName("response_status")
    val responseStatus: JsonElement,
    @SerializedName("list_info")
    val listInfo: ListInfo
) {
    /**
     * One change record. Being a data class, its equals, hashCode, toString and copy cover every
     * constructor property. attachments is its only var, so reassigning it changes equality and
     * hash, which matters while a Change sits in a hash-based set or map. Gson sets fields by
     * reflection and skips Kotlin's constructor, so its null checks never run: a missing
     * displayId, id or template key is not rejected at parse time. The six primitive Boolean flags
     * read as false when their keys are absent. udfFields keeps each user-defined field unparsed
     * as a JsonElement under its key.
     */
    data class Change(
        @SerializedName("approval_status")
        val approvalStatus: SDPObject?,
        @SerializedName("assets")
        val assets: List<Asset>?,
        @SerializedName("attachments")
        var attachments: List<Attachment>?,
        @SerializedName("back_out_plan")
        val backOutPlan: BackOutPlan?,
        @SerializedName("category")
        val category: Category?,
        @SerializedName("change_manager")
        val changeManager: ChangeManager?,
        @SerializedName("change_owner")
        val changeOwner: ChangeOwner?,
        @SerializedName("change_requester")
        val changeRequester: ChangeRequester?,
        @SerializedName("change_type")
        val changeType: ChangeType?,
        @SerializedName("checklist")
        val checklist: Checklist?,
        @SerializedName("close_details")
        val closeDetails: CloseDetails?,
        @SerializedName("completed_time")
        val completedTime: CompletedTime?,
        @SerializedName("configuration_items")
        val configurationItems: List<ConfigurationItem>?,
        @SerializedName("created_time")
        val createdTime: CreatedTime?,
        @SerializedName("deleted_time")
        val deletedTime: SDPDateObject?,
        @SerializedName("description")
        val description: String?,
        @SerializedName("display_id")
        val displayId: DisplayId,
        @SerializedName("emergency")
        val isEmergency: Boolean,
        @SerializedName("group")
        val group: Group?,
        @SerializedName("has_release_association")
        val hasReleaseAssociation: Boolean,
        @SerializedName("id")
        val id: String,
        @SerializedName("impact")
        val impact: Impact?,
        @SerializedName("impact_details")
        val impactDetails: ImpactDetails?,
        @SerializedName("item")
        val item: Item?,
        @SerializedName("notes_present")
        val notesPresent: Boolean,
        @SerializedName("priority")
        val priority: Priority?,
        @SerializedName("reason_for_change")
        val reasonForChange: ReasonForChange?,
        @SerializedName("rel")
        val rel: Rel?,
        @SerializedName("release_details")
        val releaseDetails: ReleaseDetails?,
        @SerializedName("retrospective")
        val isRetrospective: Boolean,
        @SerializedName("review_details")
        val reviewDetails: ReviewDetails?,
        @SerializedName("risk")
        val risk: Risk?,
        @SerializedName("roles")
        val roles: List<Role>?,
        @SerializedName("roll_out_plan")
        val rollOutPlan: RollOutPlan?,
        @SerializedName("scheduled_end_time")
        val scheduledEndTime: ScheduledEndTime?,
        @SerializedName("scheduled_start_time")
        val scheduledStartTime: ScheduledStartTime?,
        @SerializedName("services")
        val services: List<Service>?,
        @SerializedName("site")
        val site: SDPSiteObject?,
        @SerializedName("stage")
        val stage: ChangeAllowedStagesListResponse.AllowedStage?,
        @SerializedName("status")
        val status: Status?,
        @SerializedName("subcategory")
        val subcategory: Subcategory?,
        @SerializedName("template")
        val template: Template,
        @SerializedName("title")
        val title: String?,
        @SerializedName("uat_details")
        val uatDetails: UatDetails?,
        @SerializedName("udf_fields")
        val udfFields: Map<String,JsonElement>?,
        @SerializedName("urgency")
        val urgency: Urgency?,
        @SerializedName("workflow")
        val workflow: Workflow?,
        @SerializedName("workflow_instance_details")
        val workflowInstanceDetails: WorkflowInstanceDetails?,
        @SerializedName("is_freeze_conflicted")
        val isFreezeConflicted: Boolean,
        @SerializedName("is_freezed")
        val isFreezed: Boolean,
        @SerializedName("customer")
        val customer: CustomersListResponse.Customer?
    ) {
        // Pairs the server's formatted text (displayValue) with its raw form (value). Both stay
        // Strings, and nothing here turns the raw value into a date type. CreatedTime and
        // DisplayId below have the same two-key shape but are separate types, so instances of
        // different types never compare equal.
        data class CompletedTime(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            val value: String
        )

        // Same display/raw pair as CompletedTime, bound to the created_time key. As a data class,
        // two instances are equal when both strings match.
        data class CreatedTime(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            val value: String
        )

        // display_id arrives as a JSON object rather than a bare number, so the readable
        // identifier is displayValue, and value keeps the raw form as a String.
        data class DisplayId(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            val value: String
        )

        // An id/name pair with both parts public. Priority, ReasonForChange, Risk and Subcategory
        // keep their id private, so only here and in Item can callers read the id directly.
        data class Impact(
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String
        )

        // Same public id/name shape as Impact, bound to the item key. Equality compares both
        // strings.
        data class Item(
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String
        )

        // Only name can be read from outside. id and site are private but still take part in the
        // generated equals, hashCode and toString, so two assets with the same name and different
        // ids compare unequal.
        data class Asset(
            @SerializedName("id")
            private val id: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("site")
            private val site: SDPSiteObject?
        )

        // A plain class, not a data class, so its equality comes from the equals written below
        // rather than from generated code. It has no no-arg constructor, so Gson allocates it
        // without running the constructor or the body initializers. attachedBy, attachedOn and
        // title therefore stay null when their keys are missing because null is the JVM default
        // for reference fields. id is the only public property, and module is read through
        // getModule.
        class Attachment(
            @SerializedName("content_type")
            private val contentType: String?,
            @SerializedName("content_url")
            private val contentUrl: String,
            @SerializedName("file_id")
            private val fileId: String,
            @SerializedName("id")
            val id: String,
            @SerializedName("module")
            private val module: String?,
            @SerializedName("name")
            private val name: String,
            @SerializedName("size")
            private val size: String
        ) {
            // The only way to read the private module field. A private property gets no generated
            // getter, so this explicit function does not clash with one. Returns null when the
            // reply has no module value.
            fun getModule(): String? {
                return module
            }

            // Declared in the class body rather than in the constructor, yet Gson still binds it
            // by its annotation, and equals, hashCode and toString below include it.
            @SerializedName("attached_by")
            private val attachedBy: AttachedBy? = null

            @SerializedName("attached_on")
            private val attachedOn: AttachedOn? = null

            @SerializedName("title")
            private val title: String? = null

            // The identity check short-circuits comparison with itself. The is-check rejects null
            // and every other type. All ten fields are then compared with Kotlin's null-safe !=,
            // so two nulls count as a match and the first difference returns false.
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

            // Folds the same ten fields that equals compares, so equal attachments always hash
            // alike. Each step multiplies the running value by 31 and adds the next field's hash,
            // using 0 for a null. If attachedBy, attachedOn and contentType are all null, the
            // result is still 0 when contentUrl is reached, and the first non-zero term is
            // contentUrl.hashCode(). Int overflow wraps silently, which only changes the hash
            // value.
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

            // Prints every field, and the nested AttachedBy and AttachedOn print through their own
            // toString. Logging an attachment therefore writes out the uploader's email, phone and
            // mobile values as well.
            override fun toString(): String {
                return "Attachment(attachedBy=$attachedBy, attachedOn=$attachedOn, contentType=$contentType, contentUrl=$contentUrl, fileId=$fileId, id=$id, module=$module, name=$name, size=$size, title=$title)"
            }

            // Its properties have initializers and there are no constructor parameters, so Kotlin
            // gives it a no-arg constructor. Gson calls it and then overwrites only the keys
            // present, so missing keys keep "" or false. department, jobTitle, mobile and phone
            // are typed Any, so Gson stores whatever the JSON holds: a String, a number as a
            // Double, a list or a map.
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

                /**
                 * Compares all thirteen fields in declaration order and stops at the first
                 * mismatch. The Any-typed fields use their runtime equals, so a map-valued
                 * department matches another map with the same entries.
                 */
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

                /**
                 * Folds the same thirteen fields as equals, in the same order. Booleans add the
                 * JVM Boolean hash, 1231 for true and 1237 for false. Example: with department "d"
                 * (hash 100) and emailId "e" (hash 101), the first two steps give 100, then
                 * 31*100+101 = 3201.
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

                /**
                 * Lists all thirteen fields in declaration order. The Any-typed ones print through
                 * their runtime toString, so a map shows its entries and a number shows in Double
                 * form.
                 */
                override fun toString(): String {
                    return "AttachedBy(department=$department, emailId=$emailId, firstName=$firstName, id=$id, isTechnician=$isTechnician, isVipUser=$isVipUser, jobTitle=$jobTitle, lastName=$lastName, mobile=$mobile, name=$name, phone=$phone, photoUrl=$photoUrl, userScope=$userScope)"
                }
            }

            // Has a no-arg constructor through its initializers, so a missing key leaves "". It
            // has the same two keys as CompletedTime, but its fields are private and it defines
            // equality by hand.
            class AttachedOn {
                @SerializedName("display_value")
                private var displayValue: String = ""

                @SerializedName("value")
                private var value: String = ""

                /**
                 * Equal when both displayValue and value match. Any other type, null included, is
                 * rejected by the is-check.
                 */
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is AttachedOn) return false

                    if (displayValue != other.displayValue) return false
                    if (value != other.value) return false

                    return true
                }

                /**
                 * Example: displayValue "a" (hash 97) and value "b" (hash 98) give 31*97+98 =
                 * 3105.
                 */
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

        // Its three private fields start as null, and Kotlin gives it a no-arg constructor, so any
        // key Gson does not see stays null. Only the description can be read, through
        // getBackOutPlanDescription. The updater and update time are seen only by equals, hashCode
        // and toString.
        class BackOutPlan {
            @SerializedName("back_out_plan_description")
            private var backOutPlanDescription: String? = null

            @SerializedName("back_out_plan_updated_by")
            private var backOutPlanUpdatedBy: BackOutPlanUpdatedBy? = null

            @SerializedName("back_out_plan_updated_on")
            private var backOutPlanUpdatedOn: BackOutPlanUpdatedOn? = null
            /**
             * A private property generates no getter, so this function is the only public read of
             * the description. It returns null when the key is absent or JSON null.
             */
            fun getBackOutPlanDescription(): String? {
                return backOutPlanDescription
            }

            /**
             * Compares the three nullable fields null-safely. Two plans with no updater and no
             * update time are equal whenever their descriptions match.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is BackOutPlan) return false

                if (backOutPlanDescription != other.backOutPlanDescription) return false
                if (backOutPlanUpdatedBy != other.backOutPlanUpdatedBy) return false
                if (backOutPlanUpdatedOn != other.backOutPlanUpdatedOn) return false

                return true
            }

            /**
             * A null part adds 0. Example: a plan whose only field is description "x" (hash 120)
             * gives 120, then 31*120 = 3720, then 31*3720 = 115320.
             */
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
             * Has the same thirteen keys, defaults and equality rules as AttachedBy, but it is a
             * separate class. An AttachedBy and a BackOutPlanUpdatedBy with identical values are
             * never equal, because each equals rejects the other's type.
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
                 * Uses the same folding as AttachedBy.hashCode, so identical values give identical
                 * hashes across the two classes even though they never compare equal.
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
             * No-arg constructible display/raw pair, so missing keys leave "". Equality and
             * hashing match AttachedOn.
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

                /**
                 * Example: "a" and "b" give 3105, the same value an AttachedOn with those strings
                 * produces.
                 */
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

        // Its initializers give it a no-arg constructor, so a category object without a name key
        // still has a non-null name. Only name is public. deleted and id stay private but count in
        // equals and hashCode.
        class Category {
            @SerializedName("deleted")
            private var deleted: Boolean = false

            @SerializedName("id")
            private var id: String = ""

            @SerializedName("name")
            var name: String = ""


            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Category) return false

                if (deleted != other.deleted) return false
                if (id != other.id) return false
                if (name != other.name) return false

                return true
            }

            /**
             * Example: deleted false (hash 1237), id "7" (hash 55) and name "A" (hash 65) give
             * 1237, then 31*1237+55 = 38402, then 31*38402+65 = 1190527.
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

        // Every value is a constructor parameter with no default, so there is no no-arg
        // constructor and Gson fills the fields without calling the constructor. lastName, mobile,
        // phone and smsMailId are typed Any and keep whatever JSON value arrives, and costPerHour
        // is held as a String. Only name is public.
        class ChangeManager(
                @SerializedName("cost_per_hour" ) private var costPerHour : String,
                @SerializedName("email_id"      ) private var emailId      : String,
                @SerializedName("first_name"    ) private var firstName    : String,
                @SerializedName("id"            ) private var id           : String,
                @SerializedName("last_name"     ) private var lastName     : Any,
                @SerializedName("mobile"        ) private var mobile       : Any,
                @SerializedName("name"          ) var name         : String,
                @SerializedName("phone"         ) private var phone        : Any,
                @SerializedName("photo_url"     ) private var photoUrl     : String,
                @SerializedName("sms_mail_id"   ) private var smsMailId    : Any
        ) {

            /**
             * Compares all ten fields in order. The Any-typed ones use their runtime equals, so a
             * lastName that arrives as a number compares against the other side's number as a
             * Double.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ChangeManager) return false

                if (costPerHour != other.costPerHour) return false
                if (emailId != other.emailId) return false
                if (firstName != other.firstName) return false
                if (id != other.id) return false
                if (lastName != other.lastName) return false
                if (mobile != other.mobile) return false
                if (name != other.name) return false
                if (phone != other.phone) return false
                if (photoUrl != other.photoUrl) return false
                if (smsMailId != other.smsMailId) return false

                return true
            }

            /**
             * Folds the same ten fields as equals with the 31 multiplier. Example: costPerHour "5"
             * (hash 53) and emailId "m" (hash 109) give 53, then 31*53+109 = 1752.
             */
            override fun hashCode(): Int {
                var result = costPerHour.hashCode()
                result = 31 * result + emailId.hashCode()
                result = 31 * result + firstName.hashCode()
                result = 31 * result + id.hashCode()
                result = 31 * result + lastName.hashCode()
                result = 31 * result + mobile.hashCode()
                result = 31 * result + name.hashCode()
                result = 31 * result + phone.hashCode()
                result = 31 * result + photoUrl.hashCode()
                result = 31 * result + smsMailId.hashCode()
                return result
            }

            override fun toString(): String {
                return "ChangeManager(costPerHour=$costPerHour, emailId=$emailId, firstName=$firstName, id=$id, lastName=$lastName, mobile=$mobile, name=$name, phone=$phone, photoUrl=$photoUrl, smsMailId=$smsMailId)"
            }


        }

        // Same ten keys as ChangeManager, but lastName is a String here rather than Any. The two
        // classes never compare equal to each other because each equals checks its own type.
        class ChangeOwner(
                @SerializedName("cost_per_hour" ) private var costPerHour : String,
                @SerializedName("email_id"      ) private var emailId     : String,
                @SerializedName("first_name"    ) private var firstName   : String,
                @SerializedName("id"            ) private var id          : String,
                @SerializedName("last_name"     ) private var lastName    : String,
                @SerializedName("mobile"        ) private var mobile      : Any,
                @SerializedName("name"          ) var name        : String,
                @SerializedName("phone"         ) private var phone       : Any,
                @SerializedName("photo_url"     ) private var photoUrl    : String,
                @SerializedName("sms_mail_id"   ) private var smsMailId   : Any
        ) {

            /**
             * Ten-field comparison in declaration order, returning false at the first difference.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ChangeOwner) return false

                if (costPerHour != other.costPerHour) return false
                if (emailId != other.emailId) return false
                if (firstName != other.firstName) return false
                if (id != other.id) return false
                if (lastName != other.lastName) return false
                if (mobile != other.mobile) return false
                if (name != other.name) return false
                if (phone != other.phone) return false
                if (photoUrl != other.photoUrl) return false
                if (smsMailId != other.smsMailId) return false

                return true
            }

            /**
             * Same folding order as equals. The Any-typed mobile, phone and smsMailId add the hash
             * of whatever runtime type Gson stored.
             */
            override fun hashCode(): Int {
                var result = costPerHour.hashCode()
                result = 31 * result + emailId.hashCode()
                result = 31 * result + firstName.hashCode()
                result = 31 * result + id.hashCode()
                result = 31 * result + lastName.hashCode()
                result = 31 * result + mobile.hashCode()
                result = 31 * result + name.hashCode()
                result = 31 * result + phone.hashCode()
                result = 31 * result + photoUrl.hashCode()
                result = 31 * result + smsMailId.hashCode()
                return result
            }

            override fun toString(): String {
                return "ChangeOwner(costPerHour=$costPerHour, emailId=$emailId, firstName=$firstName, id=$id, lastName=$lastName, mobile=$mobile, name=$name, phone=$phone, photoUrl=$photoUrl, smsMailId=$smsMailId)"
            }


        }

        // isVipUser is a public var, and a Boolean property named with an is-prefix gets a JVM
        // getter also called isVipUser. That would clash with the explicit isVipUser() function
        // below, so @get:JvmName renames the getter to isVipUserFlag. emailId is typed Any here,
        // unlike the String in the other person classes.
        class ChangeRequester(
                @SerializedName("department"    ) private var department   : Any,
                @SerializedName("email_id"      ) private var emailId      : Any,
                @SerializedName("first_name"    ) private var firstName    : String,
                @SerializedName("id"            ) private var id           : String,
                @SerializedName("is_technician" ) private var isTechnician  : Boolean,
                @SerializedName("is_vip_user"   ) @get:JvmName("isVipUserFlag") var isVipUser     : Boolean,
                @SerializedName("job_title"     ) private var jobTitle     : Any,
                @SerializedName("last_name"     ) private var lastName     : Any,
                @SerializedName("mobile"        ) private var mobile       : Any,
                @SerializedName("name"          ) var name         : String,
                @SerializedName("phone"         ) private var phone        : Any,
                @SerializedName("photo_url"     ) private var photoUrl     : String,
                @SerializedName("user_scope"    ) private var userScope    : String
        ) {


            /**
             * Returns the same value as the isVipUser property. Kotlin callers can write either
             * requester.isVipUser or requester.isVipUser(), and Java callers see isVipUserFlag()
             * and isVipUser() as two methods.
             */
            fun isVipUser(): Boolean {
                return isVipUser
            }

            /**
             * Compares all thirteen fields. emailId, department, jobTitle, lastName, mobile and
             * phone are Any, so their comparison depends on the runtime type Gson stored.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ChangeRequester) return false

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
             * Folds the thirteen fields in equals order. Example: isTechnician true adds 1231 and
             * false adds 1237 at its step.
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
                return "ChangeRequester(department=$department, emailId=$emailId, firstName=$firstName, id=$id, isTechnician=$isTechnician, isVipUser=$isVipUser, jobTitle=$jobTitle, lastName=$lastName, mobile=$mobile, name=$name, phone=$phone, photoUrl=$photoUrl, userScope=$userScope)"
            }

        }

        // color, id and preApproved are private and count only in equals, hashCode and toString.
        // name is the only public field.
        class ChangeType(
                @SerializedName("color"        ) private var color       : String,
                @SerializedName("id"           ) private var id          : String,
                @SerializedName("name"         ) var name        : String,
                @SerializedName("pre_approved" ) private var preApproved : Boolean
        ) {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ChangeType) return false

                if (color != other.color) return false
                if (id != other.id) return false
                if (name != other.name) return false
                if (preApproved != other.preApproved) return false

                return true
            }

            /**
             * Example: color "r" (hash 114), id "1" (hash 49), name "N" (hash 78) and preApproved
             * true (hash 1231) give 114, then 3583, then 111151, then 31*111151+1231 = 3446912.
             */
            override fun hashCode(): Int {
                var result = color.hashCode()
                result = 31 * result + id.hashCode()
                result = 31 * result + name.hashCode()
                result = 31 * result + preApproved.hashCode()
                return result
            }

            override fun toString(): String {
                return "ChangeType(color=$color, id=$id, name=$name, preApproved=$preApproved)"
            }


        }

        // All three constructor parameters default to null, so Kotlin also generates a no-arg
        // constructor. Gson uses it, and missing keys stay null. Only the description is readable,
        // through getChecklistDescription.
        class Checklist(
                @SerializedName("checklist_description"  ) private var checklistDescription  : String?           = null,
                @SerializedName("checklist_updated_by"   ) private  var checklistUpdatedBy   : ChecklistUpdatedBy?   = null,
                @SerializedName("checklist_updated_on"   ) private  var checklistUpdatedOn   : ChecklistUpdatedOn?   = null

        ){
            /**
             * The explicit reader for the private description. It returns null when the reply
             * leaves the checklist text out.
             */
            fun getChecklistDescription(): String? {
                return checklistDescription
            }

            /**
             * Null-safe comparison of the description, updater and update time. A checklist with
             * no updater equals another with no updater when the other two fields match.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Checklist) return false

                if (checklistDescription != other.checklistDescription) return false
                if (checklistUpdatedBy != other.checklistUpdatedBy) return false
                if (checklistUpdatedOn != other.checklistUpdatedOn) return false

                return true
            }

            override fun hashCode(): Int {
                var result = checklistDescription?.hashCode() ?: 0
                result = 31 * result + (checklistUpdatedBy?.hashCode() ?: 0)
                result = 31 * result + (checklistUpdatedOn?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "Checklist(checklistDescription=$checklistDescription, checklistUpdatedBy=$checklistUpdatedBy, checklistUpdatedOn=$checklistUpdatedOn)"
            }

            /**
             * Has no defaults, and every field is private, name included. Nothing in it can be
             * read outside its own equals, hashCode and toString.
             */
            class ChecklistUpdatedBy(
                    @SerializedName("department"    ) private var department   : Any,
                    @SerializedName("email_id"      ) private var emailId      : String,
                    @SerializedName("first_name"    ) private var firstName    : String,
                    @SerializedName("id"            ) private var id           : String,
                    @SerializedName("is_technician" ) private var isTechnician  : Boolean,
                    @SerializedName("is_vip_user"   ) private var isVipUser     : Boolean,
                    @SerializedName("job_title"     ) private var jobTitle     : Any,
                    @SerializedName("last_name"     ) private var lastName     : String,
                    @SerializedName("mobile"        ) private var mobile       : Any,
                    @SerializedName("name"          ) private var name         : String,
                    @SerializedName("phone"         ) private var phone        : Any,
                    @SerializedName("photo_url"     ) private var photoUrl     : String,
                    @SerializedName("user_scope"    ) private var userScope    : String
            ) {
                /**
                 * Thirteen-field comparison. It accepts only another ChecklistUpdatedBy, so it
                 * never equals the same person held as an AttachedBy or BackOutPlanUpdatedBy.
                 */
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is ChecklistUpdatedBy) return false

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
                    return "ChecklistUpdatedBy(department=$department, emailId=$emailId, firstName=$firstName, id=$id, isTechnician=$isTechnician, isVipUser=$isVipUser, jobTitle=$jobTitle, lastName=$lastName, mobile=$mobile, name=$name, phone=$phone, photoUrl=$photoUrl, userScope=$userScope)"
                }

            }

            /**
             * A private display/raw pair with no defaults. Example hash: "x" (hash 120) and "y"
             * (hash 121) give 31*120+121 = 3841.
             */
            class ChecklistUpdatedOn(
                    @SerializedName("display_value"  ) private var displayValue  : String,
                    @SerializedName("value"          ) private var value          : String
            ){
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is ChecklistUpdatedOn) return false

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
                    return "ChecklistUpdatedOn(displayValue=$displayValue, value=$value)"
                }

            }
        }

        // Unlike the back-out plan and checklist, its fields are public vals. The updater, update
        // time and closure code can be read directly, and the data class generates equals and
        // hashCode over all four.
        data class CloseDetails(
            @SerializedName("close_details_description")
            val closeDetailsDescription: String?,
            @SerializedName("close_details_updated_by")
            val closeDetailsUpdatedBy: CloseDetailsUpdatedBy?,
            @SerializedName("close_details_updated_on")
            val closeDetailsUpdatedOn: CloseDetailsUpdatedOn?,
            @SerializedName("closure_code")
            val closureCode: ClosureCode?
        ) {
            /**
             * A public data class version of the person record seen elsewhere. Its generated
             * equals compares all thirteen properties, and the Any-typed ones compare by runtime
             * equals.
             */
            data class CloseDetailsUpdatedBy(
                @SerializedName("department")
                val department: Any,
                @SerializedName("email_id")
                val emailId: String,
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
                @SerializedName("user_scope")
                val userScope: String
            )

            /**
             * Public display/raw pair for the close-details update time. Both strings are
             * readable.
             */
            data class CloseDetailsUpdatedOn(
                @SerializedName("display_value")
                val displayValue: String,
                @SerializedName("value")
                val value: String
            )

            /**
             * A public id/name pair for the closure code. Two codes are equal when both strings
             * match.
             */
            data class ClosureCode(
                @SerializedName("id")
                val id: String,
                @SerializedName("name")
                val name: String
            )
        }

        // ciType is non-null and binds only an id. Gson skips JSON keys that have no matching
        // field, so any other keys inside ci_type are dropped.
        data class ConfigurationItem(
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("ci_type")
            val ciType: CiType
        ) {
            data class CiType(
                @SerializedName("id")
                val id: String
            )
        }

        // site is typed Any, so it holds whatever JSON arrives for that key, for example a map for
        // an object. It is not bound to SDPSiteObject as Change.site is.
        data class Group(
            @SerializedName("deleted")
            val deleted: Boolean,
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("site")
            val site: Any
        )

        // Only the description is public. The updater and update time are private and used only by
        // the generated equals, hashCode and toString.
        data class ImpactDetails(
            @SerializedName("impact_details_description") val impactDetailsDescription: String?,
            @SerializedName("impact_details_updated_by") private val impactDetailsUpdatedBy: ImpactDetailsUpdatedBy?,
            @SerializedName("impact_details_updated_on") private val impactDetailsUpdatedOn: ImpactDetailsUpdatedOn?,
        ) {
            /**
             * All thirteen fields are private, so this record adds to the parent's equality and
             * printed form but exposes nothing.
             */
            data class ImpactDetailsUpdatedBy(
                @SerializedName("department") private val department: Any,
                @SerializedName("email_id") private val emailId: String,
                @SerializedName("first_name") private val firstName: String,
                @SerializedName("id") private val id: String,
                @SerializedName("is_technician") private val isTechnician: Boolean,
                @SerializedName("is_vip_user") private val isVipUser: Boolean,
                @SerializedName("job_title") private val jobTitle: Any,
                @SerializedName("last_name") private val lastName: String,
                @SerializedName("mobile") private val mobile: Any,
                @SerializedName("name") private val name: String,
                @SerializedName("phone") private val phone: Any,
                @SerializedName("photo_url") private val photoUrl: String,
                @SerializedName("user_scope") private val userScope: String,
            )

            data class ImpactDetailsUpdatedOn(
                @SerializedName("display_value") private val displayValue: String,
                @SerializedName("value") private val value: String,
            )
        }

        // color and name are public and id is private. Two priorities with the same color and name
        // but different ids compare unequal.
        data class Priority(
            @SerializedName("color") val color: String,
            @SerializedName("id") private val id: String,
            @SerializedName("name") val name: String,
        )

        // Only name can be read. The private id still takes part in equality.
        data class ReasonForChange(
            @SerializedName("id") private val id: String,
            @SerializedName("name") val name: String,
        )

        // releases is private and typed Any. Gson stores a JSON array as a list and a JSON object
        // as a map, and since no accessor exists, only equals, hashCode and toString see the
        // value.
        data class Rel(
            @SerializedName("releases") private val releases: Any,
        )

        // Its start, end and update times reuse SDPDateObject instead of a local display/raw
        // class. The scheduled and actual times and the description are public; the updater and
        // update time are private.
        data class ReleaseDetails(
            @SerializedName("release_actual_end") val releaseActualEnd: SDPDateObject?,
            @SerializedName("release_actual_start") val releaseActualStart: SDPDateObject?,
            @SerializedName("release_details_description") val releaseDetailsDescription: String?,
            @SerializedName("release_details_updated_by") private val releaseDetailsUpdatedBy: ReleaseDetailsUpdatedBy?,
            @SerializedName("release_details_updated_on") private val releaseDetailsUpdatedOn: SDPDateObject?,
            @SerializedName("release_scheduled_end") val releaseScheduledEnd: SDPDateObject?,
            @SerializedName("release_scheduled_start") val releaseScheduledStart: SDPDateObject?,
        ) {
            /**
             * A fully private person record. It contributes to ReleaseDetails equality and
             * toString only.
             */
            data class ReleaseDetailsUpdatedBy(
                @SerializedName("department") private val department: Any,
                @SerializedName("email_id") private val emailId: String,
                @SerializedName("first_name") private val firstName: String,
                @SerializedName("id") private val id: String,
                @SerializedName("is_technician") private val isTechnician: Boolean,
                @SerializedName("is_vip_user") private val isVipUser: Boolean,
                @SerializedName("job_title") private val jobTitle: Any,
                @SerializedName("last_name") private val lastName: String,
                @SerializedName("mobile") private val mobile: Any,
                @SerializedName("name") private val name: String,
                @SerializedName("phone") private val phone: Any,
                @SerializedName("photo_url") private val photoUrl: String,
                @SerializedName("user_scope") private val userScope: String,
            )
        }

        // All four parameters have defaults, so it has a no-arg constructor and missing keys stay
        // null. nextReviewOn and the description are public vars that can be reassigned after
        // parsing, which changes this object's equality and hash.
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
             * displayValue is a public var and value is private, so readers see only the formatted
             * next-review text.
             */
            data class NextReviewOn(
                @SerializedName("display_value")
                var displayValue: String,
                @SerializedName("value")
                private var value: String
            )

            /**
             * Only isTechnician and isVipUser have defaults, so there is no no-arg constructor and
             * Gson fills the fields without running it. Those two flags still read as false when
             * missing, because false is the JVM default for a boolean field.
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
             * A private display/raw pair for the review update time. It is visible only through
             * the parent's equality and toString.
             */
            data class ReviewDetailsUpdatedOn(
                @SerializedName("display_value")
                private var displayValue: String,
                @SerializedName("value")
                private var value: String
            )
        }

        // name is a public var and id is private. Reassigning name changes the risk's equality and
        // hash.
        data class Risk(
            @SerializedName("id")
            private var id: String,
            @SerializedName("name")
            var name: String
        )

        // Inside this class the name Role resolves to the nested Role declared below, not to this
        // outer class. So the role property holds the role descriptor, and user holds the person
        // assigned to it.
        data class Role(
            @SerializedName("id")
            private var id: String,
            @SerializedName("role")
            var role: Role,
            @SerializedName("user")
            var user: User
        ) {
            /**
             * Both id and name are public here, unlike most id/name pairs in this file.
             * internalName and userType are private.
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
             * Unlike the other person records, jobTitle, mobile and phone are Strings and
             * department is a structured Department rather than Any. name is the only public
             * field.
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
                // Binds the department as an object whose site is itself a nested object. All of
                // its fields are private.
                data class Department(
                    @SerializedName("id")
                    private var id: String,
                    @SerializedName("name")
                    private var name: String,
                    @SerializedName("site")
                    private var site: Site
                ) {
                    /**
                     * The deleted default does not apply under Gson, because the class has no
                     * no-arg constructor. A missing deleted key still reads as false, since that
                     * is the JVM default for a boolean field.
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

        // Only the description is public. The updater and update time are private and count only
        // in the generated equals, hashCode and toString.
        data class RollOutPlan(
            @SerializedName("roll_out_plan_description")
            val rollOutPlanDescription: String?,
            @SerializedName("roll_out_plan_updated_by")
            private val rollOutPlanUpdatedBy: RollOutPlanUpdatedBy?,
            @SerializedName("roll_out_plan_updated_on")
            private val rollOutPlanUpdatedOn: RollOutPlanUpdatedOn?
        ) {
            /**
             * A fully private person record with no defaults. It adds to RollOutPlan equality and
             * output only.
             */
            data class RollOutPlanUpdatedBy(
                @SerializedName("department")
                private val department: Any,
                @SerializedName("email_id")
                private val emailId: String,
                @SerializedName("first_name")
                private val firstName: String,
                @SerializedName("id")
                private val id: String,
                @SerializedName("is_technician")
                private val isTechnician: Boolean,
                @SerializedName("is_vip_user")
                private val isVipUser: Boolean,
                @SerializedName("job_title")
                private val jobTitle: Any,
                @SerializedName("last_name")
                private val lastName: String,
                @SerializedName("mobile")
                private val mobile: Any,
                @SerializedName("name")
                private val name: String,
                @SerializedName("phone")
                private val phone: Any,
                @SerializedName("photo_url")
                private val photoUrl: String,
                @SerializedName("user_scope")
                private val userScope: String
            )
            /**
             * A private display/raw pair for the roll-out update time.
             */
            data class RollOutPlanUpdatedOn(
                @SerializedName("display_value")
                private val displayValue: String,
                @SerializedName("value")
                private val value: String
            )
        }

        // Only displayValue is public, so callers get the formatted end time. The raw value still
        // affects equality.
        data class ScheduledEndTime(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            private val value: String
        )

        // Same shape as ScheduledEndTime: public displayValue, private raw value that still counts
        // in equality.
        data class ScheduledStartTime(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            private val value: String
        )

        // Only name is public. sortIndex binds a JSON number to an Int, and it reads as 0 when the
        // key is missing.
        data class Service(
            @SerializedName("id")
            private val id: String,
            @SerializedName("inactive")
            private val inactive: Boolean,
            @SerializedName("name")
            val name: String,
            @SerializedName("sort_index")
            private val sortIndex: Int
        )

        // The only Parcelable type in the file. @Parcelize generates the Parcel writing and
        // reading for all four constructor properties, the private stage included. It overrides id
        // and name from SDPObjectFaFr, so a Status can be passed wherever that interface is
        // expected.
        @Parcelize
        data class Status(
            @SerializedName("id")
            override val id: String,
            @SerializedName("internal_name")
            val internalName: String,
            @SerializedName("name")
            override val name: String,
            @SerializedName("stage")
            private val stage: Stage
        ) : Parcelable, SDPObjectFaFr {
            /**
             * Must be Parcelable itself so that Status can write it into the same Parcel. Its
             * private id is written and read back like any other constructor property.
             */
            @Parcelize
            data class Stage(
                @SerializedName("id")
                private val id: String
            ) : Parcelable
        }

        // Only name is public. The private id still separates otherwise equal subcategories.
        data class Subcategory(
            @SerializedName("id")
            private val id: String,
            @SerializedName("name")
            val name: String
        )

        // id and name are public and inactive is private. Change declares template as non-null.
        data class Template(
            @SerializedName("id")
            val id: String,
            @SerializedName("inactive")
            private val inactive: Boolean,
            @SerializedName("name")
            val name: String
        )

        // Every parameter has a default of null, so Gson can call the no-arg constructor and unset
        // keys stay null. The actual and scheduled UAT times reuse SDPDateObject and are public
        // vars. The updater and update time are private.
        data class UatDetails(
            @SerializedName("uat_actual_end")
            var uatActualEnd: SDPDateObject? = null,
            @SerializedName("uat_actual_start")
            var uatActualStart: SDPDateObject? = null,
            @SerializedName("uat_details_description")
            var uatDetailsDescription: String? = null,
            @SerializedName("uat_details_updated_by")
            private var uatDetailsUpdatedBy: UatDetailsUpdatedBy? = null,
            @SerializedName("uat_details_updated_on")
            private var uatDetailsUpdatedOn: SDPDateObject? = null,
            @SerializedName("uat_scheduled_end")
            var uatScheduledEnd: SDPDateObject? = null,
            @SerializedName("uat_scheduled_start")
            var uatScheduledStart: SDPDateObject? = null
        ) {
            /**
             * Every field has a default, so it has a no-arg constructor and Gson overwrites only
             * the keys present. The Any-typed department, jobTitle, mobile and phone start as a
             * fresh Any() and keep it when their keys are missing.
             */
            data class UatDetailsUpdatedBy(
                @SerializedName("department")
                private var department: Any = Any(),
                @SerializedName("email_id")
                private var emailId: String = "",
                @SerializedName("first_name")
                private var firstName: String = "",
                @SerializedName("id")
                private var id: String = "",
                @SerializedName("is_technician")
                private var isTechnician: Boolean = false,
                @SerializedName("is_vip_user")
                private var isVipUser: Boolean = false,
                @SerializedName("job_title")
                private var jobTitle: Any = Any(),
                @SerializedName("last_name")
                private var lastName: String = "",
                @SerializedName("mobile")
                private var mobile: Any = Any(),
                @SerializedName("name")
                private var name: String = "",
                @SerializedName("phone")
                private var phone: Any = Any(),
                @SerializedName("photo_url")
                private var photoUrl: String = "",
                @SerializedName("user_scope")
                private var userScope: String = ""
            )
        }

        // Both defaults make a no-arg constructor, so a missing name stays "". name is a public
        // var.
        data class Urgency(
            @SerializedName("id")
            private var id: String = "",
            @SerializedName("name")
            var name: String = ""
        )

        // All-default fields give a no-arg constructor. allowedStagesConfig is bound as a plain
        // String, and only name is public.
        data class Workflow(
            @SerializedName("allowed_stages_config")
            private var allowedStagesConfig: String = "",
            @SerializedName("id")
            private var id: String = "",
            @SerializedName("name")
            var name: String = "",
            @SerializedName("validated")
            private var validated: Boolean = false
        )

        // Here Status resolves to the nested WorkflowInstanceDetails.Status below, not to
        // Change.Status. The default Status() builds that nested type, so status keeps its own
        // default instance when the key is missing.
        data class WorkflowInstanceDetails(
            @SerializedName("id")
            private var id: String = "",
            @SerializedName("status")
            private var status: Status = Status()
        ) {

            /**
             * An all-default id/name pair, private on both fields. It is distinct from the
             * Parcelable Change.Status.
             */
            data class Status(
                @SerializedName("id")
                private var id: String = "",
                @SerializedName("name")
                private var name: String = ""
            )
        }
    }

    /**
     * The paging block. hasMoreRows is the only public field and reads false when the key is
     * missing, because the all-default constructor is a no-arg one that Gson calls first. rowCount
     * and startIndex are private and only affect equality and toString.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean = false,
        @SerializedName("row_count")
        private var rowCount: Int = 0,
        @SerializedName("start_index")
        private var startIndex: Int = 0
    )
}
