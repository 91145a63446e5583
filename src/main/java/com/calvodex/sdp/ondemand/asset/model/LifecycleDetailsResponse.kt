/*
 * Gson-mapped response carrying an asset's lifecycle details: its id and whether it is inactive
 * and published.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.annotations.SerializedName

/**
 * The lifecycleDetails field is nullable, so callers must handle a missing or null
 * "lifecycle_details" key.
 */
data class LifecycleDetailsResponse(
    @SerializedName("lifecycle_details")
    val lifecycleDetails: LifecycleDetails?
){
    data class LifecycleDetails(
        @SerializedName("id")
        val id: String,
        @SerializedName("inactive")
        val inactive: Boolean,
        @SerializedName("is_published")
        val isPublished: Boolean
    )
}
