/*
 * Loads the checklists attached to a request and then their summaries, and exposes the paired
 * result and the load and delete progress as LiveData. getRequestCheckList gets an OAuth token and
 * loads checklists on an io thread. RequestCheckListObserver then runs on the main thread and
 * chains a summary call, and ChecklistSummaryObserver turns both lists into ChecklistWrapper
 * items. Deletion is a separate chain that reports to deleteState and messageEvent. The observers
 * write to the shared checklists and checklistSummaries lists, and every subscription goes into
 * one CompositeDisposable that onCleared disposes.
 */
package com.calvodex.sdp.ondemand.requests.checklist.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiClient
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.checklist.ChecklistWrapper
import com.calvodex.sdp.ondemand.requests.model.DeleteRequestChecklistResponse
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistResponse
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistSummaryResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import imageloader.LambdaDispatcher
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

internal class RequestChecklistViewmodel(application: Application) : BaseViewModel(application) {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var requestId: String
    var requestDisplayId: String? = null
    var isChecklistFetched = false
    /**
     * Holds every subscription made here, so onCleared can cancel calls still in flight.
     */
    private val disposables = CompositeDisposable()
    /**
     * Filled by RequestCheckListObserver; each successful response replaces the contents instead
     * of appending.
     */
    internal val checklists = arrayListOf<RequestChecklistResponse.Checklists>()
    internal val checklistSummaries = arrayListOf<RequestChecklistSummaryResponse.ChecklistsSummary>()
    /**
     * Published only after the summary call returns, never straight from the checklist call.
     */
    internal val checklistItems = MutableLiveData<ArrayList<ChecklistWrapper>>()
    val networkState = MutableLiveData<NetworkState>()
    internal val deleteState = SingleLiveEvent<NetworkState>()
    var isDeleting = false
    var isOfflineMode = false
    internal val messageEvent = SingleLiveEvent<String>()
    private val apiService: ApiService by lazy { ApiClient.getApiService() }

    fun getRequestCheckList(requestId: String, showClProgress: Boolean) {

        // Stops before any request is made when the base check reports the network as unavailable.
        if (isNetworkUnAvailableErrorThrown(networkState)) {
            return
        }

        // With showClProgress false the reload runs without a RUNNING state, but networkState
        // still ends as empty, SUCCESS or failed.
        if (showClProgress) {
            networkState.value = NetworkState.RUNNING
        }

        getOauthTokenFromIAM()
                // The checklists come with their _links, which say whether checklists may be added or deleted.
                .flatMap { LambdaDispatcher(1, this, requestId)(it) as Single<RequestChecklistResponse> }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(RequestCheckListObserver(this@RequestChecklistViewmodel, requestId))
                .apply { disposables.add(this) }
    }

    /**
     * After dispose, RxJava disposes anything later added to the container straight away, so late
     * chains cannot outlive the viewmodel.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.apply {
            clear()
            dispose()
        }
    }

    private class DeleteChecklistsObserver(private val viewmodel: RequestChecklistViewmodel) : DisposableSingleObserver<DeleteRequestChecklistResponse>() {

        override fun onSuccess(requestResponse: DeleteRequestChecklistResponse) {
            with(viewmodel) {
                val messageStatus = requestResponse.responseStatus
                // all() is true for an empty list, so an empty responseStatus counts as success;
                // statuses [2000, 4000] give failed.
                if (messageStatus.all { it.statusCode == 2000 }) {
                    deleteState.value = NetworkState.SUCCESS
                    messageEvent.postValue(getString(R.string.check_list_deleted))
                } else {
                    deleteState.value = NetworkState.failed(getString(R.string.something_went_wrong))
                }
            }
        }

        override fun onError(e: Throwable) {
            with(viewmodel) {
                val errorPair = getError(e)
                updateError(deleteState, errorPair.first, errorPair.second)
            }
        }
    }

    /**
     * Keeps its own requestId because the chained summary call needs it after the checklist call
     * returns.
     */
    private class RequestCheckListObserver(private val viewmodel: RequestChecklistViewmodel, private val requestId: String) : DisposableSingleObserver<RequestChecklistResponse>() {

