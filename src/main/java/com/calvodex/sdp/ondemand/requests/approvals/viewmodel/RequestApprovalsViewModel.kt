package com.calvodex.sdp.ondemand.requests.approvals.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.apiservice.ApiClient
import com.calvodex.sdp.ondemand.approval.model.ApprovalListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Holds the approvals of one request (all levels), fetched a page at a time, and the loading
 * state of the request approvals screen.
 */
class RequestApprovalsViewModel(application: Application) : BaseViewModel(application) {

    var requestDisplayId: String = ""
    var isServiceRequest: Boolean = false

    /** The screen edits approvals in place after a delegation and republishes the list here. */
    val mutableApprovals = MutableLiveData<List<ApprovalListResponse.Approval>>()
    val approvals: LiveData<List<ApprovalListResponse.Approval>> get() = mutableApprovals
    val loadingState = MutableLiveData<RequestApprovalsLoadingState>()
    val updatedApprovalPosition = MutableLiveData<Int>()
    /** Error text of a failed fetch, shown once. */
    val errorMessage = SingleLiveEvent<String>()

    private var requestId: String? = null
    private var hasMoreRows = false
    private val disposables = CompositeDisposable()

    /** Fetches the first page again, replacing the list. */
    fun fetchApprovals(requestId: String) {
        this.requestId = requestId
        disposables.clear()
        fetchPage(requestId, 1)
    }

    /**
     * Fetches the page after the approvals already listed; does nothing while a page is loading
     * or when the server reported no more rows.
     */
    fun fetchMoreApprovals() {
        val id = requestId ?: return
        val state = loadingState.value
        if (!hasMoreRows || state == RequestApprovalsLoadingState.LOADING ||
            state == RequestApprovalsLoadingState.LOADING_MORE
        ) return
        fetchPage(id, (mutableApprovals.value?.size ?: 0) + 1)
    }

    private fun fetchPage(requestId: String, startIndex: Int) {
        val isLoadMore = startIndex > 1
        if (!isNetworkAvailable()) {
            loadingState.value = RequestApprovalsLoadingState.FAILED
            errorMessage.value = getString(com.calvodex.sdp.ondemand.R.string.no_network_connection)
            return
        }
        loadingState.value =
            if (isLoadMore) RequestApprovalsLoadingState.LOADING_MORE else RequestApprovalsLoadingState.LOADING
        val inputData = Gson().toJson(
            mapOf("list_info" to mapOf("start_index" to startIndex, "row_count" to ROW_COUNT))
        )
        disposables.add(
            getOauthTokenFromIAM().flatMap { oAuthToken ->
                ApiClient.getApiService().getRequestApprovalList(portalName, requestId, inputData, oAuthToken)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    hasMoreRows = response.listInfo?.hasMoreRows ?: false
                    val page = response.approvals.orEmpty()
                    val list = if (isLoadMore) mutableApprovals.value.orEmpty() + page else page
                    mutableApprovals.value = list
                    loadingState.value = if (list.isEmpty()) RequestApprovalsLoadingState.EMPTY
                    else RequestApprovalsLoadingState.LOADED
                }, { error ->
                    loadingState.value = RequestApprovalsLoadingState.FAILED
                    errorMessage.value = getError(error).first
                })
        )
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    companion object {
        private const val ROW_COUNT = 50
    }
}
