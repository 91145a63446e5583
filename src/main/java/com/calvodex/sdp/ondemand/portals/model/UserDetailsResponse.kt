/*
 * Models a user-details JSON reply that Gson fills through the @SerializedName keys: a raw
 * response status plus a nested user, whose site is another nested object. The Parcelize plugin
 * generates Parcelable code for User and Site, so they can travel in Android bundles. The outer
 * response is not Parcelable. Both nested types override id and name from SDPObjectFaFr, so code
 * typed to that interface can handle users and sites alike.
 */
package com.calvodex.sdp.ondemand.portals.model

import android.os.Parcelable
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.msp.CustomersListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import kotlinx.parcelize.Parcelize

/**
 * responseStatus stays a JsonElement, so this class fixes no shape for it and callers must read
 * its fields themselves.
 */
data class UserDetailsResponse(
    @SerializedName("response_status")
        val responseStatus: JsonElement,
        @SerializedName("user")
    val userDetails: User
){
    /**
     * Parcelize needs every property to be parcelable, which is why the nested Site also
     * implements Parcelable.
     */
    @Parcelize
    data class User(
        @SerializedName("email_id")
        val emailId: String,
        @SerializedName("first_name")
        val firstName: String,
        @SerializedName("id")
        override val id: String,
        @SerializedName("is_vip_user")
        val isVipUser: Boolean,
        @SerializedName("last_name")
        val lastName: String,
        @SerializedName("mobile")
        val mobile: String,
        @SerializedName("name")
        override val name: String,
        @SerializedName("phone")
        val phone: String,
        @SerializedName("photo_url")
        val photoUrl: String,
        @SerializedName("site")
        val site: Site,
        @SerializedName("is_technician")
        val isTechnician: Boolean
    ) : Parcelable, SDPObjectFaFr {

        /**
         * customer is the only nullable field here, so a site with no customer object can still be
         * read and parcelled.
         */
        @Parcelize
        data class Site(
            @SerializedName("customer")
            val customer: CustomersListResponse.Customer?,
            @SerializedName("deleted")
            val deleted: Boolean,
            @SerializedName("id")
            override val id: String,
            @SerializedName("is_default")
            val isDefault: Boolean,
            @SerializedName("name")
            override val name: String
        ) : SDPObjectFaFr, Parcelable
    }
}
