/*
 * Loads solutions one page at a time, keyed by a 1-based start index and filtered by topic,
 * sub-topic, category and keyword. Each load checks the network, fetches an OAuth token and then
 * requests the page. The neighbouring keys come from the row count the server actually returned.
 * Any failure from the token or the request becomes an error result, so Paging can show it.
 */
package com.calvodex.sdp.ondemand.solution.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.rxjava2.RxPagingSource

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.solution.model.SolutionListResponse.Solution
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.PagingFailureException

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class SolutionsListPagingSource(
    val apiService: ApiService,
    val baseViewModel: BaseViewModel,
    val topicId: String?,
    val subTopicId: String?,
    val searchQuery: String,
    val categoryId: String?,
) : RxPagingSource<Int, Solution>() {

    /**
     * Example: a page with nextKey 81 and 30 rows refreshes from 51. A last page with prevKey 21
     * and 30 rows also gives 51.
     */
    override fun getRefreshKey(state: PagingState<Int, Solution>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // The refresh key is the anchor page's start index, recovered from its nextKey or
            // prevKey and its size, since the page's own key is not kept. The nextKey comes first,
            // as a prevKey raised to 1 no longer lies one page size before the start.
            anchorPage?.nextKey?.minus(anchorPage.data.size) ?: anchorPage?.prevKey?.plus(anchorPage.data.size)
        }
    }

    override fun loadSingle(params: PagingSource.LoadParams<Int>): Single<PagingSource.LoadResult<Int, Solution>> {
        // Offline loads return an error result right away, before any token is requested.
        if (baseViewModel.isNetworkAvailable().not()) {
            return Single.just(
                PagingSource.LoadResult.Error(
                    PagingFailureException(
                        R.drawable.ic_no_internet_connection,
                        false,
                        message = baseViewModel.getString(R.string.no_internet_connection_message)
                    )
                )
            )
        }

        // The first load has a null key and so starts at offset 1. loadSize is sent as the page
        // size.
        return baseViewModel.getOauthTokenFromIAM()
            .flatMap { oauthToken ->
                apiService.fetchSolutions(
                    authorization = oauthToken,
                    offset = params.key ?: 1,
                    pageSize = params.loadSize,
                    topicID = topicId,
                    subTopicID = subTopicId,
                    keyword = searchQuery,
                    categoryID = categoryId
                )
            }
            .map<PagingSource.LoadResult<Int, Solution>> { response ->
                var nextKey: Int? = null
                val listInfo = response.listInfo
                if (listInfo.hasMoreRows) {
                    // Example: startIndex 1 with rowCount 50 gives nextKey 51. When hasMoreRows is
                    // false, nextKey stays null and appending stops.
                    nextKey = (listInfo.startIndex + listInfo.rowCount).toInt()
                }
                // Start index 1 has no previous page. Elsewhere the key steps back by rowCount and
                // is raised to at least 1, so startIndex 21 with rowCount 30 gives 1, not -9.
                val previousKey = if (listInfo.startIndex == 1)
                    null
                else
                    maxOf(1, listInfo.startIndex - listInfo.rowCount)
                return@map PagingSource.LoadResult.Page(
                    response.solutions,
                    prevKey = previousKey,
                    nextKey = nextKey
                )
            }
            .onErrorReturn { exception ->
                return@onErrorReturn PagingSource.LoadResult.Error(exception)
            }
            .subscribeOn(Schedulers.io())
    }
}
