/*
 * Turns OAuth tokens and responses into the next step of the add-request flow, choosing the
 * operation by caseIndex. Cases 0, 3 and 4 map a token to a single metadata request. Case 2 maps a
 * token to four parallel calls that are combined by AddRequestResponsesHandler. Case 1 writes the
 * resources response into the view model's resourcesDataMap and mandatoryFieldsMap. The default
 * case takes a template response. Cases 0 and 2 need viewModel.templateId to be set, because the
 * !! throws NullPointerException otherwise.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import app.dispatch.ResultDispatcher
import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesData
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.MandatoryState
import com.calvodex.sdp.ondemand.requests.model.TemplateDetailResponse
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import io.reactivex.functions.Function4
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers

// Shared function object for the add-request view model; caseIndex selects the operation.
class AddRequestViewModelLambda(val viewModel: AddRequestViewModel, val caseIndex: Int) : kotlin.jvm.functions.Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val oauthToken = p1 as String
                return viewModel.apiService.getRequestMetaInfo(viewModel.portalName, viewModel.templateId!!, oauthToken)
            }
            1 -> {
                val getAddRequestResourcesResponse = p1 as AddRequestResourcesResponse
                // Fills resourcesDataMap and mandatoryFieldsMap for every question of every associated
                // resource, keyed as "resourceFieldKey.questionFieldKey".
                getAddRequestResourcesResponse.associatedResources.forEach { resourceObject ->
                    val formFields = viewModel.resourceFieldValues?.get(resourceObject.fieldKey) as JsonObject?
                    resourceObject.questions.forEach { questionData ->
                        val addRequestResourcesData = AddRequestResourcesData()
                        // formFields is null when resourceFieldValues is null or has no entry for
                        // the resource; formField is then null, and an unfilled
                        // AddRequestResourcesData is still stored below.
                        val formField = formFields?.get(questionData.fieldKey)
                        // A null formField passes this check, which is why the text and checkbox
                        // branches test for null again. A JsonNull skips all parsing, but the maps
                        // are still written.
                        if (formField !is JsonNull) {
                            var shouldCreateList = false
                            // Question types other than text, select, yes/no and checkbox leave
                            // the data object without values.
                            when (questionData.type) {
                                "text" -> if (formField != null) {
                                    val valueElement = formField.asJsonObject.get("value")
                                    // An explicit JSON null and a missing "value" key both give a
                                    // null string.
                                    addRequestResourcesData.string = if (valueElement is JsonNull) null else valueElement?.asString
                                }
                                "select", "yes/no" -> shouldCreateList = true
                                "checkbox" -> if (formField != null) {
                                    // Checkbox answers arrive as a JSON array, one ResourceData
                                    // per item. A quantity of 0 becomes 1 while a quantity of 3
                                    // stays 3, and each item gets the question text.
                                    addRequestResourcesData.resourcesListData = Gson().fromJson(formField.asJsonArray, object : TypeToken<ArrayList<AddRequestResourcesData.ResourceData>>() {}.type)
                                    addRequestResourcesData.resourcesListData.forEach { it.apply { if (this.quantity == 0) this.quantity = 1;this.question = questionData.question } }
                                }
                            }
                            // Select and yes/no answers are a single JSON object, wrapped in a
                            // one-element list with the same quantity default and question text.
                            if (shouldCreateList && formField != null) {
                                addRequestResourcesData.resourcesListData = arrayListOf(Gson().fromJson<AddRequestResourcesData.ResourceData>(formField.asJsonObject, object : TypeToken<AddRequestResourcesData.ResourceData>() {}.type).apply { if (this.quantity == 0) this.quantity = 1;this.question = questionData.question })
                            }
                        }
                        // The key for resource "r1" and question "q2" is "r1.q2". A repeated pair
                        // overwrites the earlier entry.
                        viewModel.resourcesDataMap["${resourceObject.fieldKey}.${questionData.fieldKey}"] = addRequestResourcesData
                        // Every question starts as MandatoryState(false, false), whatever its
                        // answer.
                        viewModel.mandatoryFieldsMap[("${resourceObject.fieldKey}.${questionData.fieldKey}")] = MandatoryState(false, false)
                    }
                }
                // Unit is returned so that callers always receive a non-null value.
                return Unit
            }
            2 -> {
                val oAuthToken = p1 as String
                // zipArray subscribes to all four calls on the io scheduler and emits only after
                // every one succeeds; any single error fails the whole Single. The results reach
                // the four-argument apply in the order listed here.
                return Single.zipArray(
                    Functions.toFunction(AddRequestRxAdapter(AddRequestResponsesHandler(viewModel), 4) as Function4<Any, Any, Any, Any, Any?>),
                    viewModel.apiService.getAddRequestAllowedValues(viewModel.portalName, oAuthToken).subscribeOn(Schedulers.io()),
                    viewModel.apiService.getRequestTemplate(viewModel.portalName, viewModel.templateId!!, oAuthToken).subscribeOn(Schedulers.io()),
                    viewModel.apiService.getPriorityMatrices(viewModel.portalName, oAuthToken, AddRequestViewModel.listInfoJson()).subscribeOn(Schedulers.io()),
                    viewModel.apiService.getAddRequestInitialData(viewModel.portalName, oAuthToken).subscribeOn(Schedulers.io())
                )
            }
            3 -> {
                val oauthToken = p1 as String
                return viewModel.apiService.getDefaultRequestMetaInfo(viewModel.portalName, oauthToken)
            }
            4 -> {
                val oauthToken = p1 as String
                return viewModel.apiService.getRequesterMetaInfo(viewModel.portalName, oauthToken)
            }
            else -> {
                // This branch serves every caseIndex other than 0 to 4.
                val templateResponse = p1 as TemplateDetailResponse
                // Templates bound to a customer are resolved with a fresh token before being returned.
                return templateResponse.requestTemplate.customer?.id?.let {
                    // The customer id goes to OAuthRequestSelector (case 6), which is wrapped as
                    // adapter case 19. Its result is then mapped through ResultDispatcher with the
                    // original template response (adapter case 20). Templates without a customer
                    // are returned unchanged.
                    viewModel.oauthTokenFromIAM
                        .flatMap(AddRequestRxAdapter(OAuthRequestSelector(viewModel, it, 6), 19) as Function<Any, SingleSource<Any>>)
                        .map(AddRequestRxAdapter(ResultDispatcher(templateResponse, 21), 20))
                } ?: Single.just(templateResponse)
            }
        }
    }

}
