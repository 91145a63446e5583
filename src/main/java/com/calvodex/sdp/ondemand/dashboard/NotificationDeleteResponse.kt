/*
 * Gson model for a notification delete reply: the response_status object's status text and numeric
 * status_code.
 */
package com.calvodex.sdp.ondemand.dashboard

import com.google.gson.annotations.SerializedName

data class NotificationDeleteResponse(@SerializedName("response_status") val  responseStatus: NotificationDeleteResponse.ResponseStatus)
{
    data class ResponseStatus(@SerializedName("status") val status: String,
                              @SerializedName("status_code") val statusCode: Int)
}
