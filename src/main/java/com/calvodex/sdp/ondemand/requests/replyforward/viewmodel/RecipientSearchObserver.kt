/*
 * Collects queryFlow until it completes, running one recipient fetch per query that passes the
 * filter. transformLatest cancels an unfinished fetch when a newer query arrives, so only the
 * newest search can publish results.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.transformLatest

internal suspend fun RequestReplyForwardViewModel.observeRecipientSearch(searchText: String) {
    queryFlow
        // Queries are dropped while the network is unavailable.
        .filter { !isNetworkUnAvailableErrorThrown(recipientsState, false) }
        .flowOn(Dispatchers.IO)
        .transformLatest<String, Unit> { searchTextFromFlow ->
            emitAll(
                flow<Unit> {
                    // A failure here is caught on this inner flow, so it does not end the
                    // collection of queryFlow.
                    fetchRecipients(searchTextFromFlow, searchText)
                }.catch { throwable ->
                    handleRecipientError(throwable)
                }
            )
        }
        .collect()
}
