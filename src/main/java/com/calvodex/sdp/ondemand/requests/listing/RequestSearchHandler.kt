/*
 * Bundles the request search callbacks of RequestViewModel into one Function1, with selector
 * choosing the role. Selectors 0 and 1 map a search response or an error through the view model,
 * and 2 and 3 return booleans. Any other selector starts a new search for the given query. Every
 * result is returned as Any, so callers must know which type their selector yields.
 */
package com.calvodex.sdp.ondemand.requests.listing

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import io.reactivex.schedulers.Schedulers

class RequestSearchHandler(
        val viewModel: RequestViewModel,
        val selector: Int,
) : Function1<Any, Any> {

    override fun invoke(item: Any): Any = viewModel.let {

        when (selector) {

            0 -> {

                val response = item as RequestListResponse

                it.handleResponse(
                        response = response,
                        isSearch = true,
                        isGroupBy = false,
                )
            }

            1 -> {

                val error = item as Throwable

                it.handleFetchError(
                        throwable = error,
                        isSearch = false
                )
            }

            // Returns true only when isNetworkUnAvailableErrorThrown reports false for events.
            2 -> {

                // Check if network unavailable message is thrown
                !it.isNetworkUnAvailableErrorThrown(it.events)
            }

            3 -> {

                val query = item as String

                if (query.isNotEmpty()) {

                    // When prefRequestSearchBy is 0, a non-empty query must parse as a Long.
                    // "1234" passes, while "12a" or a number beyond Long range posts
                    // string_requestId_invalid to events and returns false. An empty query always
                    // returns true.
                    if (AppDelegate.getInstance().preferenceManager.prefRequestSearchBy == 0 && query.toLongOrNull() == null) {

                        val errorMessage = it.getString(R.string.string_requestId_invalid)
                        it.events.i(errorMessage)
                        return@let false
                    }
                }
                true
            }

            else -> {

                val query = item as String

                it.run {
                    // Reset the state and fetch from API
                    networkState.i(PaginationNetworkState.running())

                    val requestObject = buildRequestBody(
                            modifiedAfterTime = 0,
                            filterId = AppDelegate.getInstance().requestFilterId,
                            searchText = query
                    )
                    // onErrorReturn turns any error into handleFetchError's result, so the stream
                    // emits a value instead of terminating with an error.
                    getOauthTokenFromIAM()
                            .flatMapObservable { requestListByType(it, requestObject) }
                            .map { handleResponse(response = it, isSearch = true, isGroupBy = false) }
                            .onErrorReturn { handleFetchError(throwable = it, isSearch = false) }
                            .e(Schedulers.io())
                }
            }
        }
    }
}
