/*
 * Picks and builds one backend call for AddRequestViewModel from an integer requestType, once an
 * OAuth token is supplied. An instance is used as a function from token to call. Invoking it
 * returns what apiService yields, typed as Any, so the caller must cast to the type that matches
 * the requestType it chose. Type 0 zips five requests through EditRequestResponseCombiner. The
 * others issue one call, some with a JSON filter built here from itemId and view-model state.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.calvodex.sdp.ondemand.msp.MspUtils
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

// Builds the API call for the given request type once the OAuth token is available.
class OAuthRequestSelector(
    private val viewModel: AddRequestViewModel,
    private val itemId: String,
    private val requestType: Int
) : (String) -> Any {
    /**
     * Each branch returns a different call type, hence Any; nothing here subscribes, that is left
     * to the caller.
     */
    override fun invoke(oAuthToken: String): Any {
        return when (requestType) {
            0 -> {
                viewModel.run {
                    val filterValue =
                        AddRequestViewModel.listInfoJson()
                    // Each source gets subscribeOn(Schedulers.io()), so once subscribed the five
                    // run concurrently; zip emits one combined value only after all five succeed
                    // and errors if any one fails, passing results to the combiner in the listed
                    // order.
                    Single.zip(
                        apiService.getAddRequestAllowedValues(portalName, itemId, oAuthToken)
                            .subscribeOn(
                                Schedulers.io()
                            ),
                        apiService.getRequestTemplateDetails(portalName, itemId, templateId!!, oAuthToken).subscribeOn(
                            Schedulers.io()
                        ),
                        apiService.getRequestDetail(portalName, itemId, oAuthToken).subscribeOn(
                            Schedulers.io()
                        ),
                        apiService.getPriorityMatrices(portalName, oAuthToken, filterValue)
                            .subscribeOn(
                                Schedulers.io()
                            ),
                        apiService.getRequestLinks(portalName, itemId, oAuthToken).subscribeOn(
                            Schedulers.io()
                        ),
                        io.reactivex.functions.Function5(EditRequestResponseCombiner(this)::invoke)
                    )
                }
            }

            // Type 1 fetches template resources for itemId.
            1 -> {
                viewModel.apiService.getRequestTemplateResources(
                    viewModel.portalName,
                    itemId,
                    oAuthToken
                )
            }

            // Type 2 calls addRequest with itemId.
            2 -> {
                viewModel.apiService.addRequest(viewModel.portalName, itemId, oAuthToken)
            }

            3 -> {
                viewModel.run {
                    // A null mspCustomerId becomes an empty string so the validity check below
                    // always gets a non-null value.
                    val currentCustomerId = mspCustomerId ?: ""
                    val searchCriteria = arrayListOf<Map<String, String>>()
                    searchCriteria.add(
                        mapOf(
                            "field" to "id",
                            "condition" to "=",
                            "value" to itemId,
                            "logical_operator" to "and"
                        )
                    )
                    // The customer criterion is added only for a valid id, so the filter holds
                    // either one entry (id = itemId) or two joined by and.
                    if (MspUtils.isValidCustomerId(currentCustomerId))
                        searchCriteria.add(
                            mapOf(
                                "field" to "customer.id",
                                "condition" to "=",
                                "value" to currentCustomerId,
                                "logical_operator" to "and"
                            )
                        )
                    // Asks for the first 100 rows, counting from start_index 1.
                    val listInfo = mapOf<String, Any>(
                        "list_info" to mapOf(
                            "start_index" to 1,
                            "row_count" to 100,
                            "search_criteria" to searchCriteria
                        )
                    )
                    // Pretty printing only adds whitespace to the filter JSON.
                    val gson = GsonBuilder().setPrettyPrinting().create()
                    val filter = gson.toJson(listInfo)
                    // requestId is a mutable property of the view model, so Kotlin cannot
                    // smart-cast it after this check and the else branch needs !!.
                    if (requestId == null) {
                        apiService.getRequestSites(
                            portalName,
                            oAuthToken,
                            filter
                        )

                    } else {
                        apiService.getRequestSites(
                            portalName,
                            requestId!!,
                            oAuthToken,
                            filter
                        )
                    }

                }
            }

            // Type 4 builds a compact JSON filter of the form
            // {"list_info":{"filter_by":"workflow","search_fields":{"request_template":itemId},"row_count":100}}.
            4 -> {
                viewModel.run {
                    val filterValue = Gson().toJson(
                        mapOf(
                            "list_info" to mapOf(
                                "filter_by" to "workflow",
                                "search_fields" to mapOf("request_template" to itemId),
                                "row_count" to 100
                            )
                        )
                    )
                    apiService.getRequestStatuses(
                        portalName,
                        filterValue,
                        oAuthToken
                    )
                }
            }

            // Type 5 fetches status transitions for itemId.
            5 -> {
                viewModel.apiService.getRequestStatusTransitions(
                    viewModel.portalName,
                    itemId,
                    oAuthToken
                )
            }

            else -> {
                // Any requestType outside 0 to 5, including negatives, falls through to this
                // customer-details call.
                viewModel.apiService.getCustomerDetails(viewModel.portalName, itemId, oAuthToken)
            }

        }
    }
}
