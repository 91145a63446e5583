/*
 * Applies the result of a load started by getRequestMetaDataFromDatabase once its
 * RequestMetaInfoWrapper arrives on the main thread. It publishes non-empty links, posts meta info
 * SUCCESS at once, and stores the resolved default request filter in AppDelegate. When no filter
 * resolved, it clears a saved id and has the view model resolve the filter again, or reports an
 * empty state when nothing was saved.
 */
package com.calvodex.sdp.ondemand.utils

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.filters.model.ListViewFiltersResponse
import com.calvodex.sdp.ondemand.filters.util.FilterConstants
import io.reactivex.observers.DisposableSingleObserver

class RequestMetaDataFromDatabaseObserver(
    private val viewModel: MetaInfoViewModel,
    private val forceRefresh: Boolean
) : DisposableSingleObserver<MetaInfoViewModel.RequestMetaInfoWrapper>() {

    /**
     * Errors are reported on requestMetaInfoLiveData through the view model's getError and
     * updateError.
     */
    override fun onError(e: Throwable) {
        val (errorMessage, shouldShowErrorScreen) = viewModel.getError(e)
        viewModel.updateError(
            viewModel.requestMetaInfoLiveData, errorMessage, shouldShowErrorScreen
        )
    }

    override fun onSuccess(metaInfoWrapper: MetaInfoViewModel.RequestMetaInfoWrapper) {
        if (metaInfoWrapper.linksData.isNullOrEmpty().not()) {
            viewModel.requestLinksLiveData.setValue(metaInfoWrapper.linksData)
        }
        viewModel.requestMetaInfoLiveData.postValue(NetworkState.SUCCESS)
        val requestFilterResponse = metaInfoWrapper.requestFilterData
        if (requestFilterResponse.isPresent) {
            val filterResponse = requestFilterResponse.get()
            // Only list view filters carry internalName; other filter kinds store an empty third
            // value.
            val filtersCount = (filterResponse as? ListViewFiltersResponse.ViewFilters)?.internalName
            AppDelegate.getInstance().setRequestFilter(
                FilterConstants.getFilterId(filterResponse) ?: "",
                filterResponse.name ?: "",
                filtersCount ?: ""
            )
            viewModel.requestFilterLiveData.postValue(NetworkState.SUCCESS)
            viewModel.requestFilterSingleEvent.sendEvent()
        } else {
            // A saved id that no longer resolves is cleared, so getDefaultRequestFilterFromServer
            // runs with an empty id and looks the view up by name.
            if (AppDelegate.getInstance().requestFilterId != "") {
                AppDelegate.getInstance().setRequestFilter("", "", "")
                viewModel.getDefaultRequestFilterFromServer(forceRefresh)
            } else {
                viewModel.requestFilterLiveData.postValue(
                    NetworkState.empty(viewModel.getString(R.string.no_items_found_label))
                )
            }
        }
    }
}
