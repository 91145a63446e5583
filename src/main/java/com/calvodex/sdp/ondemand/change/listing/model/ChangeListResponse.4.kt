/*
 * Maps a JSON change-list response onto Kotlin objects through Gson. The outer class takes the
 * cr_list array and the response_status object, and the nested classes model one change, its
 * people, its type and its checklist. Gson fills the private fields by reflection, so data only
 * flows inward from JSON, and the few getters (names, the VIP flag, the checklist description) are
 * the only read paths. The person, type and checklist classes define equals, hashCode and toString
 * over all their fields in one matching order, so their hashes stay consistent with equality.
 */
package com.calvodex.sdp.ondemand.change.listing.model

import com.google.gson.annotations.SerializedName
import java.util.Objects

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, and Gson uses it.
 * When the JSON omits cr_list or response_status, changeList or responseStatus stays null, so
 * callers must null-check both. An empty cr_list array yields an empty list, not null.
 */
class ChangeListResponse(
        @SerializedName("cr_list"  ) var changeList : ArrayList<Change>? = null,
        @SerializedName("response_status"  ) var responseStatus : ResponseStatus?      = null

) {

    /**
     * Groups approval details under the keys id, approvals_data, approver_state, approval_stage,
     * approval_status and user_can_act_as. None of the outer class's properties has this type, so
     * decoding a ChangeListResponse never builds one. approverState is declared non-null, but with
     * no no-argument constructor Gson allocates the object without running the constructor, so a
     * missing approver_state key still leaves it null.
     */
    class ChangeData(
            @SerializedName("id"              ) var id             : String?,
            @SerializedName("approvals_data"  ) var approvalsData  : ApprovalsData?,
            @SerializedName("approver_state"  ) var approverState  : ApproverStates  ,
            @SerializedName("approval_stage"  ) var approvalStages   : ApprovalStagesX?,
            @SerializedName("approval_status" ) var approvalsStatus : ApprovalsStatus?,
            @SerializedName("user_can_act_as" ) var userCanActAs    : String?
    )
    {
    }



    /**
     * Missing keys keep their defaults because Gson goes through the generated no-argument
     * constructor. messages starts as an empty list, but an explicit JSON null for messages is
     * still written into it by reflection, despite the non-null type.
     */
    class ResponseStatus(@SerializedName("status_code" ) var statusCode : Int?      = null,
                         @SerializedName("status"      ) var status      : String?    = null,
                         @SerializedName("messages"    ) var messages    : ArrayList<Messages> = arrayListOf(),
                         @SerializedName("error_code"  ) var errorCode   : String?    = null)

    /**
     * One entry of cr_list. Only checklist and id are mapped, and Gson ignores any other keys in
     * the entry. The classes nested below are nested rather than inner, so none is tied to a
     * Change instance, and only Checklist is reached from Change's own fields.
     */
    class Change(
            @SerializedName("checklist"  ) private var checklist  : Checklist?,
            @SerializedName("id"         ) private var id         : String,

            ) {

        /**
         * Fields typed Any (lastName, mobile, phone, smsMailId) take whatever JSON value appears.
         * Gson turns a string into String, a number into Double, an object into a map and null
         * into null, so equality on these fields follows those runtime types.
         */
        class ChangeManager(
                @SerializedName("cost_per_hour" ) private var costPerHour : String,
                @SerializedName("email_id"      ) private var emailId      : String,
                @SerializedName("first_name"    ) private var firstName    : String,
                @SerializedName("id"            ) private var id           : String,
                @SerializedName("last_name"     ) private var lastName     : Any,
                @SerializedName("mobile"        ) private var mobile       : Any,
                @SerializedName("name"          ) private var name         : String,
                @SerializedName("phone"         ) private var phone        : Any,
                @SerializedName("photo_url"     ) private var photoUrl     : String,
                @SerializedName("sms_mail_id"   ) private var smsMailId    : Any
        ) {
            /**
             * Only read path for this person; every other field stays private.
             */
            fun getName(): String {
                return name
            }

            /**
             * The identity check is a shortcut; then each field is compared in declaration order,
             * and the first mismatch returns false. Kotlin's != is null-safe, so a field Gson left
             * null compares equal only to another null.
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
             * Combines field hashes in the same order equals checks them, multiplying the running
             * value by 31 before each add, so equal objects always hash alike. It calls hashCode
             * directly on each field, so a field left null because its key was absent throws
             * NullPointerException here, unlike in equals.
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

            /**
             * Prints every field, including email and phone values, so logging this object writes
             * those contact details out.
             */
            override fun toString(): String {
                return "ChangeManager(costPerHour=$costPerHour, emailId=$emailId, firstName=$firstName, id=$id, lastName=$lastName, mobile=$mobile, name=$name, phone=$phone, photoUrl=$photoUrl, smsMailId=$smsMailId)"
            }


        }

        /**
         * Same layout as ChangeManager except that lastName is a String, so a JSON object or array
         * for last_name makes Gson fail the decode instead of storing it.
         */
        class ChangeOwner(
                @SerializedName("cost_per_hour" ) private var costPerHour : String,
                @SerializedName("email_id"      ) private var emailId     : String,
                @SerializedName("first_name"    ) private var firstName   : String,
                @SerializedName("id"            ) private var id          : String,
                @SerializedName("last_name"     ) private var lastName    : String,
                @SerializedName("mobile"        ) private var mobile      : Any,
                @SerializedName("name"          ) private var name        : String,
                @SerializedName("phone"         ) private var phone       : Any,
                @SerializedName("photo_url"     ) private var photoUrl    : String,
                @SerializedName("sms_mail_id"   ) private var smsMailId   : Any
        ) {
            fun getName(): String {
                return name
            }

            /**
             * The field order here matches hashCode below. Keep the two lists in step when adding
             * a field, or equal owners could hash differently.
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
             * Int arithmetic wraps silently on overflow, so results may be negative; only
             * consistency with equals matters.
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

        /**
         * Unlike the manager and owner records, this one carries department, technician and VIP
         * flags, job title and user scope, and has no cost_per_hour or sms_mail_id. emailId is
         * typed Any here, while ChecklistUpdatedBy, which has the same keys, types it String.
         */
        class ChangeRequester(
                @SerializedName("department"    ) private var department   : Any,
                @SerializedName("email_id"      ) private var emailId      : Any,
                @SerializedName("first_name"    ) private var firstName    : String,
                @SerializedName("id"            ) private var id           : String,
                @SerializedName("is_technician" ) private var isTechnician  : Boolean,
                @SerializedName("is_vip_user"   ) private var isVipUser     : Boolean,
                @SerializedName("job_title"     ) private var jobTitle     : Any,
                @SerializedName("last_name"     ) private var lastName     : Any,
                @SerializedName("mobile"        ) private var mobile       : Any,
                @SerializedName("name"          ) private var name         : String,
                @SerializedName("phone"         ) private var phone        : Any,
                @SerializedName("photo_url"     ) private var photoUrl     : String,
                @SerializedName("user_scope"    ) private var userScope    : String
        ) {

            fun getName(): String {
                return name
            }

            /**
             * A missing is_vip_user key leaves this at false. Gson bypasses the constructor, so
             * the primitive field keeps its zero value.
             */
            fun isVipUser(): Boolean {
                return isVipUser
            }

            /**
             * Booleans compare by value, while Any fields use the runtime type's equals. A phone
             * decoded as Double 5.0 therefore never equals one decoded as String "5".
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
             * Booleans add Boolean.hashCode, 1231 for true and 1237 for false, so two requesters
             * differing only in isVipUser still hash differently.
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

        class ChangeType(
                @SerializedName("color"        ) private var color       : String,
                @SerializedName("id"           ) private var id          : String,
                @SerializedName("name"         ) private var name        : String,
                @SerializedName("pre_approved" ) private var preApproved : Boolean
        ) {
            fun getName(): String {
                return name
            }

            /**
             * All four fields must match, including color, so two types with the same id but
             * different colors are unequal.
             */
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
             * Example: color "a", id "b", name "c" and preApproved true give 97, then 31*97+98 =
             * 3105, then 31*3105+99 = 96354, then 31*96354+1231 = 2988205.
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

        /**
         * All three fields default to null, so Gson uses the generated no-argument constructor and
         * absent keys stay null.
         */
        class Checklist(
                @SerializedName("checklist_description"  ) private var checklistDescription  : String?           = null,
                @SerializedName("checklist_updated_by"   ) private  var checklistUpdatedBy   : ChecklistUpdatedBy?   = null,
                @SerializedName("checklist_updated_on"   ) private  var checklistUpdatedOn   : ChecklistUpdatedOn?   = null

        ){
            /**
             * Only accessor; returns null when checklist_description is absent or null in the
             * JSON.
             */
            fun getChecklistDescription(): String? {
                return checklistDescription
            }

            /**
             * Delegates to the equals of ChecklistUpdatedBy and ChecklistUpdatedOn, so it compares
             * nested contents, not references.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Checklist) return false

                if (checklistDescription != other.checklistDescription) return false
                if (checklistUpdatedBy != other.checklistUpdatedBy) return false
                if (checklistUpdatedOn != other.checklistUpdatedOn) return false

                return true
            }

            /**
             * Null fields contribute 0 through the elvis operator, so a checklist with all three
             * fields null hashes to 0. The nested hashCode calls run only for non-null values.
             */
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
             * Same keys as ChangeRequester, but emailId and lastName are String here, and no
             * getter exposes any field.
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

                /**
                 * Objects.hashCode gives 0 for null, so this hash does not throw when Gson left a
                 * field null, unlike the direct hashCode calls in the sibling classes.
                 */
                override fun hashCode(): Int {
                    var result = Objects.hashCode(department)
                    result = 31 * result + Objects.hashCode(emailId)
                    result = 31 * result + Objects.hashCode(firstName)
                    result = 31 * result + Objects.hashCode(id)
                    result = 31 * result + isTechnician.hashCode()
                    result = 31 * result + isVipUser.hashCode()
                    result = 31 * result + Objects.hashCode(jobTitle)
                    result = 31 * result + Objects.hashCode(lastName)
                    result = 31 * result + Objects.hashCode(mobile)
                    result = 31 * result + Objects.hashCode(name)
                    result = 31 * result + Objects.hashCode(phone)
                    result = 31 * result + Objects.hashCode(photoUrl)
                    result = 31 * result + Objects.hashCode(userScope)
                    return result
                }

                override fun toString(): String {
                    return "ChecklistUpdatedBy(department=$department, emailId=$emailId, firstName=$firstName, id=$id, isTechnician=$isTechnician, isVipUser=$isVipUser, jobTitle=$jobTitle, lastName=$lastName, mobile=$mobile, name=$name, phone=$phone, photoUrl=$photoUrl, userScope=$userScope)"
                }

            }

            /**
             * Holds the update time as a display string plus its raw value, both kept exactly as
             * sent; nothing here parses them into a date.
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

                /**
                 * Example: displayValue "a" (97) and value "b" (98) hash to 31*97+98 = 3105.
                 */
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

    }
}
