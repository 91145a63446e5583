package com.calvodex.sdp.ondemand.requests.checklist.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent

import imageloader.LazyValueProvider

import io.reactivex.disposables.CompositeDisposable

class AssociateChecklistViewModel(application: Application) : BaseViewModel(application) {

    val lazy: Lazy<*> = lazy(LazyValueProvider(5))
    val disposables = CompositeDisposable()
    val paginationState = MutableLiveData<PaginationNetworkState>()
    val checklists = MutableLiveData<List<RequestChecklistResponse.Checklists>>()
    /**
     * A single event, so a configuration change does not replay the association result.
     */
    val associationEvent = SingleLiveEvent<NetworkState>()

    var displayId: String? = null
    var hasInitialPageLoaded = false
    var isRefreshing = false
    var searchText: String? = null
    var hasMoreRows = false

    /**
     * Clearing and then disposing drops pending requests and blocks any later additions, so no
     * observer writes LiveData after the ViewModel is gone.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.apply {
            clear()
            dispose()
        }
    }

    fun getSelectedCount(): Int {
        // Counts selected templates in the loaded list; with nothing loaded yet this returns 0
        // instead of null.
        return checklists.value?.filter { it.isSelected }?.size ?: 0
    }

    /**
     * The request the chosen templates are associated with; set by the screen from its intent.
     */
    var requestId: String? = null

    private val apiService by lazy { com.calvodex.sdp.ondemand.apiservice.ApiClient.getApiService() }

    /**
     * Loads one page of checklist templates from startIndex (one-based); pages are appended to
     * checklists by the observer.
     */
    fun getChecklistTemplateForAssociation(startIndex: Int, isLoadMore: Boolean) {
        if (isNetworkUnAvailableErrorThrown(paginationState, isLoadMore)) return
        paginationState.value = if (isLoadMore) PaginationNetworkState.LOADMORE else PaginationNetworkState.RUNNING
        val listInfo = mutableMapOf<String, Any>("start_index" to startIndex, "row_count" to 50)
        searchText?.takeIf { it.isNotBlank() }?.let { listInfo["search_fields"] = mapOf("name" to it) }
        val inputData = com.google.gson.Gson().toJson(mapOf("list_info" to listInfo))
        getOauthTokenFromIAM().flatMap { oAuthToken ->
            apiService.getRequestChecklistTemplate(getPortalName(), requestId!!, inputData, oAuthToken)
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeWith(ChecklistTemplateAssociationObserver(this, isLoadMore))
            .also { disposables.add(it) }
    }

    /**
     * Associates the selected templates with the request, each sent as
     * {"checklist_template":{"id":...}} under "checklists".
     */
    fun associateTemplates() {
        if (isNetworkUnAvailableErrorThrown(associationEvent)) return
        val selected = checklists.value.orEmpty().filter { it.isSelected }
        val inputData = com.google.gson.Gson().toJson(
            mapOf("checklists" to selected.map { mapOf("checklist_template" to mapOf("id" to it.id)) })
        )
        associationEvent.value = NetworkState.RUNNING
        getOauthTokenFromIAM().flatMap { oAuthToken ->
            apiService.associateChecklists(getPortalName(), requestId!!, inputData, oAuthToken)
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeWith(AssociateChecklistRequestObserver(this))
            .also { disposables.add(it) }
    }

    /**
     * Associates the one template with the request, sent like [associateTemplates] as
     * {"checklists":[{"checklist_template":{"id":...}}]}.
     */
    fun associateTemplate(templateId: String) {
        if (isNetworkUnAvailableErrorThrown(associationEvent)) return
        val inputData = com.google.gson.Gson().toJson(
            mapOf("checklists" to listOf(mapOf("checklist_template" to mapOf("id" to templateId))))
        )
        associationEvent.value = NetworkState.RUNNING
        getOauthTokenFromIAM().flatMap { oAuthToken ->
            apiService.associateChecklists(getPortalName(), requestId!!, inputData, oAuthToken)
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeWith(AssociateChecklistRequestObserver(this))
            .also { disposables.add(it) }
    }
}
