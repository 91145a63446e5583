/*
 * Turns a failed recipient lookup into recipient state: interrupted I/O ends quietly with an empty
 * list, while other failures show an error.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.viewmodel

import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import java.io.InterruptedIOException

internal fun RequestReplyForwardViewModel.handleRecipientError(throwable: Throwable) {
    // Socket timeouts are InterruptedIOExceptions, so they also land here rather than as errors.
    if (throwable is InterruptedIOException) {
        recipientsState.value = PaginationNetworkState.SUCCESS
        toast.value = listOf<Any>()
    } else {
        val (errorMessage, errorImageID) = getError(throwable)
        updateError(recipientsState, false, errorMessage, errorImageID)
    }
}
