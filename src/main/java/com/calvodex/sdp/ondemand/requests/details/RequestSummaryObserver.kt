/*
 * Applies a summary response for one request to RequestDetailViewmodel by storing the summary and
 * then loading the worklog timers when the summary enables them, or clearing worklogTimer
 * otherwise. A failure shows the error text as a dialog rather than a toast.
 */
package com.calvodex.sdp.ondemand.requests.details

import com.calvodex.sdp.ondemand.utils.DialogMessage
import io.reactivex.observers.DisposableSingleObserver

class RequestSummaryObserver(private val viewmodel: RequestDetailViewmodel, private val requestId: String):  DisposableSingleObserver<RequestSummaryResponse>(){
    override fun onSuccess(t: RequestSummaryResponse) {
        viewmodel.requestSummaryLiveData.value = t.requestSummary

        if(t.requestSummary.myTimerEnabled) {
            viewmodel.getRequestTimers(requestId)
        }else{
            viewmodel.worklogTimer.value = null
        }
    }

    override fun onError(e: Throwable) {
        val errormessage = viewmodel.getError(e).first
        viewmodel.messageEvent.value = DialogMessage(errormessage)
    }
}
