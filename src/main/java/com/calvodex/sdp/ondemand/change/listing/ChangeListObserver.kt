/*
 * Forwards the outcome of one change-list request to ChangeListViewModel, with the append flag
 * deciding whether that page is merged into the shown rows or replaces them.
 */
package com.calvodex.sdp.ondemand.change.listing

import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import io.reactivex.observers.DisposableSingleObserver

class ChangeListObserver(private val viewModel: ChangeListViewModel, val append: Boolean) :
    DisposableSingleObserver<ChangeListResponse>() {

    override fun onSuccess(response: ChangeListResponse) {
        viewModel.onPageLoaded(response, append)
    }

    override fun onError(e: Throwable) {
        viewModel.handleError(e, append)
    }
}
