/*
 * Receives the result of the announcements request and writes it into the view model. On success
 * it replaces the shared announcements list and sets the state. On failure it passes the pair from
 * getError to updateError.
 */
package com.calvodex.sdp.ondemand.dashboard.announcement

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.announcement.AnnouncementsListResponse
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import io.reactivex.observers.DisposableSingleObserver

class AnnouncementsSingleObserver(private val viewModel: AnnouncementsWidgetViewmodel):
    DisposableSingleObserver<AnnouncementsListResponse>() {
    override fun onError(e: Throwable) {
        viewModel.getError(e).run {
            viewModel.updateError(viewModel.stateLiveData, first, second)
        }
    }

    override fun onSuccess(t: AnnouncementsListResponse) {
        viewModel.hasMoreRows = t.listInfo.hasMoreRows
        viewModel.announcements.run {
            // Clearing first means the list holds only the latest response and is never merged
            // with earlier ones.
            clear()
            if (t.announcements.isNotEmpty()) {
                addAll(t.announcements)
                viewModel.stateLiveData.value = NetworkState.SUCCESS
            } else {
                viewModel.stateLiveData.value =
                    NetworkState.empty(viewModel.getString(R.string.no_new_announcements_msg))
            }
        }
    }
}
