/*
 * Gson model for the push notification summary reply, whose counts arrive as nullable strings and
 * whose response_status is kept as an untyped JsonElement.
 */
package com.calvodex.sdp.ondemand.dashboard

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class NotificationSummaryResponse(
                                       @SerializedName("push_notification_summary") val pushNotificationSummary : PushNotificationSummary?,
                                       @SerializedName("response_status") val  responseStatus: JsonElement)
{
    data class PushNotificationSummary(
                                        @SerializedName("total_count") val totalCount: String?,
                                        @SerializedName("unread_count") val unreadCount: String?)
}
