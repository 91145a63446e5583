/*
 * Searches the portal's notification recipients for the typed text and publishes the outcome
 * through toast and recipientsState. Short queries skip the network and show the empty state.
 * Otherwise the state moves to running, a JSON list_info body with four search criteria is sent,
 * and the returned list or the empty state is published. Exceptions are not caught here and
 * propagate to the caller.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.viewmodel

import com.google.gson.GsonBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState

internal suspend fun RequestReplyForwardViewModel.fetchRecipients(
    searchTextFromFlow: String,
    searchText: String
) {
    // A query of 0 or 1 characters, such as "a", never reaches the server.
    if (searchTextFromFlow.length < 2) {
        toast.value = listOf<Any>()
        recipientsState.value = PaginationNetworkState.empty(
            com.calvodex.sdp.ondemand.R.drawable.ic_extended_recipient,
            getString(R.string.extended_user_options_list_empty_description)
        )
        return
    }
    // Running is set before the token fetch, so progress shows during both the token fetch and the
    // request.
    recipientsState.value = PaginationNetworkState.running()
    val oAuthToken = getOAuthTokenFromIAM()
    val searchCriteria1 = mapOf(
        "field" to "name",
        "condition" to "like",
        "values" to arrayOf(searchTextFromFlow),
        "logical_operator" to "OR"
    )
    val searchCriteria2 = mapOf(
        "field" to "email_id",
        "condition" to "like",
        "values" to arrayOf(searchTextFromFlow),
        "logical_operator" to "OR"
    )
    // Leaves out addresses that are already recipients.
    val searchCriteria10 = mapOf(
        "field" to "email_id",
        "condition" to "!=",
        "values" to recipients,
        "logical_operator" to "AND"
    )
    // Because of serializeNulls below, this criterion is sent as "values": null rather than having
    // the key dropped.
    val searchCriteria100 = mapOf(
        "field" to "name",
        "condition" to "!=",
        "values" to null,
        "logical_operator" to "AND"
    )
    // Asks for only the first 50 matches, starting at index 1, without a total count.
    val body = mapOf(
        "list_info" to mapOf(
            "start_index" to 1,
            "row_count" to 50,
            "get_total_count" to false,
            "search_criteria" to arrayOf(
                searchCriteria1,
                searchCriteria2,
                searchCriteria10,
                searchCriteria100
            )
        )
    )
    val recipientResponse = apiService.getRequestNotificationRecipients(
        portalName,
        searchText,
        GsonBuilder().serializeNulls().create().toJson(body),
        oAuthToken
    )
    val recipientList = recipientResponse.recipient
    // A null list and an empty list both lead to the empty state.
    if (!recipientList.isNullOrEmpty()) {
        toast.value = recipientList
        recipientsState.value = PaginationNetworkState.SUCCESS
    } else {
        toast.value = listOf<Any>()
        recipientsState.value = PaginationNetworkState.empty(
            com.calvodex.sdp.ondemand.R.drawable.ic_extended_recipient,
            getString(R.string.extended_user_options_list_empty_description)
        )
    }
}
