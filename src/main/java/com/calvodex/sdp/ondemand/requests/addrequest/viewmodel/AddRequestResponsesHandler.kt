/*
 * Merges four already-fetched responses for a new-request form into the shared AddRequestViewModel
 * state, then pre-fills the form's field values from the chosen template. Every write goes through
 * viewModel.run, so the handler keeps no state of its own. It sets the allowed values, template,
 * service-cost flags, priority matrices, non-editable fields and layouts, then fills fieldValues
 * keyed by API field name. On the way it makes further calls that block the calling thread through
 * blockingGet: status transitions or statuses, and requester meta info. A non-technician without a
 * requester id or a requester site gets an IllegalArgumentException, which stops the remaining
 * steps.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.database.DatabaseHelpers
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestAllowedValuesResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestData
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestDataItem
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestLinksResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestTechnicianDataItem
import com.calvodex.sdp.ondemand.requests.addrequest.model.PriorityMatrixListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestUdfReferenceEntity
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestStatusTransitionsListResponse
import com.calvodex.sdp.ondemand.requests.model.StatusListResponse
import com.calvodex.sdp.ondemand.requests.model.TemplateDetailResponse
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.getElementOrNull
import com.calvodex.sdp.ondemand.utils.toJsonObjectOrNull
import com.zoho.apptics.crash.AppticsNonFatals

/**
 * Works as a four-argument function that combines the four responses in one step; the viewModel
 * passed in is the object that every step reads from and writes to.
 */
