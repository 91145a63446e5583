/*
 * A date as a value plus display text; @Parcelize generates its Parcelable code.
 */
package com.calvodex.sdp.ondemand

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class SDPDateObject(
    @SerializedName("display_value") val displayValue: String,
    @SerializedName("value") val value: String
) : Parcelable
