/*
 * Delivers the closure-code response to RequestStatusChooserViewModel on the main thread. A
 * failure is turned into closureCodeState through the view model's error helpers.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.model.RequestClosureCodeResponse
import io.reactivex.observers.DisposableSingleObserver

class RequestClosureCodesObserver(private val viewModel: RequestStatusChooserViewModel) :
    DisposableSingleObserver<RequestClosureCodeResponse>() {

    override fun onSuccess(response: RequestClosureCodeResponse) {
        with(viewModel) {
            // An empty list is reported as an empty state with a message, yet closureCodes is
            // still set; the state is published before the list.
            closureCodeState.value = if(response.closureCode.isEmpty()) {
                NetworkState.empty(getString(R.string.no_closure_codes_available))
            }else {
                NetworkState.SUCCESS
            }

            closureCodes.value = response.closureCode
        }
    }

    override fun onError(e: Throwable) {
        viewModel.run {
            // getError gives a message and a flag, which are destructured and passed with the
            // target state to updateError.
            getError(e).let { (message:String, status:Boolean) ->
                updateError(closureCodeState, message, status)
            }
        }
    }
}
