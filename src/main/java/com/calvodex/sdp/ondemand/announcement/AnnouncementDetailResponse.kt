/*
 * Maps the JSON reply for one announcement's detail onto Kotlin objects through Gson, and each
 * @SerializedName gives the JSON key that a property reads from. The top-level response holds one
 * Announcement plus a status element that is not parsed. Announcement nests small classes for its
 * type, attachments, authors, priority, services and template, while its own dates use the shared
 * SDPDateObject. Every class is a data class with no methods, so equality, hashing and copy come
 * from the listed properties.
 */
package com.calvodex.sdp.ondemand.announcement

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.SDPObject

/**
 * response_status stays a raw JsonElement, so any JSON shape is accepted there and a caller
 * checking the outcome must read its members itself.
 */
data class AnnouncementDetailResponse(
    @SerializedName("announcement") val announcement: Announcement,
    @SerializedName("response_status") val responseStatus: JsonElement,
) {

    /**
     * Only createdBy, createdDate, fromDate, id and title have no default and a non-null type,
     * while every other property is nullable with a null default. Gson fills Any? and List<Any?>
     * properties with whatever matches the JSON, such as a map, a string, a Double or a boolean,
     * so casts on them must handle each shape. commentsCount and viewsCount are text and need
     * parsing before any arithmetic.
     */
    data class Announcement (

        @SerializedName("access_level") val accessLevel : String? = null,
        @SerializedName("announcement_type") val announcementType : AnnouncementType? = null,
        @SerializedName("attachments") val attachments : List<Attachment>? = null,
        @SerializedName("banner_style") val bannerStyle : Any? = null,
        @SerializedName("comments_count") val commentsCount : String? = null,
        @SerializedName("created_by") val createdBy : CreatedBy,
        @SerializedName("created_date") val createdDate : SDPDateObject,
        @SerializedName("description") val description : String? = null,
        @SerializedName("from_date") val fromDate : SDPDateObject,
        @SerializedName("has_technician_group") val hasTechnicianGroup : Boolean? = null,
        @SerializedName("has_user_group") val hasUserGroup : Boolean? = null,
        @SerializedName("id") val id : String,
        @SerializedName("is_deleted") val isDeleted : Boolean? = null,
        @SerializedName("is_followed") val isFollowed : Boolean? = null,
        @SerializedName("isbannerenabled") val isbannerenabled : Boolean? = null,
        @SerializedName("last_updated_by") val lastUpdatedBy : LastUpdatedBy? = null,
        @SerializedName("last_updated_on") val lastUpdatedOn : LastUpdatedOn? = null,
        @SerializedName("module") val module : Any? = null,
        @SerializedName("priority") val priority : Priority? = null,
        @SerializedName("services") val services : List<Service>? = null,
        @SerializedName("show_banner_until_expiry") val showBannerUntilExpiry : Boolean? = null,
        @SerializedName("show_to_all_technician") val showToAllTechnician : Boolean? = null,
        @SerializedName("show_to_requester") val showToRequester : Boolean? = null,
        @SerializedName("state") val state : String? = null,
        @SerializedName("technician_groups") val technicianGroups : List<Any?>? = null,
        @SerializedName("template") val template : Template? = null,
        @SerializedName("title") val title : String,
        @SerializedName("to_date") val toDate : SDPDateObject? = null,
        @SerializedName("user_groups") val userGroups : List<SDPObject>? = null,
        @SerializedName("views_count") val viewsCount : String? = null
    ){
        // Metadata for one attached file; size is kept as a String and every field may be null, so
        // contentUrl must be checked before use.
        data class Attachment (
            @SerializedName("content_type") val contentType : String? = null,
            @SerializedName("content_url") val contentUrl : String? = null,
            @SerializedName("file_id") val fileId : String? = null,
            @SerializedName("id") val id : String? = null,
            @SerializedName("name") val name : String? = null,
            @SerializedName("size") val size : String? = null
        )

        // The announcement's category as a nullable id and display name.
        data class AnnouncementType (
            @SerializedName("id") val id : String? = null,
            @SerializedName("name") val name : String? = null
        )

        // Has the same properties as LastUpdatedBy, but the two are distinct classes, so one
        // cannot stand in for the other without copying field by field. Its Any? contact and job
        // fields may hold null, text or an object.
        data class CreatedBy (
            @SerializedName("cost_per_hour") val costPerHour : String? = null,
            @SerializedName("department") val department : Any? = null,
            @SerializedName("email_id") val emailId : String? = null,
            @SerializedName("employee_id") val employeeId : Any? = null,
            @SerializedName("first_name") val firstName : String? = null,
            @SerializedName("id") val id : String? = null,
            @SerializedName("is_technician") val isTechnician : Boolean? = null,
            @SerializedName("is_vip_user") val isVipUser : Boolean? = null,
            @SerializedName("job_title") val jobTitle : Any? = null,
            @SerializedName("last_name") val lastName : Any? = null,
            @SerializedName("mobile") val mobile : Any? = null,
            @SerializedName("name") val name : String? = null,
            @SerializedName("phone") val phone : Any? = null,
            @SerializedName("photo_url") val photoUrl : String? = null,
            @SerializedName("site") val site : Site? = null,
            @SerializedName("sms_mail") val smsMail : Any? = null,
            @SerializedName("sms_mail_id") val smsMailId : Any? = null,
            @SerializedName("user_scope") val userScope : String? = null
        ){
            // The author's site, a separate type from LastUpdatedBy.Site even though the fields
            // match.
            data class Site (
                @SerializedName("deleted") val deleted : Boolean? = null,
                @SerializedName("id") val id : String? = null,
                @SerializedName("is_default") val isDefault : Boolean? = null,
                @SerializedName("name") val name : String? = null
            )
        }

        // Pairs a display_value text for showing with a raw value string, and both may be null.
        data class CreatedDate (
            @SerializedName("display_value") val displayValue : String? = null,
            @SerializedName("value") val value : String? = null
        )

        // Who last changed the announcement; it matches CreatedBy property for property, including
        // a nested Site of its own, and the whole object is optional on Announcement.
        data class LastUpdatedBy (
            @SerializedName("cost_per_hour") val costPerHour : String? = null,
            @SerializedName("department") val department : Any? = null,
            @SerializedName("email_id") val emailId : String? = null,
            @SerializedName("employee_id") val employeeId : Any? = null,
            @SerializedName("first_name") val firstName : String? = null,
            @SerializedName("id") val id : String? = null,
            @SerializedName("is_technician") val isTechnician : Boolean? = null,
            @SerializedName("is_vip_user") val isVipUser : Boolean? = null,
            @SerializedName("job_title") val jobTitle : Any? = null,
            @SerializedName("last_name") val lastName : Any? = null,
            @SerializedName("mobile") val mobile : Any? = null,
            @SerializedName("name") val name : String? = null,
            @SerializedName("phone") val phone : Any? = null,
            @SerializedName("photo_url") val photoUrl : String? = null,
            @SerializedName("site") val site : Site? = null,
            @SerializedName("sms_mail") val smsMail : Any? = null,
            @SerializedName("sms_mail_id") val smsMailId : Any? = null,
            @SerializedName("user_scope") val userScope : String? = null
        ){
            /**
             * The last updater's site, which matches CreatedBy.Site field for field but cannot be
             * assigned to it.
             */
            data class Site (
                @SerializedName("deleted") val deleted : Boolean? = null,
                @SerializedName("id") val id : String? = null,
                @SerializedName("is_default") val isDefault : Boolean? = null,
                @SerializedName("name") val name : String? = null
            )
        }

        // The last change time as a display string and a raw value string, both nullable, unlike
        // the SDPDateObject used for createdDate and fromDate.
        data class LastUpdatedOn (
            @SerializedName("display_value") val displayValue : String? = null,
            @SerializedName("value") val value : String? = null
        )

        // All three fields are non-null with no defaults, so building one in Kotlin needs all
        // three, while the priority itself may be absent on Announcement.
        data class Priority (
            @SerializedName("color") val color : String,
            @SerializedName("id") val id : String,
            @SerializedName("name") val name : String
        )

        // @Keep tells the Android shrinker to keep this class. Unlike the other classes here its
        // properties are var, so a Service can be changed after parsing; sortIndex is an Int.
        @Keep
        data class Service (
            @SerializedName("id") var id : String,
            @SerializedName("inactive") var inactive : Boolean,
            @SerializedName("name") var name : String,
            @SerializedName("sort_index") var sortIndex : Int
        )

        // The template the announcement came from, given by id, name and an inactive flag, all of
        // which may be null.
        data class Template (
            @SerializedName("id") val id : String? = null,
            @SerializedName("inactive") val inactive : Boolean? = null,
            @SerializedName("name") val name : String? = null
        )
    }


}