        override fun onSuccess(checklistResponse: RequestChecklistResponse) {
            with(viewmodel) {
                // Clears both lists so an earlier load leaves no stale entries, and skips the
                // summary call.
                if (checklistResponse.checklists.isEmpty()) {
                    checklists.clear()
                    checklistSummaries.clear()
                    networkState.value = NetworkState.empty(getString(R.string.checklist_empty))
                } else {
                    checklists.clear()
                    checklists.addAll(checklistResponse.checklists)
                    // Checklists with ids "a" and "b" give "a,b" for the summary query.
                    val checklistIds = checklists.joinToString(",") { it.id }
                    // The label is needed: inside with(viewmodel) a bare requestId would resolve
                    // to the viewmodel's lateinit property, not this observer's value.
                    val requestId = this@RequestCheckListObserver.requestId
                    if (!isNetworkUnAvailableErrorThrown(networkState)) {
                        getOauthTokenFromIAM()
                                .flatMap { apiService.getChecklistSummary(requestId, checklistIds, it) }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(ChecklistSummaryObserver(viewmodel))
                                .apply { disposables.add(this) }
                    }
                }
            }
        }

        override fun onError(e: Throwable) {
            with(viewmodel) {
                val errorPair: Pair<String, Boolean> = getError(e)
                updateError(networkState, errorPair.first, errorPair.second)
            }
        }
    }

    private class ChecklistSummaryObserver(private val viewmodel: RequestChecklistViewmodel) : DisposableSingleObserver<RequestChecklistSummaryResponse>() {
        override fun onSuccess(requestResponse: RequestChecklistSummaryResponse) {
            with(viewmodel) {
                checklistSummaries.clear()
                checklistSummaries.addAll(requestResponse.summary)
                val checklistItems = arrayListOf<ChecklistWrapper>()
                var hasMissingSummary = false
                // Pair each checklist with its summary by id; a missing summary marks the state as failed
                checklists.forEach { checklist ->
                    checklistSummaries.firstOrNull { it.id == checklist.id }
                            ?.let { summary -> checklistItems.add(ChecklistWrapper(checklist.id, checklist, summary)) }
                            ?: run {
                                // A checklist with no matching summary is left out of the list,
                                // but the others are still shown; 3 checklists with 2 summaries
                                // give 2 items and a failed state.
                                hasMissingSummary = true
                                networkState.value = NetworkState.failed(getString(R.string.something_went_wrong))
                            }
                }
                // Set even when a summary is missing, so the matched checklists still reach the
                // UI.
                this.checklistItems.value = checklistItems
                // Keeps the failed state set inside the loop from being overwritten with SUCCESS.
                if (!hasMissingSummary) {
                    networkState.value = NetworkState.SUCCESS
                }
            }
        }

        override fun onError(e: Throwable) {
            with(viewmodel) {
                val errorPair: Pair<String, Boolean> = getError(e)
                updateError(networkState, errorPair.first, errorPair.second)
            }
        }
    }

    /** Deletes the checklists (ids joined with commas) from the request; the result goes to deleteState. */
    fun deleteChecklistsFromRequest(checklistIds: String, requestId: String) {
        // Reports the missing network on deleteState, so networkState and the loaded list are left
        // untouched.
        if (isNetworkUnAvailableErrorThrown(deleteState)) {
            return
        }
        // RUNNING is set on the calling thread before the token request starts.
        deleteState.value = NetworkState.RUNNING
        getOauthTokenFromIAM()
                .flatMap { apiService.deleteRequestChecklists(getPortalName(), requestId, checklistIds, it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(DeleteChecklistsObserver(this@RequestChecklistViewmodel))
                .apply { disposables.add(this) }
    }
}
