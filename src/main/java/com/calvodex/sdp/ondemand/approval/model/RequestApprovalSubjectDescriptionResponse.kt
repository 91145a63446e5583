/*
 * Gson maps the subject and description of an approval notification onto these classes.
 */
package com.calvodex.sdp.ondemand.approval.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * responseStatus is kept as an unparsed JsonElement.
 */
data class RequestApprovalSubjectDescriptionResponse(

    @SerializedName("notification")
    val notification: Notification,

    @SerializedName("response_status")
    val responseStatus: JsonElement
) {

    /**
     * Both subject and description are non-null Kotlin strings.
     */
    data class Notification(

        @SerializedName("subject")
        val subject: String,

        @SerializedName("description")
        val description: String
    )
}
