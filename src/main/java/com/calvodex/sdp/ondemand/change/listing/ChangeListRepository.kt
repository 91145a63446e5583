package com.calvodex.sdp.ondemand.change.listing

import app.assigntechnician.ViewModelRequestFunction
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import io.reactivex.Single

/**
 * Loads pages of changes for [ChangeListViewModel]: the title search, the chosen change filter and
 * the MSP customer go into the list_info that ViewModelRequestFunction builds, 50 rows a page.
 */
class ChangeListRepository(private val viewModel: ChangeListViewModel) {

    private val apiService: ApiService by lazy { ApiService.create() }

    /** Start index of the page last asked for; an append asks for the page after it. */
    private var startIndex = 1

    fun getChanges(portalName: String, inputData: String, oAuthToken: String): Single<ChangeListResponse> =
        apiService.getChanges(portalName, inputData, oAuthToken)

    /**
     * [fromIndex], when given, is the row to start from; otherwise an append continues after the
     * last page and anything else starts again at the first row.
     */
    fun getChangesList(append: Boolean, searchKeyword: String?, fromIndex: Int? = null): Single<ChangeListResponse> {
        startIndex = fromIndex ?: if (append) startIndex + PAGE_SIZE else 1
        val pageStart = startIndex
        val filterId = viewModel.appDelegate.preferenceManager.prefChangeFilterId
        return viewModel.getOauthTokenFromIAM().flatMap { oAuthToken ->
            @Suppress("UNCHECKED_CAST")
            ViewModelRequestFunction(
                viewModel,
                searchKeyword.orEmpty(),
                filterId,
                pageStart,
                CHANGE_LIST_REQUEST
            ).invoke(oAuthToken) as Single<ChangeListResponse>
        }
    }

    companion object {
        private const val PAGE_SIZE = 50

        /** ViewModelRequestFunction's branch for the change list. */
        private const val CHANGE_LIST_REQUEST = 5
    }
}
