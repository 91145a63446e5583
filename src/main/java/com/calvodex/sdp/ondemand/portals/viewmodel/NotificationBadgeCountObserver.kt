/*
 * Stores the current portal's unread notification count in the preferences and reports the
 * request's outcome through the badge-count state; any failure stores a count of 0.
 */
package com.calvodex.sdp.ondemand.portals.viewmodel

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.dashboard.NotificationSummaryResponse
import io.reactivex.observers.DisposableSingleObserver

class NotificationBadgeCountObserver(
    private val viewModel: PortalsViewModel
) : DisposableSingleObserver<NotificationSummaryResponse>() {
    override fun onError(e: Throwable) {
        viewModel.appDelegate.preferenceManager.setPrefNotificationCount(0)
        val (errorMessage, shouldHide) = viewModel.getError(e)
        viewModel.updateError(viewModel.badgeCountState, errorMessage, shouldHide)
        viewModel.badgeCountErrorEvent.value = errorMessage
    }

    override fun onSuccess(response: NotificationSummaryResponse) {
        // The count arrives as text: "7" gives 7, while a missing or non-numeric value gives 0.
        val unReadCount = response.pushNotificationSummary?.unreadCount?.toIntOrNull() ?: 0
        viewModel.appDelegate.preferenceManager.setPrefNotificationCount(unReadCount)
        viewModel.badgeCountState.value = NetworkState.SUCCESS
    }

}
