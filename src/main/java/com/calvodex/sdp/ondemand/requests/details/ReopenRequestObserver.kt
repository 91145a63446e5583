package com.calvodex.sdp.ondemand.requests.details

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.model.CommonMultipleActionResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.observers.DisposableSingleObserver

/**
 * Result of a reopen, for the detail pager (reopenState) and for the revert-cancellation dialog
 * (networkStateLiveData); the two differ only in the state they write and the failure text.
 */
class ReopenRequestObserver private constructor(
    private val viewModel: BaseViewModel,
    private val state: MutableLiveData<NetworkState>,
    @StringRes private val failureMessage: Int
) : DisposableSingleObserver<CommonMultipleActionResponse>() {

    constructor(viewModel: RequestDetailsPagerViewModel) :
            this(viewModel, viewModel.reopenState, R.string.message_something_went_wrong)

    constructor(viewModel: RevertCancellationViewmodel) :
            this(viewModel, viewModel.networkStateLiveData, R.string.request_revert_cancellation_failure)

    /**
     * Mirrors the pickup check: only statusCode 2000 is success. Unlike pickup, no toast is raised
     * here; any other code yields a failed state with a generic message.
     */
    override fun onSuccess(requestResponse: CommonMultipleActionResponse) {
        if (requestResponse.responseStatus.statusCode == 2000) {
            state.value = NetworkState.SUCCESS
        } else {
            state.value = NetworkState.failed(viewModel.getString(failureMessage))
        }
    }

    override fun onError(e: Throwable) {
        // getError returns a pair whose parts are passed on to updateError.
        val errorClass = viewModel.getError(e)
        viewModel.updateError(state, errorClass.first, errorClass.second)
    }
}
