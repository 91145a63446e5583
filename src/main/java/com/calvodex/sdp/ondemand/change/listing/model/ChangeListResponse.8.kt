/*
 * Describes the JSON shape of a change-list reply so Gson can map it onto Kotlin objects, matching
 * each @SerializedName key to a field. ChangeListResponse only groups the types; Change holds one
 * change's fields, and each nested type is one JSON object inside it. Gson sets the fields by
 * reflection, including private ones, so a field's visibility decides only what other Kotlin code
 * can read. Only Status and its Stage can be written into a Parcel.
 */
package com.calvodex.sdp.ondemand.change.listing.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import kotlinx.parcelize.Parcelize

class ChangeListResponse {
    /**
     * Every constructor property is private, so Kotlin code outside Change cannot read these
     * values directly; Gson can still fill them by reflection.
     */
    class Change(
        @SerializedName("change_type")
        private val changeType: ChangeType?,
        @SerializedName("id")
        private val id: String,
        @SerializedName("is_advanced")
        private val isAdvanced: Boolean?,
        @SerializedName("roll_out_plan")
        private val rollOutPlan: RollOutPlan?,
        @SerializedName("stage")
        private val stage: ChangeAllowedStagesListResponse.AllowedStage?,
        @SerializedName("status")
        private val status: Status?,
        @SerializedName("subcategory")
        private val subcategory: Subcategory?,
        @SerializedName("template")
        private val template: Template,
        @SerializedName("urgency")
        private val urgency: Urgency?,
    ) {
        data class ChangeType(
            @SerializedName("id")
            val id: String?,
            @SerializedName("name")
            val name: String?
        )

        /**
         * Only the description is public; who made the last update and when it happened stay
         * private to this class.
         */
        data class RollOutPlan(
            @SerializedName("roll_out_plan_description")
            val rollOutPlanDescription: String?,
            @SerializedName("roll_out_plan_updated_by")
            private val rollOutPlanUpdatedBy: RollOutPlanUpdatedBy?,
            @SerializedName("roll_out_plan_updated_on")
            private val rollOutPlanUpdatedOn: RollOutPlanUpdatedOn?
        ) {
            /**
             * Department, job title, mobile and phone are typed Any, so Gson stores whatever JSON
             * value arrives, such as a string, number, map or null.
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
             * Holds the same moment twice: display_value is text ready to show, while value is the
             * raw form.
             */
            data class RollOutPlanUpdatedOn(
                @SerializedName("display_value")
                private val displayValue: String,
                @SerializedName("value")
                private val value: String
            )
        }

        /**
         * Only displayValue is public, so callers see the formatted end time and not the raw
         * value.
         */
        data class ScheduledEndTime(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            private val value: String
        )

        data class ScheduledStartTime(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            private val value: String
        )

        /**
         * Only name is public; id, the inactive flag and sort_index stay private.
         */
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
             * Status contains a Stage, so Stage must also be Parcelable for the generated Status
             * Parcel code to write it.
             */
            @Parcelize
            data class Stage(
                @SerializedName("id")
                private val id: String
            ) : Parcelable
        }

        data class Subcategory(
            @SerializedName("id")
            private val id: String,
            @SerializedName("name")
            val name: String
        )

        /**
         * Unlike most fields in Change, template is declared non-nullable in Kotlin, while id and
         * name are its only public properties.
         */
        data class Template(
            @SerializedName("id")
            val id: String,
            @SerializedName("inactive")
            private val inactive: Boolean,
            @SerializedName("name")
            val name: String
        )
    }

}
