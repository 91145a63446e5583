/*
 * Holds the state that the request-association list shares with its response observers: the
 * accumulated list, hasMoreRows and paginationState. The observers update it through postValue.
 * Subscriptions added to disposables are cleared and disposed in onCleared, when the ViewModel is
 * destroyed.
 */
package com.calvodex.sdp.ondemand.change.detail

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.disposables.CompositeDisposable

class ChangeAssociationsViewModel(application: Application) : BaseViewModel(application) {
    val requestsList = MutableLiveData<List<Any>?>()
    val lazyInitializerSource = lazy(
        ChangeDetailFactory(
            this, ChangeDetailType.REQUESTS
        )
    )
    val disposables: CompositeDisposable = CompositeDisposable()
    var hasMoreRows = false
    val paginationState = MutableLiveData<PaginationNetworkState>()
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        disposables.dispose()
    }

}
