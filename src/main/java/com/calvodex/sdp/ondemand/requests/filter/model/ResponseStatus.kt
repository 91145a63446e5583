package com.calvodex.sdp.ondemand.requests.filter.model

import com.google.gson.annotations.SerializedName as Json

/**
 * Holds the status text and numeric code from a response's status object.
 */
data class ResponseStatus(

    @Json("status")
    val status:String,

    @Json("status_code")
    val statusCode:Int,
)
