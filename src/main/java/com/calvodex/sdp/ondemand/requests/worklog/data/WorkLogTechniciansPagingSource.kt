/*
 * Loads technician owners for the work log screen one page at a time, keyed by a 1-based start
 * index into the server's list. Each load first checks the network through the view model, then
 * fetches an OAuth token and sends the technician request with this source's fixed sort, filter
 * and search values. The response's list info gives the neighbouring keys. Every failure comes
 * back as an error result rather than an error signal, so Paging shows it and the stream keeps
 * running.
 */
package com.calvodex.sdp.ondemand.requests.worklog.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.rxjava2.RxPagingSource

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse.Worklog.Owner
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.PagingFailureException

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class WorkLogTechniciansPagingSource(
    val sortBy: String?,
    val sortOrder: String?,
    val statusFilter: String?,
    val ownerFilter: String?,
    val searchQuery: String,
    val apiService: ApiService,
    val baseViewModel: BaseViewModel
) : RxPagingSource<Int, Owner>() {

    /**
     * Example: with pages starting at 1 and 51, an anchor in the second page returns the first
     * page's nextKey, 51, and an anchor in the first page returns 1.
     */
    override fun getRefreshKey(state: PagingState<Int, Owner>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // A page's own key is the nextKey of the page loaded before it, or its nextKey less its
            // row count; with index keys this lands on the page start.
            anchorPage?.let { page ->
                if (page.prevKey == null) 1
                else state.pages.getOrNull(state.pages.indexOf(page) - 1)?.nextKey
                    ?: page.nextKey?.minus(page.data.size)
            }
        }
    }

    override fun loadSingle(params: PagingSource.LoadParams<Int>): Single<PagingSource.LoadResult<Int, Owner>> {
        // When offline, the load ends at once with an error result, and no token or server call is
        // made.
        if (baseViewModel.isNetworkAvailable().not()) {
            return Single.just(PagingSource.LoadResult.Error(
                PagingFailureException(
                    R.drawable.ic_no_internet_connection,
                    false,
                    message = baseViewModel.getString(R.string.no_internet_connection_message)
                )
            ))
        }

        return baseViewModel.getOauthTokenFromIAM()
            .flatMap { oauthToken ->
                apiService.fetchWorkLogTechnicians(
                    authorization = oauthToken,
                    offset = params.key ?: 1,
                    pageSize = params.loadSize,
                    sortBy = sortBy,
                    sortOrder = sortOrder,
                    status = statusFilter,
                    owner = ownerFilter,
                    search = searchQuery
                )
            }
            .map<PagingSource.LoadResult<Int, Owner>> { workLogTechniciansResponse ->
                var nextKey: Int? = null
                val listInfo = workLogTechniciansResponse.listInfo
                if (listInfo.hasMoreRows) {
                    // Example: startIndex 51 and pageSize 30 give nextKey 81. With no more rows,
                    // nextKey stays null and appending stops.
                    nextKey = (listInfo.startIndex + listInfo.pageSize).toInt()
                }
                // Only the page at index 1 has no previous key. Otherwise the key is one page size
                // back, so startIndex 51 with pageSize 30 gives 21.
                val previousKey = if (listInfo.startIndex == 1) {
                    null
                } else {
                    listInfo.startIndex.minus(listInfo.pageSize)
                }
                return@map PagingSource.LoadResult.Page(
                    data = workLogTechniciansResponse.owners,
                    prevKey = previousKey,
                    nextKey = nextKey
                )
            }
            .onErrorReturn { PagingSource.LoadResult.Error(it) }
            .subscribeOn(Schedulers.io())
    }
}
