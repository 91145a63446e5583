/*
 * Turns the outcome of an association call into a NetworkState on associationEvent. A success
 * response is judged by its status codes. If every status is 2000 the call succeeded. A single
 * status reports its first message. A mix that contains some 2000 gets a partial-failure text.
 * Otherwise the first status's first message is used. HTTP errors other than 401 are parsed from
 * the error body with similar rules. Other throwables go through the view model's shared error
 * handling.
 */
package com.calvodex.sdp.ondemand.requests.checklist.viewmodel

import com.calvodex.sdp.ondemand.R
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.model.ErrorResponse
import com.calvodex.sdp.ondemand.requests.model.AssociateChecklistResponse

import io.reactivex.observers.DisposableSingleObserver

import retrofit2.HttpException

class AssociateChecklistRequestObserver(private val viewModel: AssociateChecklistViewModel) :
    DisposableSingleObserver<AssociateChecklistResponse>() {

    override fun onSuccess(response: AssociateChecklistResponse) {
        // An empty status list has nothing to check and is taken as success by the else branch.
        if (response.responseStatus.isNotEmpty()) {
            viewModel.associationEvent.value =
                when {
                    response.responseStatus.all { it.statusCode == 2000 } -> NetworkState.SUCCESS
                    response.responseStatus.size == 1 ->
                        NetworkState.failed(
                            when {
                                // Code 4001 on the first message gets the local already-associated
                                // text instead of the server's text; with no messages the failure
                                // carries null.
                                response.responseStatus[0].messages?.firstOrNull()?.statusCode == 4001 ->
                                    viewModel.getString(R.string.checklist_already_associated)

                                else -> response.responseStatus[0].messages?.firstOrNull()?.message
                            }
                        )

                    // Reached only with two or more statuses that are not all 2000. For example,
                    // codes [2000, 4000] give the generic associate-failed text.
                    response.responseStatus.any { it.statusCode == 2000 } ->
                        NetworkState.failed(viewModel.getString(R.string.checklist_associate_failed))

                    else -> NetworkState.failed(response.responseStatus[0].messages?.get(0)?.message)
                }
        } else {
            viewModel.associationEvent.value = NetworkState.SUCCESS
        }
    }

    override fun onError(e: Throwable) {
        if (e is HttpException) {
            when (e.code()) {
                // 401 is reported as a logout with the session-expired text rather than as a
                // failure.
                401 -> viewModel.associationEvent.value =
                    NetworkState.logout(viewModel.getString(R.string.session_expired))

                else -> try {
                    // Any exception while parsing the body or reading its fields below, such as
                    // indexing an empty status list, falls to the catch and yields the generic
                    // message.
                    val errorResponse = Gson().fromJson(
                        e.response()?.errorBody()?.charStream(), ErrorResponse::class.java
                    )
                    viewModel.associationEvent.value =
                        when {
                            errorResponse.responseStatus.size == 1 ->
                                NetworkState.failed(
                                    when {
                                        errorResponse.responseStatus[0].messages?.get(0)?.statusCode == 4001 ->
                                            viewModel.getString(R.string.checklist_already_associated)

                                        else -> errorResponse.responseStatus[0].messages?.get(0)?.message
                                    }
                                )

                            errorResponse.responseStatus.any { it.statusCode == 2000 } ->
                                NetworkState.failed(viewModel.getString(R.string.checklist_associate_failed))

                            else -> NetworkState.failed(errorResponse.responseStatus[0].messages?.get(0)?.message)
                        }
                } catch (ex: Exception) {
                    viewModel.associationEvent.value =
                        NetworkState.failed(viewModel.getString(R.string.something_went_wrong))
                }
            }
        } else {
            // getError maps the throwable to a pair whose two parts updateError takes.
            val error = viewModel.getError(e)
            viewModel.updateError(viewModel.associationEvent, error.first, error.second)
        }
    }
}
