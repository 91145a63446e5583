/*
 * Merges one page of checklist templates into the view model. A non-empty page is appended after
 * the rows checklists already holds, and paginationState becomes SUCCESS. An empty page sets the
 * empty state with a placeholder image and message. Errors go to updateError together with
 * isLoadMore, so a failed first load can be told apart from a failed extra page.
 */
package com.calvodex.sdp.ondemand.requests.checklist.viewmodel

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistResponse

import io.reactivex.observers.DisposableSingleObserver

class ChecklistTemplateAssociationObserver(
    private val viewModel: AssociateChecklistViewModel,
    private val isLoadMore: Boolean
) : DisposableSingleObserver<RequestChecklistResponse>() {

    override fun onSuccess(response: RequestChecklistResponse) {
        // hasMoreRows is updated from every successful page, even an empty one.
        viewModel.hasMoreRows = response.listInfo.hasMoreRows
        when {
            // An empty page sets the empty state even on a load-more, and rows already loaded stay
            // in checklists.
            response.checklists.isEmpty() ->
                viewModel.paginationState.value = PaginationNetworkState.empty(
                    R.drawable.ic_template_placeholder,
                    viewModel.getString(R.string.no_checklist_templates_found)
                )
            else -> {
                if (!isLoadMore) {
                    viewModel.hasInitialPageLoaded = true
                }
                val checklists = arrayListOf<RequestChecklistResponse.Checklists>()
                // A new list is built each time rather than changing the old one, so observers of
                // checklists receive a fresh instance.
                if (!viewModel.checklists.value.isNullOrEmpty()) {
                    checklists.addAll(viewModel.checklists.value!!)
                }
                checklists.addAll(response.checklists)
                viewModel.checklists.value = checklists
                viewModel.paginationState.value = PaginationNetworkState.SUCCESS
            }
        }
    }

    override fun onError(e: Throwable) {
        val error = viewModel.getError(e)
        viewModel.updateError(
            viewModel.paginationState,
            isLoadMore,
            error.first,
            error.second
        )
    }
}
