/*
 * Supplies pages of work-log technicians (owners) for one task, filtered by name, to the Paging
 * library through RxJava. Each load first checks connectivity through the view model. It then gets
 * an OAuth token from the view model and sends the list request for the page's 1-based start
 * index. The response's list info is turned into the neighbouring page keys. Any failure in the
 * chain becomes a LoadResult.Error value rather than an error signal, and the work is subscribed
 * on the io scheduler.
 */
package com.calvodex.sdp.ondemand.requests.worklog.data

import androidx.paging.PagingState
import androidx.paging.rxjava2.RxPagingSource
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse
import com.calvodex.sdp.ondemand.requests.worklog.viewmodel.SelectTechnicianWorkLogViewModel
import com.calvodex.sdp.ondemand.utils.PagingFailureException
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class TaskWorkLogTechniciansPagingSource(
    private val taskId: String,
    private val searchQuery: String,
    private val baseViewModel: SelectTechnicianWorkLogViewModel,
    private val apiService: ApiService
) : RxPagingSource<Int, WorklogResponse.Worklog.Owner>() {

    /**
     * Refresh key is the anchored page's own start index, derived from its neighbour keys and size.
     */
    override fun getRefreshKey(state: PagingState<Int, WorklogResponse.Worklog.Owner>) =
        state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // Example: a page with prevKey 1 and 20 items gives 21; the first page has no prevKey,
            // so its nextKey minus its size is used instead.
            anchorPage?.let { page ->
                page.prevKey?.plus(page.data.size) ?: page.nextKey?.minus(page.data.size)
            }
        }

    override fun loadSingle(params: LoadParams<Int>): Single<LoadResult<Int, WorklogResponse.Worklog.Owner>> {
        // Without connectivity the load ends at once with an error result carrying the localized
        // message, and no token or server call is made.
        if (!baseViewModel.isNetworkAvailable()) {
            val networkAvailabilityError = PagingFailureException.fromMessage(baseViewModel.getString(R.string.error_message_no_network_connectivity_temp))
            return Single.just(LoadResult.Error(networkAvailabilityError))
        }
        return baseViewModel.oauthTokenFromIAM
            .flatMap { oauthToken ->
                val listSize = params.loadSize
                // A null key marks the initial load, which starts at index 1 because the server's
                // start index is 1-based.
                val startIndex = params.key ?: 1
                // Serialized to JSON below: rows are sorted by name ascending and kept only where
                // name is like the search query.
                val inputData = mapOf(
                    "list_info" to mapOf(
                        "start_index" to startIndex,
                        "row_count" to listSize,
                        "sort_field" to "name",
                        "sort_order" to "asc",
                        "search_criteria" to mapOf(
                            "field" to "name",
                            "condition" to "like",
                            "values" to arrayOf(searchQuery)
                        )
                    )
                )

                // convert input data map to string
                apiService.getTaskWorkLogTechnicians(
                    portalUrl = baseViewModel.getPortalName(),
                    taskId = taskId,
                    inputData = Gson().toJson(inputData),
                    oauthToken = oauthToken
                )
            }.map<LoadResult<Int, WorklogResponse.Worklog.Owner>> { it ->
                val previousPage = it.listInfo.startIndex.let { startIndex ->
                    if (startIndex <= 1) null else startIndex - it.listInfo.rowCount
                }
                // Next key example: start 1 with row count 20 gives 21 while more rows remain, and
                // null stops appending. The previous key above is start minus row count, such as
                // 21 - 20 = 1, and is null at index 1 or below.
                val nextPage = it.listInfo.hasMoreRows.let { isMoreContentPresent ->
                    if (isMoreContentPresent) it.listInfo.startIndex + it.listInfo.rowCount else null
                }
                LoadResult.Page(data = it.owner, prevKey = previousPage, nextKey = nextPage)
            }
            .onErrorReturn { LoadResult.Error(it) }
            .subscribeOn(Schedulers.io())
    }
}
