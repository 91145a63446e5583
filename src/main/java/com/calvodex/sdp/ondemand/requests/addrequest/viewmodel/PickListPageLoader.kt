/*
 * Serves three stages of a pick-list search on a PickListPaginationViewModel, chosen by kind. Kind
 * 0 fetches a page by href. Kind 1 parses and filters a first-page response, publishes it to
 * pickListItems and sets networkState. Other kinds parse and filter a response and return the
 * list. The return value is the request, Unit or the filtered list, depending on kind.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.calvodex.sdp.ondemand.R
import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import java.util.Optional

class PickListPageLoader(
    private val viewModel: PickListPaginationViewModel,
    private val query: String?,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        when (kind) {
            // Here input must be the href String, and a null query is sent as an empty string.
            0 -> return viewModel.getApiService().getResourceByHref(
                viewModel.portalName,
                viewModel.pendingQuery,
                query ?: "",
                input as String
            )

            1 -> {
                // PickListSearchLoader runs kind 1 inside its SingleMap, so input is that
                // request's Optional<JsonElement> result.
                val approverResponse = viewModel.parseResponse(input as Optional<JsonElement>)
                // query must be non-null in this branch or the !! throws. After this line the
                // compiler treats it as non-null.
                var filteredPickList = viewModel.filterApprovers(query!!, approverResponse)
                if ("requester" == viewModel.pickListType) {
                    val modifiedPickList = mutableListOf<SDPObjectFaFr>()
                    val permission = PermissionHandler.getPermissions()
                    val canAddNewRequester =
                        permission?.userPermissions?.addingRequester ?: false
                    // Offer the typed query as a new requester when no listed name matches it
                    if (canAddNewRequester && query.isNotEmpty()) {
                        var requesterExists: Boolean = false
                        if (filteredPickList.isNotEmpty()) {
                            for (item in filteredPickList) {
                                // Listed names are trimmed and then compared without regard to
                                // case, so a listed " Ann " matches the query "ann".
                                if (item.name?.trim()?.equals(query, ignoreCase = true) == true) {
                                    requesterExists = true
                                    break
                                }
                            }
                        }
                        if (!requesterExists) {
                            // The new entry is built with a null first argument and sits at the
                            // head of the list, ahead of the filtered items added next.
                            modifiedPickList.add(SDPObjectFaFr.of(null, query))
                        }
                    }
                    modifiedPickList.addAll(filteredPickList)
                    filteredPickList = modifiedPickList
                }
                viewModel.pickListItems.postValue(filteredPickList)
                // An empty list sets the empty state with the no-results icon and text. Otherwise
                // networkState becomes SUCCESS and vipChecked is set to true.
                if (filteredPickList.isEmpty()) {
                    viewModel.networkState.setValue(
                        PaginationNetworkState.empty(
                            R.drawable.ic_no_search_results,
                            viewModel.getString(R.string.no_search_results_found)
                        )
                    )
                } else {
                    viewModel.networkState.setValue(PaginationNetworkState.SUCCESS)
                    viewModel.vipChecked = true
                }
                return Unit
            }

            else -> {
                val approverResponse = viewModel.parseResponse(input as Optional<JsonElement>)
                // This stage tolerates a null query by filtering with an empty string.
                return viewModel.filterApprovers(query ?: "", approverResponse)
            }
        }
    }
}
