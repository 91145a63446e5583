/*
 * Holds a parcelable state with an id, a name and an optional description, mapped from JSON
 * fields.
 */
package com.calvodex.sdp.ondemand.asset.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class State(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("description")
    val description: String?,
) : Parcelable
