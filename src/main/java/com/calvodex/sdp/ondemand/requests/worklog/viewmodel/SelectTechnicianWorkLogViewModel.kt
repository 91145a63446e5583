/*
 * Exposes a paged technician list that starts over whenever the search text changes. Text sent to
 * searchSubject goes through a chain that builds a new Pager for that query and hands its
 * PagingData to pagedTechnicians. The sort and filter fields are read only when a paging source is
 * created, so changing them affects the next source and not pages already loaded. The subscription
 * stays in disposables until onCleared.
 */
package com.calvodex.sdp.ondemand.requests.worklog.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.rxjava2.cachedIn
import androidx.paging.rxjava2.observable

import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.ApiUtils
import com.calvodex.sdp.ondemand.requests.worklog.data.WorkLogTechniciansPagingSource
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse.Worklog.Owner
import com.calvodex.sdp.ondemand.utils.BaseViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

class SelectTechnicianWorkLogViewModel(application: Application) :
    BaseViewModel(application) {

    var sortByField: String? = null
    var sortOrder: String? = null
    var statusFilter: String? = null
    var ownerFilter: String? = null

    val pagedTechnicians = MutableLiveData<PagingData<Owner>>()

    val apiService: ApiService by lazy { ApiUtils.getApiService() }

    /**
     * A PublishSubject replays nothing, so only texts sent after the subscription in init reach
     * the chain.
     */
    val searchSubject: PublishSubject<String> = PublishSubject.create()
    val disposables = CompositeDisposable()

    init {
        // Each new search text loads a fresh technician list
        val d = searchSubject
            .distinctUntilChanged()
            .b(TimeUnit.MILLISECONDS)
            .f { query -> getTechnicianPages(query) }
            .map { pagingData -> pagedTechnicians.i(pagingData) }
            .e(Schedulers.io())
            .subscribe({ }, { }, { })
        disposables.add(d)
    }

    /**
     * Example: the first load asks for 50 rows from offset 1, and each later load asks for 30.
     * With maxSize 100, pages far from the view are dropped once more than 100 rows are held.
     * cachedIn keeps the loaded pages for the view model's lifetime.
     */
    fun getTechnicianPages(query: String) = Pager(
        PagingConfig(
            pageSize = 30,
            maxSize = 100,
            initialLoadSize = 50
        ),
        pagingSourceFactory = {
            WorkLogTechniciansPagingSource(
                sortBy = sortByField,
                sortOrder = sortOrder,
                statusFilter = statusFilter,
                ownerFilter = ownerFilter,
                searchQuery = query,
                apiService = apiService,
                baseViewModel = this
            )
        }
    ).observable
        .cachedIn(viewModelScope)

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        disposables.dispose()
    }
}
