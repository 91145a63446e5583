package com.calvodex.sdp.ondemand.change.statuschange

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.calendarsync.workmanager.viewModel.ViewDependencyProvider
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.MessageReporter
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.ToastMessage
import app.dispatch.ApiRequestFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ChangeStatusChangeViewModel(application: Application) : BaseViewModel(application) {

    val statusListState = MutableLiveData<NetworkState>()
    val statusList: MutableLiveData<List<SDPObjectFaFr>?> = MutableLiveData()
    val stageListState = MutableLiveData<NetworkState>()
    val stageList = MutableLiveData<List<SDPObjectFaFr>?>()
    val updateState = MutableLiveData<NetworkState>()
    val messageEvent = SingleLiveEvent<MessageReporter>()
    internal val repositoryLazy = lazy(ViewDependencyProvider(this, 5))
    private val disposables = CompositeDisposable()

    // Sends the selected stage, status and comment once an OAuth token is available.
    fun updateChangeStatus(
        changeId: String,
        stageId: String,
        statusId: String,
        comments: String
    ) {
        // With no network the method returns before updateState is touched, so no progress dialog
        // opens and only a toast is shown.
        if (!isNetworkAvailable()) {
            messageEvent.value = ToastMessage(getString(R.string.network_unavailable))
            return
        }
        // RUNNING is set before subscribing, so the fragment shows its progress dialog while the
        // token fetch and update run.
        updateState.value = NetworkState.RUNNING
        val oauthObservable = getOauthTokenFromIAM()
        val changeObservable = oauthObservable
            .flatMap(
                ApiRequestFunction(
                    stageId = stageId,
                    statusId = statusId,
                    comments = comments,
                    dependencyProvider = this,
                    changeId = changeId
                )
            )

        // The subscription is held in disposables so onCleared can cancel an update still in
        // flight.
        disposables.add(
            changeObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(UpdateChangeStatusObserver(this))
        )
    }

    override fun onCleared() {
        super.onCleared()
        // clear() cancels any running subscription and dispose() then stops later add() calls from
        // subscribing.
        disposables.clear()
        disposables.dispose()
    }
}