class AddRequestResponsesHandler(private val viewModel: AddRequestViewModel) :
    Function4<AddRequestAllowedValuesResponse, TemplateDetailResponse, PriorityMatrixListResponse, AddRequestLinksResponse, TemplateDetailResponse> {
    /**
     * Order matters here. allowedValues must be set before the status list is replaced and before
     * the mode lookup. The requester id check also runs before the site step, which reads
     * requester.
     */
    override fun invoke(
        addRequestAllowedValuesResponse: AddRequestAllowedValuesResponse,
        templateDetailResponse: TemplateDetailResponse,
        priorityMatrixListResponse: PriorityMatrixListResponse,
        addRequestLinksResponse: AddRequestLinksResponse
    ): TemplateDetailResponse {
        viewModel.run {
            allowedValues = addRequestAllowedValuesResponse.allowedValues
            requestTemplate = templateDetailResponse.requestTemplate
            isServiceTemplate = templateDetailResponse.requestTemplate.isServiceTemplate
            // Cost details are read only for service templates; for other templates hasCostDetails
            // and serviceCost keep whatever values they already had.
            if (isServiceTemplate) {
                val costDetails = templateDetailResponse.requestTemplate.costDetails
                hasCostDetails = costDetails != null
                // A missing cost object or missing service cost gives 0.0.
                serviceCost = costDetails?.serviceCost?.toDouble() ?: 0.0
            }
            val lifecycle = templateDetailResponse.requestTemplate.lifecycle
            val workflow = templateDetailResponse.requestTemplate.workflow
            // A live, published lifecycle wins over a workflow. A template whose lifecycle is
            // inactive or unpublished but which has a workflow takes the second branch. A template
            // with neither leaves the status list as the allowed-values response gave it.
            when {
                lifecycle != null && !lifecycle.inactive && lifecycle.isPublished -> {
                    val templateId = templateDetailResponse.requestTemplate.id
                    // This blocks until both the token and the transitions arrive; an error from
                    // either is rethrown by blockingGet and ends this invoke.
                    val statusTransitionsListResponse: RequestStatusTransitionsListResponse =
                        oauthTokenFromIAM.flatMap { token ->
                            apiService.getRequestStatusTransitions(portalName, templateId, token)
                        }.blockingGet()
                    // If the response carried no allowed values, the fetched statuses are dropped.
                    allowedValues?.let { values ->
                        values.status.run {
                            clear()
                            // Each transition contributes the status of its target stage, so the
                            // list holds only statuses reachable by a transition, with duplicates
                            // kept as they come.
                            addAll(statusTransitionsListResponse.transitions.map { it.toStage.status })
                        }
                    }
                }

                workflow != null -> {
                    val templateId = templateDetailResponse.requestTemplate.id
                    // The workflow case fetches the full status list with the view model's
                    // list-info filter instead of per-template transitions.
                    val statusListResponse: StatusListResponse =
                        oauthTokenFromIAM.flatMap { token ->
                            apiService.getRequestStatuses(portalName, AddRequestViewModel.listInfoJson(), token)
                        }.blockingGet()
                    allowedValues?.let { values ->
                        values.status.run {
                            clear()
                            addAll(statusListResponse.status)
                        }
                    }
                }
            }

            // The list is cleared before it is refilled, like the other lists.
            priorityMatrices.clear()
            priorityMatrices.addAll(priorityMatrixListResponse.priorityMatrices)
            nonEditableFields.run {
                clear()
                // Only the link named "add" supplies non-editable fields; if that link is missing
                // or its list is null, the collection stays empty after the clear.
                addRequestLinksResponse.links.find { it.name == "add" }?.let { link ->
                    addAll(link.nonEditableFields.orEmpty())
                }
            }
            // Layouts are applied before fieldValues is filled below.
            applyLayouts(templateDetailResponse.requestTemplate.layouts, null)

            if (!PermissionHandler.isTechnicianUser()) {
                // For requesters, the technicianid of the logged-in user's info serves as the
                // requester id.
                val requesterId = PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid
                if (requesterId == null) {
                    // The error is reported as a non-fatal before the throw, and the throw skips
                    // requester meta info and every field below.
                    AppticsNonFatals.recordNonFatalException(Exception("Requester Id cannot be null."))
                    throw IllegalArgumentException("Requester Id cannot be null.")
                }
                viewModel.loadRequesterDetails(requesterId, null)
            }
            // Load requester meta info
            requesterMetaInfo =
                oauthTokenFromIAM.flatMap { token ->
                    apiService.getRequesterMetaInfo(portalName, token)
                }
                    .blockingGet()

            // The requester override is cleared on every run, whereas onBehalfOf is overwritten
            // only when the template has one, so otherwise it keeps its earlier value.
            this.requesterOverride = null
            // add null check for onBehalfOf
            templateDetailResponse.requestTemplate.request.onBehalfOf?.run {
                this@run.let {
                    onBehalfOf = it
                }
            }

            // Entries are put under API field names, replacing any value under the same key.
            // Nothing here removes a key, so a field the template leaves null keeps its earlier
            // entry.
            fieldValues.run {
                val subjectText = subjectOverride
                // A subject override set on the view model takes precedence over the template
                // subject.
                if (subjectText != null) {
                    put("subject", AddRequestData(string = subjectText))
                } else {
                    templateDetailResponse.requestTemplate.request.subject?.let {
                        put("subject", AddRequestData(string = it))
                    }
                }
                templateDetailResponse.requestTemplate.request.status?.run {
                    put("status", AddRequestData(addRequestObjectItem = AddRequestDataItem(id, name)))
                }
                templateDetailResponse.requestTemplate.request.impacts?.run {
                    put("impact", AddRequestData(addRequestObjectItem = AddRequestDataItem(id, name)))
                }
                // The technician is wrapped whole in AddRequestTechnicianDataItem rather than
                // being reduced to an id and name.
                templateDetailResponse.requestTemplate.request.technician?.run {
                    put(
                        "technician",
                        AddRequestData(addRequestObjectItem = AddRequestTechnicianDataItem(technician = this))
                    )
                }
                templateDetailResponse.requestTemplate.request.impactDetails?.run {
                    put("impact_details", AddRequestData(string = this))
                }
                templateDetailResponse.requestTemplate.request.subCategory?.run {
                    put(
                        "subcategory",
                        AddRequestData(addRequestObjectItem = AddRequestDataItem(id, name))
                    )
                }
                // Stored under the dotted key "resolution.content" and holding only the content
                // text.
                templateDetailResponse.requestTemplate.request.resolution?.run {
                    put(
                        "resolution.content",
                        AddRequestData(string = content)
                    )
                }
                val descriptionText = descriptionOverride
                // Unlike most fields, description is always put, even when the template
                // description is null.
                if (descriptionText != null) {
                    put("description", AddRequestData(string = descriptionText))
                } else {
                    put(
                        "description",
                        AddRequestData(string = templateDetailResponse.requestTemplate.request.description)
                    )
                }
                templateDetailResponse.requestTemplate.request.serviceCategory?.run {
                    put(
                        "service_category",
                        AddRequestData(
                            addRequestObjectItem = AddRequestDataItem(
                                id,
                                name
                            )
                        )
                    )
                }
                templateDetailResponse.requestTemplate.request.category?.run {
                    put("category", AddRequestData(addRequestObjectItem = AddRequestDataItem(id, name)))
                }
                // Mode does not come from the template. It is the allowed mode whose internal name
                // is "Mobile Application", and it is left out when none matches.
                allowedValues?.mode?.find { it.internalName == "Mobile Application" }?.run {
                    put("mode", AddRequestData(addRequestObjectItem = AddRequestDataItem(id, name)))
                }
                templateDetailResponse.requestTemplate.request.level?.run {
                    put("level", AddRequestData(addRequestObjectItem = AddRequestDataItem(id, name)))
                }
                templateDetailResponse.requestTemplate.request.requestType?.run {
                    put(
                        "request_type",
                        AddRequestData(addRequestObjectItem = AddRequestDataItem(id, name))
                    )
                }

                // The template priority is copied only when shouldOverwritePriorityMatrix() is
                // true; otherwise any earlier priority entry stays.
                if (PermissionHandler.shouldOverwritePriorityMatrix()) {
                    templateDetailResponse.requestTemplate.request.priority?.run {
                        put("priority", AddRequestData(addRequestObjectItem = AddRequestDataItem(id, name)))
                    }
                }

                templateDetailResponse.requestTemplate.request.urgency?.run {
                    put("urgency", AddRequestData(addRequestObjectItem = AddRequestDataItem(id, name)))
                }

                templateDetailResponse.requestTemplate.request.item?.run {
                    put("item", AddRequestData(addRequestObjectItem = AddRequestDataItem(id, name)))
                }

                templateDetailResponse.requestTemplate.request.group?.run {
                    put("group", AddRequestData(addRequestObjectItem = AddRequestDataItem(id, name)))
                }
                templateDetailResponse.requestTemplate.request.editor?.run {
                    // The ids are compared as strings. Editor id "42" against user id 42 clears
                    // the override, and any other editor becomes the override. A missing user id
                    // turns into the string "null" through toString.
                    if (id == PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid.toString()) {
                        viewModel.editorOverride = null
                    } else {
                        viewModel.editorOverride = this
                    }
                }

                templateDetailResponse.requestTemplate.request.site.also { site ->
                    if (PermissionHandler.isTechnicianUser()) {
                        // Technicians get the template site, falling back to currentSite() when
                        // the template has none, and get no entry if both are missing.
                        when {
                            site != null -> {
                                put("site", AddRequestData(addRequestObjectItem = AddRequestDataItem(site.id, site.name)))
                            }
                            else -> currentSite()?.let { currentSite ->
                                put("site", AddRequestData(addRequestObjectItem = AddRequestDataItem(currentSite.id, currentSite.name)))
                            }
                        }
                    } else {
                        // A requester must have a site on the requester object, and this check
                        // runs before any site entry is written.
                        val requesterSite = requester?.site
                        if (requesterSite == null) {
                            AppticsNonFatals.recordNonFatalException(NullPointerException("Requester Site Cannot be null"))
                            throw IllegalArgumentException("Requester Site cannot be null.")
                        }
                        // When the template site id equals the current site's id, the requester's
                        // own site is used instead. With current site 3, template site 3 gives the
                        // requester's site and template site 7 gives site 7. With no template
                        // site, nothing is added unless the current site's id is itself null.
                        if (currentSite() != null && currentSite()?.id == site?.id) {
                            put("site", AddRequestData(addRequestObjectItem = AddRequestDataItem(requesterSite.id, requesterSite.name)))
                        } else if (site != null) {
                            put("site", AddRequestData(addRequestObjectItem = AddRequestDataItem(site.id, site.name)))
                        }
                    }
                }
                // Custom fields are converted to a JsonObject, and each key is handled by the JSON
                // type of its value. If the conversion yields null, no custom field is added.
                templateDetailResponse.requestTemplate.request.udfFields?.also { requestUdfFieldsData ->
                    val udfJsonObject = requestUdfFieldsData.toJsonObjectOrNull()
                    udfJsonObject?.keySet().orEmpty().forEach { key ->
                        val udfKeyData = udfJsonObject?.getElementOrNull(key)

                        if (udfKeyData is JsonObject) {
                            // For object values, the display type from requestMetaInfo decides the
                            // stored shape. A missing meta info or property falls to the last
                            // branch, which stores the full UdfData.
                            val udfProperties = requestMetaInfo?.getUdfProperty(key)?.displayType

                            if (udfProperties == "Radio Button") {
                                // A radio button keeps only its display value as text; the !!
                                // throws if parsing returns null.
                                val udfData = DatabaseHelpers.fromJsonElement<RequestListResponse.Request.UdfData>(
                                    udfKeyData,
                                    object : TypeToken<RequestListResponse.Request.UdfData>() {}.type
                                )!!

                                put(
                                    key,
                                    AddRequestData(
                                        string = udfData.displayValue
                                    )
                                )
                            } else if (udfProperties == "Reference Entity") {
                                // A reference entity is parsed directly into
                                // RequestUdfReferenceEntity with a new Gson instance.
                                put(
                                    key,
                                    AddRequestData(requestUdfReferenceEntity = Gson().fromJson(udfKeyData, RequestUdfReferenceEntity::class.java))
                                )
                            } else {
                                val udfData = DatabaseHelpers.fromJsonElement<RequestListResponse.Request.UdfData>(
                                    udfKeyData,
                                    object : TypeToken<RequestListResponse.Request.UdfData>() {}.type
                                )!!

                                put(
                                    key,
                                    AddRequestData(
                                        udfDataItem = udfData
                                    )
                                )
                            }
                        } else if (udfKeyData is JsonArray) {
                            var optionsList: ArrayList<String>? = null
                            var checkboxUdfData: ArrayList<RequestUdfReferenceEntity>? = null

                            // The first element decides the type of the whole array: ["a","b"]
                            // becomes a string list and [{...}] a list of reference entities. An
                            // empty array leaves both null but still puts an entry for the key.
                            if (!udfKeyData.isEmpty) {
                                if (udfKeyData.get(0) is JsonPrimitive) {
                                    optionsList =
                                        DatabaseHelpers.fromJsonElement<ArrayList<String>?>(
                                            udfKeyData,
                                            object : TypeToken<ArrayList<String>>() {}.type
                                        )
                                } else {
                                    checkboxUdfData = DatabaseHelpers.fromJsonElement<ArrayList<RequestUdfReferenceEntity>?>(
                                        udfKeyData,
                                        object : TypeToken<ArrayList<RequestUdfReferenceEntity>>() {}.type
                                    )
                                }
                            }

                            put(
                                key,
                                AddRequestData(
                                    listOfStrings = optionsList,
                                    requestUdfMultiReferenceEntity = checkboxUdfData
                                )
                            )
                        } else if (udfKeyData != null && udfKeyData !is JsonNull) {
                            // JSON nulls and keys without an element are skipped, leaving any
                            // earlier entry in place.
                            if (udfKeyData is JsonPrimitive) {
                                // Booleans are stored as boolean, and every other primitive,
                                // numbers included, goes through asString, so 12 becomes "12".
                                if (udfKeyData.isBoolean) {
                                    put(
                                        key,
                                        AddRequestData(
                                            boolean = udfKeyData.asBoolean
                                        )
                                    )
                                } else {
                                    put(
                                        key,
                                        AddRequestData(
                                            string = udfKeyData.asString
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // The same template response is returned, so the caller receives the template while the
        // view model holds everything derived from it.
        return templateDetailResponse
    }
}
