/*
 * Holds the state for moving a change to another stage and status: it loads stage lists, loads the
 * statuses of one stage, and sends the update. Each call first obtains an OAuth token, then chains
 * the API request, runs it on the io scheduler and delivers the result on the main thread. A
 * dedicated observer receives that result and writes the matching pair of LiveData. Every
 * subscription is kept in one CompositeDisposable that is disposed when the view model is cleared.
 */
package com.calvodex.sdp.ondemand.change.statuschange

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.calendarsync.workmanager.viewModel.ViewDependencyProvider
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.MessageReporter
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.ToastMessage
import app.dispatch.ApiRequestFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import com.calvodex.sdp.ondemand.change.model.ChangeDetailResponse
import io.reactivex.Single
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
    /**
     * Holds every running request so onCleared can cancel them all at once.
     */
    private val disposables = CompositeDisposable()
    val apiService: ApiService by lazy { ApiService.create() }

    // Sends the selected stage, status and comment once an OAuth token is available.
    fun updateChangeStatus(
        changeId: String,
        stageId: String?,
        statusId: String?,
        comments: String
    ) {
        // Without network only a toast is posted and updateState is left as it was, so no progress
        // dialog opens.
        if (!isNetworkAvailable()) {
            messageEvent.value = ToastMessage(getString(R.string.network_unavailable))
            return
        }
        // RUNNING is set before the token request starts, which is what makes the state observer
        // show the progress dialog.
        updateState.value = NetworkState.RUNNING
        val oauthObservable = getOauthTokenFromIAM()
        val changeObservable = oauthObservable
            .flatMap { token ->
                // The function object answers the update call for the token it is given.
                ApiRequestFunction(
                    firstValue = stageId,
                    secondValue = statusId,
                    thirdValue = comments,
                    owner = this,
                    changeId = changeId
                ).invoke(token) as Single<ChangeDetailResponse>
            }

        // Results are observed on the main thread because the observers write LiveData through
        // value, which must be set on the main thread.
        disposables.add(
            changeObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(UpdateChangeStatusObserver(this))
        )
    }

    /** Loads the stages the change can be moved to. */
    fun getChangeStageList(changeId: String) {
        // When the base check returns true, the method ends before RUNNING is set and no request
        // is made.
        if (isNetworkUnAvailableErrorThrown(stageListState)) return
        stageListState.value = NetworkState.RUNNING
        disposables.add(
            getOauthTokenFromIAM()
                .flatMap { apiService.getChangeStages(portalName, changeId, optionListInput(null), it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(ChangeStageListObserver(this))
        )
    }

    /** Loads the statuses of the given stage of the change. */
    fun getChangeStatusList(changeId: String, stageId: String) {
        if (isNetworkUnAvailableErrorThrown(statusListState)) return
        statusListState.value = NetworkState.RUNNING
        disposables.add(
            getOauthTokenFromIAM()
                .flatMap { apiService.getChangeStatus(portalName, changeId, optionListInput(stageId), it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(ChangeStatusListObserver(this))
        )
    }

    /** Loads the change stages a new task of the change can be added to. */
    fun getChangeStageListForAddTask(changeId: String) {
        // Writes the same stageListState and stageList as getChangeStageList, so whichever of the
        // two loads finishes last decides what those LiveData hold.
        if (isNetworkUnAvailableErrorThrown(stageListState)) return
        stageListState.value = NetworkState.RUNNING
        disposables.add(
            getOauthTokenFromIAM()
                .flatMap { apiService.getChangeStagesForAddTask(portalName, changeId, optionListInput(null), it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(ChangeStageListForAddTaskObserver(this))
        )
    }

    /** list_info of up to 100 options, narrowed to one stage's statuses when stageId is given. */
    private fun optionListInput(stageId: String?): String {
        // For example, null gives {"list_info":{"start_index":1,"row_count":100}}, while stage id
        // 7 adds "search_criteria":{"field":"stage.id","condition":"is","value":"7"} inside
        // list_info; the map keeps insertion order, so the keys come out in that order.
        val listInfo = mutableMapOf<String, Any>("start_index" to 1, "row_count" to 100)
        if (stageId != null) {
            listInfo["search_criteria"] = mapOf("field" to "stage.id", "condition" to "is", "value" to stageId)
        }
        return Gson().toJson(mapOf("list_info" to listInfo))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels pending requests so no observer writes LiveData after the view model
        // is cleared.
        disposables.clear()
        disposables.dispose()
    }
}
