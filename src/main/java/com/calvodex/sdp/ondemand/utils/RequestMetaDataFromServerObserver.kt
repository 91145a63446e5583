/*
 * Applies the result of a load started by getRequestMetaDataFromServer once its
 * RequestMetaInfoWrapper arrives on the main thread. Non-empty links are published, and the meta
 * info is inserted into the database, with SUCCESS posted only after that insert completes. The
 * two saved list columns are checked against the new meta info. The default request filter is then
 * stored in AppDelegate, or cleared and resolved again through getDefaultRequestFilterFromServer
 * when a saved id no longer matches.
 */
package com.calvodex.sdp.ondemand.utils

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.filters.model.ListViewFiltersResponse
import com.calvodex.sdp.ondemand.filters.util.FilterConstants
import com.calvodex.sdp.ondemand.requests.listing.RequestDynamicFieldValues
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class RequestMetaDataFromServerObserver(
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
        val requestMetaInfo = metaInfoWrapper.metaData
        if (requestMetaInfo != null) {
            // The insert runs on the io scheduler, and its disposable joins viewModel.disposables,
            // so onCleared stops it; a failed insert posts failed with the exception's message.
            viewModel.databaseManager.requestMetaInfoDao().insert(requestMetaInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableCompletableObserver() {
                    override fun onComplete() {
                        viewModel.requestMetaInfoLiveData.postValue(NetworkState.SUCCESS)
                    }

                    override fun onError(e: Throwable) {
                        viewModel.requestMetaInfoLiveData.postValue(NetworkState.failed(e.message))
                    }
                }).also { viewModel.disposables.add(it) }
        }
        val portalID = viewModel.appDelegate.currentPortalId
        // Without meta info, the saved columns are replaced by what
        // RequestDynamicFieldValues.create builds for the current portal.
        if (requestMetaInfo == null) {
            viewModel.appDelegate.saveRequestDynamicFields(
                RequestDynamicFieldValues.create(viewModel.appDelegate, portalID)
            )
        } else {
            // Fall back to default fields when the saved ones no longer exist in the meta info.
            val requestDynamicFields = viewModel.appDelegate.getRequestDynamicFieldValues()
            // A udf key is looked up with a udf_fields. prefix, but only the local name gets it,
            // so the saved field1Key stays bare. For example, a saved udf key abc is named through
            // getFieldName with udf_fields.abc.
            var metaInfoField1 = requestDynamicFields.field1Key
            val metaInfoField2 = requestDynamicFields.field2Key
            if (requestMetaInfo.fields.containsKey(metaInfoField1) ||
                requestMetaInfo.getUdfProperty(metaInfoField1) != null
            ) {
                if (requestMetaInfo.getUdfProperty(metaInfoField1) != null) {
                    metaInfoField1 = "udf_fields.${metaInfoField1}"
                }
                requestDynamicFields.field1DisplayValue = requestMetaInfo.getFieldName(
                    metaInfoField1
                )
            } else {
                // A key that is neither a standard field nor a udf falls back to impact for the
                // first column; the second column falls back to due_by_time below.
                requestDynamicFields.field1Key = "impact"
                requestDynamicFields.field1DisplayValue = viewModel.getString(R.string.impact_label)
            }
            if (requestMetaInfo.fields.containsKey(metaInfoField2) ||
                requestMetaInfo.getUdfProperty(metaInfoField2) != null
            ) {
                var tempField2 = metaInfoField2
                if (requestMetaInfo.getUdfProperty(metaInfoField2) != null) {
                    tempField2 = "udf_fields.${metaInfoField2}"
                }
                requestDynamicFields.field2DisplayValue = requestMetaInfo.getFieldName(tempField2)
            } else {
                requestDynamicFields.field2Key = "due_by_time"
                requestDynamicFields.field2DisplayValue = viewModel.getString(R.string.due_by_label)
            }
            // The columns are saved whether they were renamed or replaced by a fallback.
            viewModel.appDelegate.saveRequestDynamicFields(requestDynamicFields)
        }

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
            if (AppDelegate.getInstance().requestFilterId != "") {
                // Clearing first means the retry runs with an empty saved id and looks the view up
                // by name.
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
