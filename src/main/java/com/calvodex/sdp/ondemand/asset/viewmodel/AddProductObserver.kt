/*
 * Handles the result of the add-product request for AddProductViewModel. On success, the created
 * product's id and name are wrapped in an SDPObject and posted as a one-shot event, together with
 * SUCCESS state. On an HTTP failure, the error body is parsed as ErrorResponse and turned into one
 * user message, which goes to addProductState as a failed state and to errorMessageEvent. Any
 * other failure goes through the view model's getError and updateError.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.model.ErrorResponse
import com.calvodex.sdp.ondemand.asset.model.AddProductResponse
import io.reactivex.observers.DisposableSingleObserver
import retrofit2.HttpException

class AddProductObserver(val viewModel: AddProductViewModel) : DisposableSingleObserver<AddProductResponse>() {
    override fun onSuccess(addProductResponse: AddProductResponse) {
        val createdProduct = SDPObject(id = addProductResponse.product.id, name = addProductResponse.product.name)
        viewModel.productAddedEvent.postValue(createdProduct)
        viewModel.addProductState.postValue(NetworkState.SUCCESS)
    }

    override fun onError(e: Throwable) {
        val errorEvent = viewModel.errorMessageEvent
        val state = viewModel.addProductState
        if (e is HttpException) {
            // Null when there is no response or body, or when the body is not valid JSON; the
            // generic failure message is then used.
            val errorBody = e.response()?.errorBody()?.charStream()
            val errorResponse = try {
                errorBody?.let { Gson().fromJson(it, ErrorResponse::class.java) }
            } catch (ex: JsonParseException) {
                null
            }

            val message = when {
                errorResponse == null -> viewModel.getString(R.string.error_msg_request_failed)
                // A body that parses but has no response status also falls back to the generic
                // message.
                errorResponse.responseStatus.isNullOrEmpty() -> viewModel.getString(R.string.error_msg_request_failed)
                else -> {
                    // Every response status replaces the message, so the last one decides it.
                    var statusMessage: String? = null
                    for (status in errorResponse.responseStatus.orEmpty()) {
                        // A status equal to success, compared case-insensitively, supplies its own
                        // status text instead of an error text.
                        if (status.status.equals("success", true)) {
                            statusMessage = status.status
                            continue
                        }
                        val messages = status.messages
                        if (messages.isNullOrEmpty()) {
                            statusMessage = status.status
                            continue
                        }
                        // Only the first message of each status is read, and a missing field list
                        // is treated as empty.
                        val fieldsWithError = messages[0].field ?: emptyList()
                        val errorMessage = messages[0].message

                        statusMessage = if (fieldsWithError.isEmpty()) {
                            errorMessage ?: status.status
                        } else {
                            // A clash on the name field gets its own fixed message, whatever other
                            // fields or reason text come with it.
                            if (fieldsWithError.contains("name")) {
                                viewModel.getString(R.string.asset_error_msg_name_exists)
                            } else {
                                // Example: the fields [cost, part_no] with the message "bad value"
                                // fill the template with "cost, part_no" and the formatted reason.
                                // With no message, the reason is an empty string and trim removes
                                // the leftover spacing.
                                val reasonString = errorMessage?.let {
                                    viewModel.getString(R.string.reason_d).format(errorMessage)
                                }
                                viewModel.getString(R.string.failed_with_the_errors_in_fields_s_s)
                                    .format(
                                        fieldsWithError.joinToString(),
                                        reasonString ?: ""
                                    ).trim()
                            }
                        }
                    }
                    statusMessage
                }
            } ?: viewModel.getString(R.string.error_msg_request_failed)

            // Assigning value directly works because the observer runs on the main thread. The
            // state is set before the event fires.
            state.value = NetworkState.failed(message)
            errorEvent.value = message
        } else {
            val (message, isNoNetwork) = viewModel.getError(e)
            viewModel.updateError(state, message, isNoNetwork)
            // A no-network failure updates only the state, while every other error also raises the
            // one-shot message.
            if (isNoNetwork.not()) {
                errorEvent.value = message
            }
        }
    }
}
