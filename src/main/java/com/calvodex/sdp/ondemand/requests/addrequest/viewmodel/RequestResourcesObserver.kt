/*
 * Receives the resources tied to a request form, adds them to the view model's resource list and
 * then starts the rules fetch at index 1. For a new request it first merges selections found in
 * resourceJsonMap into each question's answer options. A permission-denied error is treated as an
 * empty resource list so the form still loads; other errors go to metaInfoState.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.google.gson.Gson
import com.google.gson.JsonNull
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesData
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesResponse.AssociatedResource
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesResponse.AssociatedResource.Question.AnswerOption
import io.reactivex.observers.DisposableSingleObserver

class RequestResourcesObserver(private val viewModel: AddRequestViewModel) : DisposableSingleObserver<AddRequestResourcesResponse>() {
    override fun onSuccess(requestResources: AddRequestResourcesResponse) {
        handleResources(requestResources.associatedResources)
    }

    override fun onError(e: Throwable) {
        val (message, isProgressVisible) = viewModel.getError(e)
        // This is a substring match on the error text, so only messages containing that exact
        // phrase take the empty-list path.
        if (message.contains("User does not have this permission")) {
            handleResources(emptyList())
        } else viewModel.updateError(viewModel.metaInfoState, message, isProgressVisible)
    }

    fun handleResources(resources: List<AssociatedResource>) {
        // Edit requests take the resources as received; only new requests get stored selections
        // merged in.
        if (viewModel.isEditRequest()) {
            viewModel.resourcesList().addAll(resources)
        } else {
            for (resource in resources) {
                // resourceJsonMap is keyed by the resource's fieldKey. A missing map or entry
                // leaves resourceJsonObject null, and then every select, yes/no and checkbox
                // question is skipped by the null checks below.
                val resourceJsonObject = viewModel.resourceJsonMap?.get(resource.fieldKey)?.asJsonObject
                for (response in resource.questions) {
                    val fieldKey = response.fieldKey
                    var responseJsonElement = resourceJsonObject?.get(fieldKey)
                    // An explicit JSON null means no stored answer for this question, so it is
                    // skipped just like a missing one.
                    if (responseJsonElement is JsonNull) {
                        continue
                    }
                    // Question types other than select, yes/no and checkbox are left unchanged.
                    when (response.type) {
                        "select", "yes/no" -> {
                            if (responseJsonElement == null) continue
                            // A single stored selection is one JSON object parsed into
                            // ResourceData, and its id must be non-null if it becomes a new
                            // option.
                            val resourcesData: AddRequestResourcesData.ResourceData = Gson().fromJson(
                                responseJsonElement.asJsonObject,
                                SelectedResourceDataTypeToken().type
                            )
                            // A matching option only has its cost refreshed from the stored value.
                            // Otherwise the selection is appended, e.g. stored id 7 with no option
                            // 7 adds AnswerOption(cost, 7, name), with a null cost kept null.
                            var selectedList =
                                response.answerOptions.find { response -> response.id == resourcesData.id }
                            if (selectedList != null) {
                                selectedList.cost = resourcesData.cost?.toString()
                            } else {
                                val newSelectedItem = AnswerOption(
                                    resourcesData.cost?.toString(),
                                    resourcesData.id!!,
                                    resourcesData.name
                                )
                                response.answerOptions.add(newSelectedItem)
                            }
                        }
                        "checkbox" -> {
                            // Checkbox answers are a JSON array, and each element is merged like a
                            // select answer: it updates the cost on a matching id or appends a new
                            // option.
                            if (responseJsonElement == null) continue
                            val answers =
                                responseJsonElement.asJsonArray
                            val array: ArrayList<AddRequestResourcesData.ResourceData> = Gson().fromJson(
                                answers,
                                SelectedResourceDataListTypeToken().type
                            )
                            for (i in array) {
                                var selectionItemIfAvb =
                                    response.answerOptions.find { response -> response.id == i.id }
                                if (selectionItemIfAvb != null) {
                                    selectionItemIfAvb.cost = i.cost?.toString()
                                } else {
                                    selectionItemIfAvb = AnswerOption(
                                        i.cost?.toString(),
                                        i.id!!,
                                        i.name
                                    )
                                    response.answerOptions.add(selectionItemIfAvb)
                                }
                            }
                        }
                    }
                }
            }
            // Resources are added only after their questions are updated, so the list holds the
            // merged options.
            viewModel.resourcesList().addAll(resources)
        }
        // Both branches, including the permission-denied path, continue into the rules fetch
        // starting at 1.
        viewModel.fetchFafrRules(1)
    }
}
