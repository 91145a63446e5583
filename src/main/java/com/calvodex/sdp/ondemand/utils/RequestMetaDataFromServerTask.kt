/*
 * Runs getDefaultRequestFilter and completes the given Single emitter with the resolved filter, or
 * errors it with any exception; run suspends, so it needs a coroutine.
 */
package com.calvodex.sdp.ondemand.utils

import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import io.reactivex.SingleEmitter
import java.util.Optional

class RequestMetaDataFromServerTask(
    private val viewModel: MetaInfoViewModel,
    private val forceRefresh: Boolean,
    private val emitter: SingleEmitter<Optional<out SDPObjectFaFr>>
) {
    suspend fun run() {
        try {
            emitter.onSuccess(viewModel.getDefaultRequestFilter(forceRefresh))
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }
}
