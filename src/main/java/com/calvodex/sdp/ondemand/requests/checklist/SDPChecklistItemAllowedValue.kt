/*
 * Holds one allowed value of a checklist item as read by Gson: an id, an order number and a name
 * that may be null.
 */
package com.calvodex.sdp.ondemand.requests.checklist

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class SDPChecklistItemAllowedValue(
    @SerializedName("name")
    var name: String?,
    @SerializedName("id")
    var id: String,
    @SerializedName("order")
    var order: Int
) : Parcelable
