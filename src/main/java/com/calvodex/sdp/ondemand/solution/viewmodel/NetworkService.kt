package com.calvodex.sdp.ondemand.solution.viewmodel

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.solution.model.SolutionCommentsListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.Single

/**
 * Builds the service the solution comment screens read their comments through.
 */
object NetworkService {

    fun createSolutionCommentsListService(viewModel: BaseViewModel): SolutionCommentsListService =
        SolutionCommentsListService(viewModel, ApiService())
}

/**
 * Lists a solution's comments a page at a time. The "all" filter (listRefreshable) lists them
 * oldest first, the recent-comments filter newest first; appendMode is the visibility of comments
 * being written, and does not change the list.
 */
class SolutionCommentsListService(
    private val viewModel: BaseViewModel,
    private val apiService: ApiService
) {

    fun getSortedSolutionComments(
        authKey: String,
        requestId: String,
        startIndex: Int,
        @Suppress("UNUSED_PARAMETER") appendMode: Boolean,
        listRefreshable: Boolean
    ): Single<SolutionCommentsListResponse> {
        val listInfo = mapOf(
            "row_count" to 25,
            "start_index" to startIndex,
            "sort_field" to "created_time",
            "sort_order" to if (listRefreshable) "asc" else "desc",
            "get_total_count" to true
        )
        val inputData = Gson().toJson(mapOf("list_info" to listInfo))
        return apiService.getSolutionComments(viewModel.portalName, requestId, inputData, authKey)
    }

    fun getSolutionComment(
        portalName: String,
        solutionId: String,
        commentId: String,
        authKey: String
    ): Single<com.calvodex.sdp.ondemand.solution.model.SolutionCommentResponse> =
        apiService.getSolutionComment(portalName, solutionId, commentId, authKey)
}
