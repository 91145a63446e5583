/*
 * Describes the JSON body of an asset acknowledgment response so that Gson can turn it into Kotlin
 * objects, with each property bound to its JSON key through @SerializedName. The top-level class
 * holds three optional parts: the details, the form and the response status. Both the details and
 * the form carry a list of per-asset entries of the same AcknowledgementAsset type, whose nested
 * classes mirror the nested JSON objects. There is no logic beyond what data classes generate, so
 * equals, hashCode and copy cover every constructor property.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.apiservice.model.BaseResponse

/**
 * Each part is nullable, so a body that carries only "details" or only "form" still parses, and
 * callers must null-check the part they read.
 */
data class AssetAcknowledgmentDetailsResponse(
    @SerializedName("details")
    val viewAcknowledgementDetails: ViewAcknowledgementDetails?,
    @SerializedName("form")
    val acknowledgementForm: AcknowledgementForm?,
    @SerializedName("response_status")
    val responseStatus: BaseResponse?
) {
    /**
     * Dates here use SDPDateObject, while each asset entry uses its own display_value/value string
     * pairs, so the two levels cannot be read the same way.
     */
    data class ViewAcknowledgementDetails(
        @SerializedName("form_content")
        val formContent: String,
        @SerializedName("comments")
        val comments: String?,
        @SerializedName("received_on")
        val receivedOn: SDPDateObject?,
        @SerializedName("responded_on")
        val respondedOn: SDPDateObject?,
        @SerializedName("assets")
        val acknowledgementAsset: List<AcknowledgementAsset>?
    )


    /**
     * Gson fills these classes without calling the Kotlin constructor, because no no-arg
     * constructor exists. A missing "form_content" therefore leaves formContent null despite its
     * non-null type, and a missing boolean becomes false.
     */
    data class AcknowledgementForm(
        @SerializedName("form_content")
        val formContent: String,
        @SerializedName("display_digital_sign")
        val displayDigitalSign: Boolean,
        @SerializedName("digital_sign_mandatory")
        val digitalSignMandatory: Boolean,
        @SerializedName("acceptance_text")
        val acceptanceText: String?,
        @SerializedName("denial_text")
        val denialText: String?,
        @SerializedName("assets")
        val acknowledgementAsset: List<AcknowledgementAsset>?,
        @SerializedName("id")
        val id: String?,
        @SerializedName("status")
        val status: Status?
    ) {
        /**
         * This Status has non-null internalName, name and id, unlike the all-nullable
         * AcknowledgementAsset.Status with the same simple name, so the two are separate types and
         * one cannot be assigned to the other.
         */
        data class Status(
            @SerializedName("internal_name")
            val internalName: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("description")
            val description: String?,
            @SerializedName("id")
            val id: String
        )
    }

    /**
     * Only id is non-null here. Inside this class the name Status resolves to its own nested
     * Status, not AcknowledgementForm.Status.
     */
    data class AcknowledgementAsset(
        @SerializedName("acknowledgement")
        val acknowledgement: Acknowledgement?,
        @SerializedName("acknowledgement_id")
        val acknowledgementId: AcknowledgementId?,
        @SerializedName("asset")
        val asset: Asset?,
        @SerializedName("comments")
        val comments: String?,
        @SerializedName("id")
        val id: String,
        @SerializedName("mode_of_acknowledgement")
        val modeOfAcknowledgement: ModeOfAcknowledgement?,
        @SerializedName("received_on")
        val receivedOn: ReceivedOn?,
        @SerializedName("reminded_on")
        val remindedOn: RemindedOn?,
        @SerializedName("responded_by")
        val respondedBy: RespondedBy?,
        @SerializedName("responded_on")
        val respondedOn: RespondedOn?,
        @SerializedName("status")
        val status: Status?
    ) {
        /**
         * Its status and user fields hold only an id, so any names or descriptions must come from
         * other parts of the response.
         */
        data class Acknowledgement(
            @SerializedName("attachment")
            val attachment: String?,
            @SerializedName("display_id")
            val displayId: DisplayId?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("status")
            val status: Status?,
            @SerializedName("user")
            val user: User?
        ) {
            /**
             * The same display_value/value shape recurs in AcknowledgementId, ReceivedOn,
             * RemindedOn and RespondedOn as separate classes, so equal contents in two of them are
             * still not equal objects.
             */
            data class DisplayId(
                @SerializedName("display_value")
                val displayValue: String?,
                @SerializedName("value")
                val value: String?
            )

            /**
             * The innermost nested class wins name lookup, so the status property of
             * Acknowledgement is this id-only Status, not the one in AcknowledgementAsset.
             */
            data class Status(
                @SerializedName("id")
                val id: String?
            )

            /**
             * Holds only the user id; the full person record appears only through respondedBy.
             */
            data class User(
                @SerializedName("id")
                val id: String?
            )
        }

        /**
         * Declared as an object with display_value and value, not a plain string, so the JSON must
         * send an object under "acknowledgement_id".
         */
        data class AcknowledgementId(
            @SerializedName("display_value")
            val displayValue: String?,
            @SerializedName("value")
            val value: String?
        )

        /**
         * Because customer is typed Any?, Gson gives a String, Double, Boolean, LinkedTreeMap or
         * ArrayList depending on the JSON value, and null when it is absent or null.
         */
        data class Asset(
            @SerializedName("customer")
            val customer: Any?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("name")
            val name: String?,
            @SerializedName("site")
            val site: Site?
        ) {
            /**
             * The site property of Asset resolves to this id-only Site.
             */
            data class Site(
                @SerializedName("id")
                val id: String?
            )
        }

        /**
         * Both fields are nullable, so an entry with no mode still deserializes.
         */
        data class ModeOfAcknowledgement(
            @SerializedName("id")
            val id: String?,
            @SerializedName("name")
            val name: String?
        )

        /**
         * Both strings come straight from the JSON without being parsed into a date type.
         */
        data class ReceivedOn(
            @SerializedName("display_value")
            val displayValue: String?,
            @SerializedName("value")
            val value: String?
        )

        /**
         * Same shape as ReceivedOn but a distinct type under the "reminded_on" key.
         */
        data class RemindedOn(
            @SerializedName("display_value")
            val displayValue: String?,
            @SerializedName("value")
            val value: String?
        )

        /**
         * The Any? fields (costPerHour, customer, smsMail, smsMailId) take whatever structure Gson
         * builds from the JSON value, so callers must check the runtime type before use.
         */
        data class RespondedBy(
            @SerializedName("contact_info_id")
            val contactInfoId: String?,
            @SerializedName("cost_per_hour")
            val costPerHour: Any?,
            @SerializedName("customer")
            val customer: Any?,
            @SerializedName("department")
            val department: Department?,
            @SerializedName("email_id")
            val emailId: String?,
            @SerializedName("employee_id")
            val employeeId: String?,
            @SerializedName("first_name")
            val firstName: String?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("is_technician")
            val isTechnician: Boolean?,
            @SerializedName("is_vip_user")
            val isVipUser: Boolean?,
            @SerializedName("job_title")
            val jobTitle: String?,
            @SerializedName("last_name")
            val lastName: String?,
            @SerializedName("mobile")
            val mobile: String?,
            @SerializedName("name")
            val name: String?,
            @SerializedName("phone")
            val phone: String?,
            @SerializedName("photo_url")
            val photoUrl: String?,
            @SerializedName("site")
            val site: Site?,
            @SerializedName("sms_mail")
            val smsMail: Any?,
            @SerializedName("sms_mail_id")
            val smsMailId: Any?,
            @SerializedName("user_scope")
            val userScope: String?
        ) {
            // Inside Department, the name Site resolves to Department.Site below, not the
            // RespondedBy.Site declared after it.
            data class Department(
                @SerializedName("id")
                val id: String?,
                @SerializedName("name")
                val name: String?,
                @SerializedName("site")
                val site: Site?
            ) {
                /**
                 * Has the same fields as RespondedBy.Site but is a separate type, so values cannot
                 * be passed between the two without copying field by field.
                 */
                data class Site(
                    @SerializedName("customer")
                    val customer: Any?,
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

            // RespondedBy.site binds to this class because it is the nearest Site in scope.
            data class Site(
                @SerializedName("customer")
                val customer: Any?,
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

        /**
         * Has the same display_value/value shape as ReceivedOn and is read from "responded_on".
         */
        data class RespondedOn(
            @SerializedName("display_value")
            val displayValue: String?,
            @SerializedName("value")
            val value: String?
        )

        /**
         * All fields are nullable, so a status object with only an id still parses.
         */
        data class Status(
            @SerializedName("description")
            val description: String?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("internal_name")
            val internalName: String?,
            @SerializedName("name")
            val name: String?
        )
    }
}
