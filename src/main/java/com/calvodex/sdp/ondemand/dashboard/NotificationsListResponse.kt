/*
 * Describes the JSON of a notification list response, with each property bound by Gson through its
 * SerializedName key. The list can be null when the key is absent, and the response status stays
 * an unparsed JsonElement. Notification and its nested Entity and User are Parcelable through the
 * Parcelize plugin, so a single notification can travel in a Bundle or Intent. The only mutable
 * field is the viewed flag, which markViewed sets.
 */
package com.calvodex.sdp.ondemand.dashboard

import android.os.Parcelable
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.ListInfo
import com.calvodex.sdp.ondemand.SDPDateObject
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

data class NotificationsListResponse(
    @SerializedName("list_info")
    val listInfo: ListInfo,

    @SerializedName("push_notifications")
    val notifications: List<Notification>?,

    @SerializedName("response_status")
    val responseStatus: JsonElement,
) {
    /**
     * Gson fills fields reflectively without running Kotlin null checks, so a property typed
     * non-null, such as description, still holds null when the JSON omits it, and the failure only
     * appears where the value is used.
     */
    @Parcelize
    data class Notification(
        @SerializedName("description")
        val description: String,

        @SerializedName("entity")
        val entity: Entity,

        @SerializedName("id")
        val id: String,

        @SerializedName("is_viewed")
        var isViewed: Boolean,

        @SerializedName("module_id")
        val moduleId: String,

        @SerializedName("module_name")
        val moduleName: String,

        @SerializedName("notification_type")
        val notificationType: String,

        @SerializedName("sent_time")
        val sentTime: SDPDateObject?,

        @SerializedName("user")
        val user: User?,
    ) : Parcelable {

        /**
         * Fields marked RawValue are written with Parcel.writeValue, so whatever Gson puts in
         * these Any fields, such as maps, strings or doubles, must be a type Parcel can write at
         * runtime.
         */
        @Parcelize
        data class Entity(
            @SerializedName("api_plural_name")
            val apiPluralName: String?,

            @SerializedName("display_name")
            val displayName: String,

            @SerializedName("display_name_plural")
            val displayNamePlural: String?,

            @SerializedName("icon_name")
            val iconName: @RawValue Any?,

            @SerializedName("id")
            val id: String,

            @SerializedName("name")
            val name: String,
        ) : Parcelable

        /**
         * Only id and name are typed non-null; every other user detail may be missing from the
         * payload.
         */
        @Parcelize
        data class User(
            @SerializedName("department")
            val department: @RawValue Any?,

            @SerializedName("email_id")
            val emailId: String?,

            @SerializedName("first_name")
            val firstName: String?,

            @SerializedName("id")
            val id: String,

            @SerializedName("is_technician")
            val isTechnician: Boolean?,

            @SerializedName("is_vip_user")
            val isVipUser: Boolean?,

            @SerializedName("job_title")
            val jobTitle: @RawValue Any?,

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

            @SerializedName("sms_mail_id")
            val smsMailId: @RawValue Any?,

            @SerializedName("user_scope")
            val userScope: String?,
        ) : Parcelable

        /**
         * Changes this instance in place. Since isViewed is a constructor property of a data
         * class, equals and hashCode change too, so a notification held in a hashed set or map
         * should not be marked while it is stored there.
         */
        fun markViewed() {
            isViewed = true
        }
    }
}
