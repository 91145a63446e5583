/*
 * Function object whose role is picked by inputValue. For text input it creates the view model's
 * query flow on first use, starts initSearchTextWatcher once, and pushes every query into the
 * flow. For result input it submits the list to the search adapter, with a SearchResultsRefresher
 * as the second argument.
 */
package com.calvodex.sdp.ondemand.dashboard.portalsearch

import kotlinx.coroutines.flow.MutableStateFlow

class GlobalSearchInputHandler(
    private val activity: GlobalSearchActivity,
    private val inputValue: Int
): (Any?) -> Unit {

    // 0: the search text changed; any other value: a new list of search results arrived
    override fun invoke(value: Any?){
        when(inputValue){
            0 -> {
                // Any non-String value throws ClassCastException here.
                val searchQuery = value as String
                val queryFlow = activity.viewModel
                // The flow is created before the watcher starts, so the watcher has a flow to
                // read. Later calls find it non-null and skip setup.
                if(queryFlow.queryFlow == null){
                    queryFlow.queryFlow = MutableStateFlow("")
                    queryFlow.initSearchTextWatcher()
                }
                // A MutableStateFlow ignores a value equal to its current one, so repeating the
                // same query does not reach collectors.
                queryFlow.queryFlow?.tryEmit(searchQuery)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val searchResults = value as List<Nothing>?
                val createSearchRunnable = SearchResultsRefresher(
                    activity = activity
                )
                activity.searchAdapter.submitList(searchResults, createSearchRunnable)
            }
        }
    }
}
