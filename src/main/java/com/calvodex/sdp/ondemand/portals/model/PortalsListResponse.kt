/*
 * Maps a JSON portal-list response onto Kotlin types with Gson's serialized-name annotations. Each
 * portal and its owner are Parcelable, so they can be placed in Android Parcels and Bundles.
 */
package com.calvodex.sdp.ondemand.portals.model

import android.os.Parcelable
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.apiservice.model.ListInfo
import kotlinx.parcelize.Parcelize

/**
 * The response status is kept as a raw JsonElement, so its structure is not fixed by this class.
 * Portals is nullable, so callers must handle a null list as well as an empty one.
 */
data class PortalsListResponse(
    @SerializedName("list_info")
    val listInfo: ListInfo,

    @SerializedName("portals")
    val portals: List<Portal>?,

    @SerializedName(value = "response_status")
    val responseStatus: JsonElement

) {

    /**
     * The Parcelable code comes from the primary-constructor properties. Because isDefault is a
     * var, a change made after parsing is written to the Parcel and also affects equals and
     * hashCode.
     */
    @Parcelize
    data class Portal(
        @SerializedName(value = "app_context")
        val appContext: String? = null,

        @SerializedName(value = "custom_url")
        val customUrl: String? = null,

        @SerializedName(value = "department_type")
        val departmentType: String? = null,

        @SerializedName(value = "description")
        val description: String? = null,

        @SerializedName("display_name")
        val displayName: String,

        @SerializedName("id")
        val id: String,

        @SerializedName(value = "is_custom_url_default")
        val isCustomUrlDefault: Boolean = false,

        @SerializedName(value = "is_payload_encryption_enabled")
        val isPayloadEncryptionEnabled: Boolean = false,

        @SerializedName(value = "is_default")
        var isDefault: Boolean = false,

        @SerializedName(value = "is_msp")
        val isMsp: Boolean = false,

        @SerializedName(value = "view_type")
        val viewType: String? = null,

        @SerializedName(value = "logo_url")
        val logoUrl: String? = null,

        @SerializedName("name")
        val name: String,

        @SerializedName(value = "owner")
        val owner: Owner? = null,

        @SerializedName("portal_type")
        val portalType: String? = null,

        @SerializedName("scope")
        val scope: String? = null,

        @SerializedName("start_day_of_week")
        val startDayOfWeek: String? = null,

        @SerializedName("status")
        val status: String? = null,

        @SerializedName("timezone")
        val timezone: String? = null
    ) : Parcelable {

        // Owner has to be Parcelable too, because Portal's generated Parcelable code writes its
        // owner property.
        @Parcelize
        data class Owner(
            @SerializedName("email")
            val email: String,

            @SerializedName("owner_name")
            val ownerName: String
        ) : Parcelable
    }
}
