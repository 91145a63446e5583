/*
 * Holds the widget's state across view recreation. getAnnouncements marks the state as running,
 * then fetches a token and the announcements on an IO thread. It hands the result on the main
 * thread to AnnouncementsSingleObserver, which fills announcements, hasMoreRows and stateLiveData.
 */
package com.calvodex.sdp.ondemand.dashboard.announcement

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.announcement.AnnouncementDetailResponse
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AnnouncementsWidgetViewmodel(mApplication: Application) :
    BaseViewModel(mApplication) {
    var hasMoreRows = false
    private val disposables = CompositeDisposable()
    val stateLiveData = MutableLiveData<NetworkState>()
    private val useCase by lazy {
        AnnouncementsUseCase(getApplication<Application>())
    }
    val announcements = arrayListOf<AnnouncementDetailResponse.Announcement>()


    fun getAnnouncements() {
        // Skips both the request and the RUNNING state when isNetworkUnAvailableErrorThrown
        // returns true.
        if (isNetworkUnAvailableErrorThrown(stateLiveData)) return
        stateLiveData.value = NetworkState.RUNNING
        // The announcements request needs a fresh OAuth token first.
        disposables.add(
            getOauthTokenFromIAM()
                .flatMap { oauthToken -> useCase.getAnnouncements(oauthToken) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(AnnouncementsSingleObserver(this@AnnouncementsWidgetViewmodel))
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing cancels pending requests so the observer no longer writes to a cleared view
        // model, and dispose makes any later addition be disposed at once.
        disposables.clear()
        disposables.dispose()
    }

}
