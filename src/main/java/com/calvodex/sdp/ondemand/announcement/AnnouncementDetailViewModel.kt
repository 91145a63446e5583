/*
 * Loads one announcement for the detail screen and reports progress through networkStateLiveData.
 * A request first gets an OAuth token, then uses it with the portal name to fetch the announcement
 * on an IO thread, and handles the result on the main thread. Success stores the announcement
 * before publishing SUCCESS, and a failure becomes an error state. Pending requests are held in a
 * CompositeDisposable, which is disposed when the view model is cleared.
 */
package com.calvodex.sdp.ondemand.announcement

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class AnnouncementDetailViewModel(application: Application) : BaseViewModel(application) {
    private val disposables = CompositeDisposable()

    private val apiService by lazy {
        ApiService.getInstance(appDelegate)
    }

    val networkStateLiveData = MutableLiveData<NetworkState>()
    /**
     * Stays uninitialized until a request succeeds; reading it earlier throws.
     */
    lateinit var announcement: AnnouncementDetailResponse.Announcement

    fun getAnnouncementDetails(announcementId: String) {
        if (!isNetworkUnAvailableErrorThrown(networkStateLiveData)) {
            networkStateLiveData.postValue(NetworkState.RUNNING)
            disposables.add(
                getOauthTokenFromIAM().flatMap {
                    apiService.getAnnouncementDetail(getPortalName(), it, announcementId)
                }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<AnnouncementDetailResponse>() {

                        override fun onError(e: Throwable) {
                            val (text, showToast) = getError(e)
                            updateError(networkStateLiveData, text, showToast)
                        }

                        override fun onSuccess(response: AnnouncementDetailResponse) {
                            announcement = response.announcement
                            // Assigned before SUCCESS is set, so observers reacting to SUCCESS can
                            // read the announcement.
                            networkStateLiveData.value = NetworkState.SUCCESS
                        }

                    })
            )
        }
    }
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        // Disposing cancels any request still in flight, so its callbacks no longer update this
        // view model.
        disposables.dispose()
    }
}
