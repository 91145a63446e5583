/*
 * Builds the search pipeline for the view model's current entity type, or reports network
 * availability. Type 0 posts a running state, then returns a Single that takes the OAuth token,
 * builds a page 0 request body from the query, excludes already selected ids, calls the matching
 * share endpoint through a ShareSearchFetcher and passes the result to a SearchResultHandler.
 * Errors go to the view model through DispatchingRxAdapter kind 3, and the work is subscribed on
 * the io scheduler. Any other type returns a Boolean, which DispatchingRxAdapter.test reads.
 */
package com.calvodex.sdp.ondemand.multi_select_roles

import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.single.SingleOnErrorReturn
import io.reactivex.schedulers.Schedulers

class SearchRequestFunction(
    private val model: MultiSelectRolesViewModel,
    private val type: Int
) : (String) -> Any {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(query: String): Any {
        return when (type) {
            0 -> {
                model.networkStateLiveData.postValue(PaginationNetworkState.running())
                // Ordinal 1 uses the full body with the "all_technician" entry removed and the
                // technicians endpoint, ordinal 2 uses the compact body with the groups endpoint,
                // and every other ordinal uses the full body with the requesters endpoint.
                val map = when (model.entityType.ordinal) {
                    1 -> {
                        val ids = ArrayList(model.selectedEntities.filter { it.entityId != "all_technician" }.map { it.entityId })
                        val s1 = MultiSelectRolesViewModel.buildSearchRequestBody(query, 0, ids)
                        val fetcher = ShareSearchFetcher(model, s1, 2)
                        // The cast to a SingleSource-returning Function is unchecked, so the
                        // fetcher's API call must really return a SingleSource at runtime.
                        SingleFlatMap(model.oauthTokenFromIAM, DispatchingRxAdapter(fetcher, 7) as Function<Any, SingleSource<Any>>)
                    }
                    2 -> {
                        val ids = ArrayList(model.selectedEntities.map { it.entityId })
                        val s1 = MultiSelectRolesViewModel.buildCompactSearchRequestBody(query, 0, ids)
                        val fetcher = ShareSearchFetcher(model, s1, 0)
                        SingleFlatMap(model.oauthTokenFromIAM, DispatchingRxAdapter(fetcher, 4) as Function<Any, SingleSource<Any>>)
                    }
                    else -> {
                        val ids = ArrayList(model.selectedEntities.map { it.entityId })
                        val s1 = MultiSelectRolesViewModel.buildSearchRequestBody(query, 0, ids)
                        val fetcher = ShareSearchFetcher(model, s1, 1)
                        SingleFlatMap(model.oauthTokenFromIAM, DispatchingRxAdapter(fetcher, 5) as Function<Any, SingleSource<Any>>)
                    }
                }
                val map1 = SingleMap(map, DispatchingRxAdapter(SearchResultHandler(model, query), 2))
                // Kind 3 posts the error state and returns Unit, so a failed search completes with
                // Unit instead of an error.
                SingleOnErrorReturn(map1, DispatchingRxAdapter(model, 3), null)
                    .subscribeOn(Schedulers.io())
            }
            else -> !model.isNetworkUnAvailableErrorThrown(model.networkStateLiveData, false)
        }
    }
}
