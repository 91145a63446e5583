/*
 * Turns a String argument into a Single request for the given moduleId: caseIndex 0 fetches
 * request metadata, 1 the history of a request, and any other index the history of a change.
 */
package com.calvodex.sdp.ondemand.history.viewmodel

import io.reactivex.Single

class HistoryRequestFetcher(val viewModel: HistoryViewModel, val moduleId: String, val caseIndex: Int) :
    (Any?) -> Single<out Any> {
    override fun invoke(data: Any?): Single<out Any> {
        return when (caseIndex) {
            0 -> {
                data as String
                viewModel.apiService.getRequestMetaInfo(viewModel.portalName, moduleId, data)
            }
            1 -> {
                data as String
                // Both history calls build their list info with argument 1 before querying, and a
                // null data argument fails the non-null String cast.
                val filterCriteria = viewModel.buildListInfo(1)
                viewModel.lastHistoryPage.i(null)
                viewModel.apiService.getHistory(viewModel.portalName, "requests", moduleId, filterCriteria, data)
            }
            else -> {
                data as String
                val filterCriteria = viewModel.buildListInfo(1)
                viewModel.lastHistoryPage.i(null)
                viewModel.apiService.getHistory(viewModel.portalName, "changes", moduleId, filterCriteria, data)
            }
        }
    }
}
