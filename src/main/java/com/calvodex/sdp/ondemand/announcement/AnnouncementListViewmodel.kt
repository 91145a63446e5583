/*
 * Loads announcements in pages of 20 rows by getting an OAuth token and then calling the
 * announcements endpoint with a JSON list_info body, all off the main thread. Results go to two
 * LiveData values read by the list screen. networkState is set to RUNNING or LOADMORE before each
 * request and to success, empty or an error afterwards. A load-more call appends to announcements,
 * and any other call replaces it. Every subscription is kept in one container, which is cleared
 * when the view model is.
 */
package com.calvodex.sdp.ondemand.announcement

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiClient
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class AnnouncementListViewmodel(application: Application) : BaseViewModel(application) {
    internal val networkState = MutableLiveData<PaginationNetworkState>()
    private val apiService by lazy { ApiClient.getApiService() }
    internal val announcements = MutableLiveData<List<AnnouncementDetailResponse.Announcement>>()
    /**
     * Stays false until the first successful response, so no further page counts as available
     * before then.
     */
    var hasMoreRows = false
    private val disposables = CompositeDisposable()

    fun fetchAnnouncements(startIndex: Int, isLoadMore: Boolean) {
        disposables.run {
            // When this inherited check returns true, no request is made.
            if(!isNetworkUnAvailableErrorThrown(networkState, isLoadMore)) {
                networkState.value = if (isLoadMore)
                    PaginationNetworkState.LOADMORE
                else PaginationNetworkState.RUNNING
                // Pages of 20 rows from startIndex.
                getOauthTokenFromIAM().flatMap { oauthToken ->
                    apiService.getAnnouncements(
                        getPortalName(), oauthToken,
                        Gson().toJson(mapOf("list_info" to mapOf("start_index" to startIndex, "row_count" to 20)))
                    )
                }
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<AnnouncementsListResponse>() {
                        override fun onSuccess(announcementsListResponse: AnnouncementsListResponse) {
                            hasMoreRows = announcementsListResponse.listInfo.hasMoreRows
                            val list = arrayListOf<AnnouncementDetailResponse.Announcement>()
                            // For example, 20 held rows plus a 20-row page give 40, while a fresh
                            // load discards the held rows.
                            if (isLoadMore) {
                                list.addAll(announcements.value ?: emptyList())
                            }
                            list.addAll(announcementsListResponse.announcements)

                            // Emptiness is judged on the combined list, so an empty extra page
                            // after existing rows still reports SUCCESS.
                            networkState.value =
                                if (list.isEmpty()) {
                                    PaginationNetworkState.empty(
                                        R.drawable.no_items_image,
                                        getString(
                                            R.string.arp_empty_screen_subtitle
                                        )
                                    )
                                } else {
                                    PaginationNetworkState.SUCCESS
                                }

                            // The state is set before the list, so observers see the new state
                            // first.
                            announcements.value = list
                        }

                        override fun onError(e: Throwable) {
                            with(getError(e)) {
                                updateError(networkState, isLoadMore, first, second)
                            }
                        }
                    }).let { add(it) }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels pending requests so that no callback writes LiveData after the view model is
        // gone. After dispose, any later add disposes its item at once.
        disposables.clear()
        disposables.dispose()
    }
}
