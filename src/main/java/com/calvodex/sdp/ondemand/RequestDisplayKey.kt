/*
 * Pairs a stored value with its display text, mapped by Gson.
 */
package com.calvodex.sdp.ondemand

import com.google.gson.annotations.SerializedName

data class RequestDisplayKey(
    @SerializedName("display_value") val displayValue: String,
    @SerializedName("value") val value: String
)
