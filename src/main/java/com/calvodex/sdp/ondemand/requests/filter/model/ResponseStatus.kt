package com.calvodex.sdp.ondemand.requests.filter.model

import com.google.gson.annotations.SerializedName

/**
 * Holds the status text and numeric code from a response's status object (read by Gson, the
 * app's converter; the names were given through an obfuscated annotation).
 */
data class ResponseStatus(

    @SerializedName("status")
    val status:String,

    @SerializedName("status_code")
    val statusCode:Int,
)
