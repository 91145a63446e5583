/*
 * Loads an existing request into an add-request view model so that it can be edited. The invoke
 * method takes five already-fetched responses: allowed values, the request template, the request
 * detail, priority matrices and links. It first fetches the requester meta info synchronously. It
 * then copies the data into view model properties, collections and fieldMap, keyed by field name,
 * with each value wrapped in an AddRequestData shaped by its kind. Built-in lookup fields become
 * id/name items, timestamps become display/value pairs, and user-defined fields are decoded from
 * raw JSON by their declared display type. The template response is returned unchanged, so all
 * other results exist only as side effects on the view model.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.database.fromJsonElement
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestAllowedValuesResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestData
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestDataItem
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestTechnicianDataItem
import com.calvodex.sdp.ondemand.requests.addrequest.model.EditRequestLinksResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.PriorityMatrixListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestUdfReferenceEntity
import com.calvodex.sdp.ondemand.requests.model.RequestDetailResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.model.TemplateDetailResponse
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import kotlin.jvm.functions.Function5

/**
 * Five-argument function whose result is always its second argument; the work is writing into the
 * view model passed at construction.
 */
class EditRequestResponseCombiner(private val viewModel: AddRequestViewModel) : Function5<AddRequestAllowedValuesResponse,
        TemplateDetailResponse, RequestDetailResponse, PriorityMatrixListResponse, EditRequestLinksResponse,
        TemplateDetailResponse> {
    /**
     * Applies this function to the given arguments.
     *
     * @param t1 the first function argument
     * @param t2 the second function argument
     * @param t3 the third function argument
     * @param t4 the fourth function argument
     * @param t5 the fifth function argument
     * @return the function result
     */
    override fun invoke(
        t1: AddRequestAllowedValuesResponse,
        t2: TemplateDetailResponse,
        t3: RequestDetailResponse,
        t4: PriorityMatrixListResponse,
        t5: EditRequestLinksResponse
    ): TemplateDetailResponse {
        // Waits on the calling thread until the token and the requester meta info call both
        // finish. A null token is sent as an empty string. If the call fails, blockingGet throws
        // before any field below is filled.
        viewModel.requesterMetaInfo =
            viewModel.oauthTokenFromIAM.flatMap { token ->
                viewModel.apiService.getRequesterMetaInfo(
                    viewModel.portalName, token ?: ""
                )
            }
                .blockingGet()
        viewModel.allowedValues = t1.allowedValues
        viewModel.requestTemplate = t2.requestTemplate
        viewModel.isServiceTemplate = t2.requestTemplate.isServiceTemplate
        // The set is cleared and then refilled, so only the fields locked by the current links
        // survive. If there is no link named "edit", or it has a null list, nothing stays locked.
        val nonEditableFields = viewModel.nonEditableFields
        nonEditableFields.clear()
        // Only the first link named "edit" is used; later duplicates are ignored.
        t5.links.links.firstOrNull { associate -> associate.name == "edit" }?.let {
            nonEditableFields.addAll(it.nonEditableFields ?: (listOf()))
        }
        // The template's layouts are applied together with the request, before any fieldMap value
        // below is written.
        viewModel.applyLayouts(t2.requestTemplate.layouts, t3.request)
        // Appends to whatever the list already holds; it is not cleared here.
        viewModel.priorityMatrices.addAll(t4.priorityMatrices)
        viewModel.resources = t3.request.resources
        viewModel.approvalStatus = t3.request.approvalStatus

        // Cost data is read only for service templates; for other templates hasCostDetails and
        // serviceCost keep their previous values.
        if (viewModel.isServiceTemplate) {
            viewModel.hasCostDetails = t2.requestTemplate.costDetails != null
            // A missing service cost becomes 0.0.
            viewModel.serviceCost = t3.request.serviceCost?.toDouble() ?: 0.0
        }

        viewModel.lastUpdatedBy = t3.request.lastUpdatedBy

        // The previous onBehalfOf value is kept when the request has none.
        t3.request.onBehalfOf?.let {
            viewModel.onBehalfOf = it
        }
        // The null-or-empty check is what makes the following non-null assertion hold.
        if (!t3.request.space.isNullOrEmpty())
            viewModel.spaces().addAll(t3.request.space!!)
        // The editor is cleared when it is the current technician, so only another user is kept as
        // editor. For example, an editor id of "42" and a technicianid of 42 match as strings,
        // giving null. With no technician info, the right side is the string "null". A request
        // with no editor leaves viewModel.editor untouched.
        t3.request.editor?.let { editor ->
            if (editor.id == PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid.toString()) {
                viewModel.editor = null
            } else {
                viewModel.editor = editor
            }
        }
        // From here, fieldMap keys are the field names; a key is written only when the request has
        // that field, so absent fields keep any earlier entry.
        t3.request.subject?.let {
            viewModel.fieldMap["subject"] =
                AddRequestData(string = it)
        }
        // Lookup fields like this are stored as an id/name pair, not as the full response object.
        t3.request.status?.let {
            viewModel.fieldMap["status"] =
                AddRequestData(
                    addRequestObjectItem = AddRequestDataItem(
                        id = it.id,
                        name = it.name
                    )
                )
        }
        // The response property is impacts, but the key is the singular "impact".
        t3.request.impacts?.let {
            viewModel.fieldMap["impact"] =
                AddRequestData(
                    addRequestObjectItem = AddRequestDataItem(
                        id = it.id,
                        name = it.name
                    )
                )
        }
        // The technician keeps its whole object through a dedicated wrapper item rather than an
        // id/name pair.
        t3.request.technician?.let {
            viewModel.fieldMap["technician"] =
                AddRequestData(
                    addRequestObjectItem = AddRequestTechnicianDataItem(it)
                )
        }
        // Only the resolution text is kept, under a dotted key naming that inner property.
        t3.request.resolution?.let {
            viewModel.fieldMap["resolution.content"] =
                AddRequestData(string = it.content)
        }
        t3.request.impactDetails?.let {
            viewModel.fieldMap["impact_details"] =
                AddRequestData(string = it)
        }
        t3.request.subCategory?.let {
            viewModel.fieldMap["subcategory"] =
                AddRequestData(
                    addRequestObjectItem = AddRequestDataItem(
                        id = it.id,
                        name = it.name
                    )
                )
        }
        // Unlike the other fields, description is always written, as an empty string when the
        // request has none.
        viewModel.fieldMap["description"] =
            AddRequestData(string = t3.request.description ?: "")
        t3.request.serviceCategory?.let {
            viewModel.fieldMap["service_category"] =
                AddRequestData(
                    addRequestObjectItem = AddRequestDataItem(
                        id = it.id,
                        name = it.name
                    )
                )
        }
        t3.request.category?.let {
            viewModel.fieldMap["category"] =
                AddRequestData(
                    addRequestObjectItem = AddRequestDataItem(
                        id = it.id,
                        name = it.name
                    )
                )
        }
        t3.request.item?.let {
            viewModel.fieldMap["item"] =
                AddRequestData(
                    addRequestObjectItem = AddRequestDataItem(
                        id = it.id,
                        name = it.name
                    )
                )
        }
        t3.request.mode?.let {
            viewModel.fieldMap["mode"] =
                AddRequestData(
                    addRequestObjectItem = AddRequestDataItem(
                        id = it.id,
                        name = it.name
                    )
                )
        }
        t3.request.level?.let {
            viewModel.fieldMap["level"] =
                AddRequestData(
                    addRequestObjectItem = AddRequestDataItem(
                        id = it.id,
                        name = it.name
                    )
                )
        }
        t3.request.requestType?.let {
            viewModel.fieldMap["request_type"] =
                AddRequestData(
                    addRequestObjectItem = AddRequestDataItem(
                        id = it.id,
                        name = it.name
                    )
                )
        }
        t3.request.priority?.let {
            viewModel.fieldMap["priority"] =
                AddRequestData(
                    addRequestObjectItem = AddRequestDataItem(
                        id = it.id,
                        name = it.name
                    )
                )
        }
        t3.request.urgency?.let {
            viewModel.fieldMap["urgency"] =
                AddRequestData(
                    addRequestObjectItem = AddRequestDataItem(
                        id = it.id,
                        name = it.name
                    )
                )
        }
        // Configuration items and notify addresses are appended to the view model's existing
        // lists.
        t3.request.configurationItems?.let {
            viewModel.getConfigurationItems().addAll(it)
        }
        t3.request.emailIdsToNotify?.let {
            viewModel.emailIdsToNotify().addAll(it)
        }
        // The requester id is parsed to a Long and passed along with the request id; a null id
        // throws here.
        t3.request.requester?.let { requester ->
            viewModel.selectRequester(requester.id!!.toLong(), t3.request.id)
        }
        t3.request.site?.let {
            viewModel.fieldMap["site"] =
                AddRequestData(
                    addRequestObjectItem = AddRequestDataItem(
                        id = it.id,
                        name = it.name
                    )
                )
        }
        t3.request.group?.let {
            viewModel.fieldMap["group"] =
                AddRequestData(
                    addRequestObjectItem = AddRequestDataItem(
                        id = it.id,
                        name = it.name
                    )
                )
        }
        // Timestamps are stored as display value and raw value pairs, the same shape used for
        // user-defined date data.
        t3.request.createdTime?.let {
            viewModel.fieldMap["created_time"] = AddRequestData(
                udfDataItem = RequestListResponse.Request.UdfData(
                    displayValue = it.displayValue,
                    value = it.value
                )
            )
        }
        t3.request.firstResponseDueByTime?.let {
            viewModel.fieldMap["first_response_due_by_time"] = AddRequestData(
                udfDataItem = RequestListResponse.Request.UdfData(
                    displayValue = it.displayValue,
                    value = it.value
                )
            )
        }
        t3.request.dueByTime?.let {
            viewModel.fieldMap["due_by_time"] = AddRequestData(
                udfDataItem = RequestListResponse.Request.UdfData(
                    displayValue = it.displayValue,
                    value = it.value
                )
            )
        }
        t3.request.respondedTime?.let {
            viewModel.fieldMap["responded_time"] = AddRequestData(
                udfDataItem = RequestListResponse.Request.UdfData(
                    displayValue = it.displayValue,
                    value = it.value
                )
            )
        }
        t3.request.completedTime?.let {
            viewModel.fieldMap["completed_time"] = AddRequestData(
                udfDataItem = RequestListResponse.Request.UdfData(
                    displayValue = it.displayValue,
                    value = it.value
                )
            )
        }
        t3.request.scheduledStartTime?.let {
            viewModel.fieldMap["scheduled_start_time"] =
                AddRequestData(
                    udfDataItem = RequestListResponse.Request.UdfData(
                        displayValue = it.displayValue,
                        value = it.value
                    )
                )
        }
        t3.request.scheduledEndTime?.let {
            viewModel.fieldMap["scheduled_end_time"] =
                AddRequestData(
                    udfDataItem = RequestListResponse.Request.UdfData(
                        displayValue = it.displayValue,
                        value = it.value
                    )
                )
        }
        // Attachments and assets are appended, not replaced.
        t3.request.attachments?.let {
            viewModel.attachments.addAll(it)
        }
        t3.request.assets?.let {
            viewModel.getAssets().addAll(it)
        }
        t3.request.lastUpdatedTime?.let {
            viewModel.fieldMap["last_updated_time"] =
                AddRequestData(
                    udfDataItem = RequestListResponse.Request.UdfData(
                        displayValue = it.displayValue,
                        value = it.value
                    )
                )
        }

        t3.request.resolvedTime?.let {
            viewModel.fieldMap["resolved_time"] =
                AddRequestData(
                    udfDataItem = RequestListResponse.Request.UdfData(
                        displayValue = it.displayValue,
                        value = it.value
                    )
                )
        }

        // User-defined fields arrive as one JSON object keyed by field name and are decoded by
        // each field's declared display type.
        t3.request.udfFields?.let { udfFields ->
            val udfFieldsJson = udfFields.asJsonObject

            // The loop walks the names known to the request meta info, not the JSON keys, so JSON
            // entries without meta info are ignored. requestMetaInfo must be set before invoke
            // whenever the request has udf fields.
            viewModel.requestMetaInfo!!.getUdfFields().forEach { (name, _) ->
                val udfProperty = viewModel.requestMetaInfo?.getUdfProperty(name)
                // Auto number fields are skipped entirely and never put into fieldMap.
                if (udfProperty?.displayType == "Auto Number Field")
                    return@forEach

                // A missing key or an explicit JSON null leaves that field's fieldMap entry
                // unchanged.
                if (udfFieldsJson.has(name) && udfFieldsJson.get(name) !is JsonNull) {
                    val type = object : TypeToken<RequestListResponse.Request.UdfData?>() {}.type
                    when (val element = udfFieldsJson.get(name)) {
                        is JsonObject -> {
                            // Object values are decoded as UdfData first; the display type then
                            // decides which form is stored.
                            val udfData = element.fromJsonElement(type) as RequestListResponse.Request.UdfData?
                            when (udfProperty?.displayType) {
                                "Radio Button" -> {
                                    // Radio buttons keep only the display text as a plain string.
                                    viewModel.fieldMap[name] =
                                        AddRequestData(string = udfData!!.displayValue)
                                    return@forEach
                                }
                                "Reference Entity" -> {
                                    // Reference entities are read straight from the raw JSON
                                    // object with a fresh Gson, not from the decoded UdfData.
                                    val launchReferenceEntity = Gson().fromJson(element, RequestUdfReferenceEntity::class.java)
                                    viewModel.fieldMap[name] = AddRequestData(requestUdfReferenceEntity = launchReferenceEntity)
                                    return@forEach
                                }
                                else -> {
                                    // Any other object-valued display type stores the full
                                    // UdfData.
                                    viewModel.fieldMap[name] =
                                        AddRequestData(udfDataItem = udfData!!)
                                }
                            }
                        }
                        is JsonArray -> {
                            // The first element decides how the whole array is read. ["a","b"]
                            // becomes listOfStrings. An array of objects becomes reference
                            // entities. [] leaves both values null.
                            var multiSelectData: ArrayList<String>? = null
                            var launchReferenceData: ArrayList<RequestUdfReferenceEntity>?
                            if (!element.isEmpty) {
                                // Plain values become a string list, objects become reference entities
                                val multipleValuesType =
                                    if (element.get(0) is JsonPrimitive)
                                        object : TypeToken<ArrayList<String>?>() {}.type
                                    else object : TypeToken<ArrayList<RequestUdfReferenceEntity>?>() {}.type
                                // The types are compared by equality, which holds exactly when the
                                // string-list type was chosen above.
                                if (multipleValuesType == object : TypeToken<ArrayList<String>?>() {}.type) {
                                   multiSelectData =
                                        element
                                            .fromJsonElement(multipleValuesType) as ArrayList<String>?
                                    launchReferenceData = null
                                } else {
                                    // Object arrays leave multiSelectData at its initial null.
                                    launchReferenceData = element
                                        .fromJsonElement(multipleValuesType) as ArrayList<RequestUdfReferenceEntity>?
                                }
                            } else {
                                launchReferenceData = null
                            }
                            // Exactly one of the two lists is set for a non-empty array; both are
                            // null for an empty one.
                            viewModel.fieldMap[name] =
                                AddRequestData(listOfStrings = multiSelectData, requestUdfMultiReferenceEntity = launchReferenceData)
                        }
                        is JsonPrimitive -> {
                            // Boolean primitives stay booleans; any other primitive is stored by
                            // its string form, so the number 5 becomes "5".
                            val jsonPrimitive = element as JsonPrimitive
                            if (jsonPrimitive.isBoolean) {
                                viewModel.fieldMap[name] =
                                    AddRequestData(boolean = jsonPrimitive.asBoolean)
                            } else viewModel.fieldMap[name] =
                                AddRequestData(string = jsonPrimitive.asString)
                        }
                    }
                }
            }
        }
        // The template response goes back unchanged; the results of everything above live only in
        // the view model.
        return t2
    }
}
