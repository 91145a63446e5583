/*
 * Wraps the notification endpoints of ApiService for NotificationViewModel. Every call takes an
 * OAuth token that the caller has already fetched and targets the portal the view model reports at
 * the moment of the call. Each method returns the service's Single unchanged, so threading and
 * subscription are left to the caller.
 */
package com.calvodex.sdp.ondemand.dashboard

import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.model.BaseResponseV1
import com.google.gson.Gson
import io.reactivex.Single

/**
 * The notification calls of the current portal for [viewModel]: list, mark as read and delete.
 */
class NotificationRepository(private val viewModel: NotificationViewModel) {

    /**
     * The service is created on first use, from the view model's appDelegate.
     */
    private val apiService: ApiService by lazy { ApiService.getInstance(viewModel.appDelegate) }

    /**
     * This is a getter, not a stored value, so the portal name is read again on every call and a
     * portal switch after construction is picked up.
     */
    private val portalName: String
        get() = viewModel.getPortalName()

    /** The first 100 notifications, newest sent_time first. */
    fun getNotifications(
        oAuthToken: String,
        inputData: String = Gson().toJson(
            mapOf(
                "list_info" to mapOf(
                    "start_index" to 1,
                    "row_count" to 100,
                    "sort_fields" to arrayOf(mapOf("field" to "sent_time", "order" to "desc"))
                )
            )
        )
    ): Single<NotificationsListResponse> =
        apiService.getNotifications(portalName, inputData, oAuthToken)

    /** A null id marks every notification as read; otherwise only the given one. */
    fun markNotificationBulkRead(oAuthToken: String, notificationId: String?): Single<BaseResponseV1> =
        if (notificationId == null) {
            // The all-read case uses a different endpoint from the single-id case, and it takes no
            // id at all.
            apiService.markPushNotificationsAsRead(portalName, oAuthToken)
        } else {
            apiService.markNotificationAsRead(portalName, notificationId, oAuthToken)
        }

    /**
     * Deletes exactly one notification, named by its id.
     */
    fun deleteNotification(oAuthToken: String, notificationId: String): Single<NotificationDeleteResponse> =
        apiService.deleteNotification(portalName, notificationId, oAuthToken)

    /**
     * Takes no id, so the server decides which notifications count as read.
     */
    fun deleteReadNotifications(oAuthToken: String): Single<NotificationDeleteResponse> =
        apiService.deleteReadNotifications(portalName, oAuthToken)
}
