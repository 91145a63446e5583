/*
 * Dispatches events from the add or edit request screen to the AddRequestActivity it was built
 * with: file picking, toasts and snackbars, progress dialogs, rule-driven mandatory and visibility
 * updates, and the final submission. An instance fixes caseIndex at construction, and invoke casts
 * its single argument to the type that index expects. Index 6 is the main path. It walks
 * mandatoryFieldsMap, validates each visible field against the view model's data map, and builds
 * separate top-level and udf_fields maps. It then adds resources and mode, serializes everything
 * under a "request" root, and hands the JSON to createRequest or updateRequest. Index 2 handles
 * the server's answer by returning the new request's ids through the activity result and closing
 * the screen.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import android.app.Activity
import android.content.Intent
import android.util.Patterns
import android.view.View
import android.widget.Toast
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.GsonBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestDataItem
import com.calvodex.sdp.ondemand.requests.addrequest.model.FafrRuleType
import com.calvodex.sdp.ondemand.requests.addrequest.model.ServiceApproversOrgRolesResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.SDPModelUtil
import com.calvodex.sdp.ondemand.utils.UploadFileFrom
import com.calvodex.sdp.ondemand.utils.toContentUri
import java.io.File
import java.util.Date

/**
 * Acts as one Function1 for many kinds of callback, so the activity can pass a single type
 * wherever a (Any?) -> Unit listener is needed. The caseIndex given at construction selects the
 * behaviour. Index 0 through 14 have their own branch, and any other value falls through to the
 * snackbar branch at the end.
 */
class AddRequestCallback(
    val activity: AddRequestActivity,
    val caseIndex: Int
) : Function1<Any?, Unit> {
    /**
     * Casts p1 unchecked to the type the chosen branch expects: UploadFileFrom, String, Boolean?,
     * Pair or Result. A mismatch throws ClassCastException instead of being ignored, so each
     * instance must only be wired to a source that emits that type. In branch 6, every return
     * aborts the submission, because it leaves invoke before createRequest or updateRequest is
     * reached.
     */
    override fun invoke(p1: Any?) {
        val activity = activity
        when (caseIndex) {
            0 -> {
                val it = p1 as UploadFileFrom
                activity.fileUploadDelegate.pickFile(it, "*/*")
            }
            1 -> {
                val domainName = p1 as String
                // Passes the domain name straight through, so the view model decides which
                // dependent fields are cleared.
                activity.requestFafrViewModel.resetDependencyFields(domainName)
            }
            2 -> {
                // Receives the created or updated request. Its id, display value and service flag
                // become extras on the result intent, which the calling screen reads after finish.
                val serverResponse = p1 as RequestListResponse.Request
                val resultIntent = Intent()
                resultIntent.putExtra("request_id", serverResponse.id)
                resultIntent.putExtra(
                    "request_display_id",
                    serverResponse.displayKey?.displayValue
                )
                resultIntent.putExtra(
                    "is_service_request",
                    serverResponse.isServiceRequest
                )
                // Shows the form-setup toast only when a new request is being added, and not when
                // the screen was opened to reopen a request as a new one. Editing an existing
                // request never shows it.
                if (activity.addRequestViewModel.isAddRequest() && !activity.intent.getBooleanExtra(
                        "can_requester_Reopen_as_new_request",
                        false
                    )
                ) {
                    activity.showToast(
                        activity.getString(R.string.dear_customer_we_have_set_up_the_request_form),
                        0
                    )
                }
                // Forwards the reopen flag only when the launching intent carried it as true. A
                // missing extra and an explicit false both leave it out of the result.
                if (activity.intent.hasExtra("can_requester_Reopen_as_new_request") && activity.intent.getBooleanExtra(
                        "can_requester_Reopen_as_new_request",
                        false
                    )
                ) {
                    resultIntent.putExtra(
                        "can_requester_Reopen_as_new_request",
                        true
                    )
                }
                // Sets the result before finish so the caller receives RESULT_OK together with the
                // extras.
                activity.setResult(Activity.RESULT_OK, resultIntent)
                activity.finish()
            }
            3 -> {
                val it = p1 as String
                // Anchors the snackbar to the layout root. Branch 8 and the fallback branch anchor
                // theirs to the submit button.
                activity.showSnackBar(activity.binding.root, it)
            }
            4 -> {
                // Runs the form-load rules on demand. The view model decides what they change, and
                // its results come back through branches 10, 11 and 13.
                activity.requestFafrViewModel.executeOnFormLoadRules()
            }
            5 -> {
                AddRequestEnableWebViewDialogFragment()
                    .show(
                        activity.supportFragmentManager,
                        "AddRequestEnableWebViewDialogFragment"
                    )
            }
            6 -> {
                // Keeps two maps. UDF keys go into requestUDFHashMap, which is nested as
                // udf_fields. Standard fields go directly into requestHashMap. A null value is
                // still put so that it is serialized as an explicit JSON null.
                val requestUDFHashMap = HashMap<String, Any?>()
                val requestHashMap = HashMap<String, Any?>()

                requestHashMap["template"] =
                    mapOf("id" to activity.addRequestViewModel.templateId)

                val hashMap = activity.addRequestViewModel.mandatoryFieldsMap
                // Visits only keys present in mandatoryFieldsMap, so a field not listed there is
                // never sent by this loop. The first field that fails validation stops the whole
                // submission.
                for ((key, mandatoryState) in hashMap) {
                    val properties = activity.addRequestViewModel.requestMetaInfo!!.getUdfFields()
                    // Handles custom fields. Hidden ones are skipped entirely: they are neither
                    // validated nor sent.
                    if (properties.containsKey(key)) {
                        if (activity.isFieldVisible(key)) {

                            // Holds the current mandatory state, which rules may have changed
                            // through branch 10. It is not necessarily the form's initial one.
                            var isCurrentFieldMandatory = mandatoryState.updatedMandatoryState

                            when (activity.addRequestViewModel.requestMetaInfo?.getUdfProperty(key)?.displayType) {

                                "Email" -> {

                                    // Runs the generic mandatory check first. Format checks below
                                    // only apply once a value is present.
                                    if (!activity.validateMandatoryField(key, isCurrentFieldMandatory)) {
                                        return
                                    }

                                    // A key absent from the data map is sent as null. A key that
                                    // is present but has a null string hits continue, so the field
                                    // is left out of udf_fields entirely.
                                    if (activity.addRequestViewModel.addRequestDataMap.containsKey(key)) {

                                        val stringValue: String =
                                            activity.addRequestViewModel.addRequestDataMap[key]?.string ?: continue

                                        when {
                                            // Uses Android's built-in email pattern. A value that
                                            // fails it leaves the submission unsent.
                                            Patterns.EMAIL_ADDRESS.matcher(stringValue)
                                                .matches() -> {

                                                requestUDFHashMap[key] = stringValue

                                            }
                                            else -> {
                                                // Finds the TextInputLayout tagged with the field
                                                // key, shows the error on it, and scrolls the
                                                // NestedScrollView to its parent's top. If no view
                                                // carries that tag, the return still aborts, but no
                                                // error is shown.
                                                activity.binding.fieldsLayout.findViewWithTag<TextInputLayout>(
                                                    key
                                                )?.let {
                                                    it.isErrorEnabled = true
                                                    it.error =
                                                        activity.getString(R.string.enter_valid_email_address)
                                                    activity.binding.nestedSv.smoothScrollTo(0, (it.parent as View).top)
                                                }
                                                return
                                            }
                                        }

                                    } else {
                                        requestUDFHashMap[key] = null
                                    }
                                }

                                "Url" -> {

                                    if (!activity.validateMandatoryField(key, isCurrentFieldMandatory)) {
                                        return
                                    }

                                    if (activity.addRequestViewModel.addRequestDataMap.containsKey(key)) {

                                        val stringValue: String =
                                            activity.addRequestViewModel.addRequestDataMap[key]?.string ?: continue

                                        when {
                                            // Validates the value against Android's WEB_URL
                                            // pattern. Valid values are sent as the raw string,
                                            // and invalid ones abort the submission the same way
                                            // as the email branch.
                                            Patterns.WEB_URL.matcher(stringValue)
                                                .matches() -> {

                                                requestUDFHashMap[key] = stringValue
                                            }
                                            else -> {
                                                activity.binding.fieldsLayout.findViewWithTag<TextInputLayout>(
                                                    key
                                                )?.let {
                                                    it.isErrorEnabled = true
                                                    it.error =
                                                        activity.getString(R.string.enter_valid_website_url)
                                                    activity.binding.nestedSv.smoothScrollTo(0, (it.parent as View).top)
                                                }
                                                return
                                            }
                                        }
                                    } else {

                                        requestUDFHashMap[key] = null
                                    }
                                }

                                "Numeric Field", "Decimal", "Percent", "Currency" -> {

                                    if (!activity.validateMandatoryField(
                                            key,
                                            isCurrentFieldMandatory
                                        )
                                    ) {
                                        return
                                    }

                                    // Accepts any string that Kotlin parses as a Double. For
                                    // example, "12.5" and "-3" pass, while "12,5" or "abc" show
                                    // the number error. A present key with a null string also
                                    // shows the error, unlike the Email and Url branches, which
                                    // skip it.
                                    if (activity.addRequestViewModel.addRequestDataMap.containsKey(key)) {

                                        val stringValue: String? =
                                            activity.addRequestViewModel.addRequestDataMap[key]?.string

                                        when {
                                            stringValue?.toDoubleOrNull() != null -> {
                                                // Sends the original string, not the parsed Double,
                                                // so formatting such as "1.50" is kept as typed.
                                                requestUDFHashMap[key] =
                                                    stringValue
                                            }
                                            else -> {
                                                activity.binding.fieldsLayout.findViewWithTag<TextInputLayout>(
                                                    key
                                                )?.let {
                                                    it.isErrorEnabled = true
                                                    it.error =
                                                        activity.getString(R.string.please_enter_a_number)
                                                    activity.binding.nestedSv.smoothScrollTo(0, (it.parent as View).top)
                                                }
                                                return
                                            }
                                        }
                                    } else {
                                        requestUDFHashMap[key] = null
                                    }
                                }

                                "Pick List", "Radio Button" -> {

                                    // Uses the mandatory state held on the map entry, which is the
                                    // same value as isCurrentFieldMandatory.
                                    if (!activity.validateMandatoryField(key, mandatoryState.updatedMandatoryState)) {
                                        return
                                    }

                                    if (activity.addRequestViewModel.addRequestDataMap.containsKey(key)) {

                                        // Prefers the selected option's name and falls back to
                                        // free text. The value is trimmed before sending. If the
                                        // key is absent from the data map, nothing is put, so the
                                        // field is omitted rather than nulled.
                                        val stringValue: String? = activity.addRequestViewModel.addRequestDataMap[key]?.addRequestObjectItem?.name
                                            ?: activity.addRequestViewModel.addRequestDataMap[key]?.string

                                        requestUDFHashMap[key] = stringValue?.trim()
                                    }
                                }

                                "Datestamp" -> {

                                    if (!activity.validateMandatoryField(key, isCurrentFieldMandatory)) {
                                        return
                                    }

                                    if (activity.addRequestViewModel.addRequestDataMap.containsKey(key)) {

                                        val value = activity.addRequestViewModel.addRequestDataMap[key]?.udfDataItem?.value
                                        // Wraps the stored value as {"value": v} and adds it only
                                        // when it is non-null. Absent keys and null values are
                                        // omitted.
                                        value?.let { requestUDFHashMap[key] = mapOf("value" to it) }
                                    }
                                }

                                "Date/Time Field" -> {

                                    if (!activity.validateMandatoryField(key, isCurrentFieldMandatory)) {
                                        return
                                    }

                                    if (activity.addRequestViewModel.addRequestDataMap.containsKey(key)) {

                                        // Converts the stored value to epoch milliseconds.
                                        // Building a Date and reading time back yields the same
                                        // number, so for example 1700000000000 is sent as
                                        // {"value": 1700000000000}.
                                        val dateInMillis = activity.addRequestViewModel.addRequestDataMap[key]?.udfDataItem?.value
                                            ?.toLong()
                                        dateInMillis?.let {
                                            val date = Date(dateInMillis)
                                            requestUDFHashMap[key] = mapOf("value" to date.time)
                                        }
                                    }
                                }

                                "Check Box" -> {

                                    // Treats a missing entry as an empty selection. The mandatory
                                    // check is done here directly instead of through
                                    // validateMandatoryField.
                                    val listOfStrings =
                                        activity.addRequestViewModel.addRequestDataMap[key]?.listOfStrings ?: emptyList()

                                    if (isCurrentFieldMandatory && listOfStrings.isEmpty()) {
                                        activity.showMandatoryFieldError(key)
                                        return
                                    }

                                    // Sends an empty selection as null, not as [], so clearing all
                                    // boxes clears the field on the server.
                                    requestUDFHashMap[key] = if (listOfStrings.isEmpty()) null else listOfStrings
                                }

                                "Multi Select" -> {

                                    val listOfStrings = activity.addRequestViewModel.addRequestDataMap[key]?.listOfStrings

                                    // Treats null and empty alike. A non-mandatory field with no
                                    // choices is sent as null.
                                    if (isCurrentFieldMandatory && listOfStrings.isNullOrEmpty()) {
                                        activity.showMandatoryFieldError(key)
                                        return
                                    }

                                    if (listOfStrings.isNullOrEmpty()) {
                                        requestUDFHashMap[key] = null
                                    } else {
                                        requestUDFHashMap[key] = listOfStrings
                                    }
                                }

                                "Reference Entity" -> {

                                    val selectedReferenceEntityItem =
                                        activity.addRequestViewModel.addRequestDataMap[key]?.requestUdfReferenceEntity

                                    // Counts a field as missing only when no entity is selected.
                                    // Selecting an entity whose id is null passes this check but
                                    // is still sent as null.
                                    if (isCurrentFieldMandatory && selectedReferenceEntityItem == null) {
                                        activity.showMandatoryFieldError(key)
                                        return
                                    }

                                    requestUDFHashMap[key] =
                                        selectedReferenceEntityItem?.id?.let { id ->
                                            mapOf(
                                                "id" to id
                                            )
                                        }
                                }

                                "Multi Select Reference Entity" -> {

                                    val selectedReferenceEntityItemList =
                                        activity.addRequestViewModel.addRequestDataMap[key]?.requestUdfMultiReferenceEntity

                                    if (isCurrentFieldMandatory && selectedReferenceEntityItemList.isNullOrEmpty()) {
                                        activity.showMandatoryFieldError(key)
                                        return
                                    }

                                    // Sends each selected entity as {"id": id}. A missing list
                                    // stays null and is serialized as null.
                                    val selectedReferenceIdsList = selectedReferenceEntityItemList?.map {
                                        mapOf(
                                            "id" to it.id
                                        )
                                    }

                                    requestUDFHashMap[key] = selectedReferenceIdsList
                                }

                                "Auto Number Field" -> {
                                    // Never sends auto-number fields and never validates them. The
                                    // continue moves on to the next key.
                                    continue
                                }

                                else -> {

                                    // Handles any other display type through the activity's shared
                                    // helper after the generic mandatory check.
                                    if (!activity.validateMandatoryField(key, isCurrentFieldMandatory)) {
                                        return
                                    }

                                    activity.addFieldValueToMap(key, requestUDFHashMap)
                                }
                            }
                        }
                    } else if (key.startsWith("qstn_")) {
                        if (!activity.validateMandatoryField(key, mandatoryState.updatedMandatoryState)) {
                            return
                        }
                    } else {
                        // Skips hidden standard fields before validation, so a hidden mandatory
                        // field never blocks the submission.
                        if (!activity.isFieldVisible(key)) {
                            continue
                        }

                        if (activity.validateMandatoryField(key, mandatoryState.updatedMandatoryState)) {
                            when (key) {
                                "subject", "description", "impact_details" -> {
                                    // Sends null when the key is absent. When the key is present,
                                    // the !! requires its data item to be non-null.
                                    requestHashMap[key] = if (activity.addRequestViewModel.addRequestDataMap.containsKey(key)) {
                                        activity.addRequestViewModel.addRequestDataMap[key]!!.string
                                    } else {
                                        null
                                    }
                                }

                                "requester" -> {
                                    val onBehalfOf = activity.addRequestViewModel.requester
                                    val requesterNameForEmail = activity.addRequestViewModel.requesterName
                                    // Prefers the selected requester's id and name. If none is
                                    // selected, it sends only the name held in requesterName, and
                                    // with neither it reports the field as missing and aborts.
                                    when {
                                        onBehalfOf != null -> {
                                            requestHashMap[key] =
                                                mapOf(
                                                    "id" to onBehalfOf.id,
                                                    "name" to onBehalfOf.name
                                                )
                                        }
                                        requesterNameForEmail != null -> {
                                            requestHashMap[key] =
                                                mapOf(
                                                    "name" to requesterNameForEmail
                                                )
                                        }
                                        else -> {
                                            activity.showMandatoryFieldError(key)
                                            return
                                        }
                                    }
                                }

                                "site" -> {
                                    val onBehalfOf = activity.addRequestViewModel.addRequestDataMap[key]
                                    // Sends the whole selected object item for site, but only when
                                    // it has an id. Otherwise site is sent as null.
                                    requestHashMap[key] =
                                        if (onBehalfOf == null || onBehalfOf.addRequestObjectItem?.id == null) {
                                            null
                                        } else {
                                            activity.addRequestViewModel.addRequestDataMap[key]?.addRequestObjectItem
                                        }
                                }

                                "email_ids_to_notify" -> {
                                    requestHashMap[key] = activity.addRequestViewModel.getEmailIdsToNotify()
                                }

                                "configuration_items" -> {
                                    val selectedCIs = activity.addRequestViewModel.getSelectedConfigurationItems()
                                    val configList = ArrayList<Map<String, String>>()

                                    // An empty selection is sent as the empty list itself.
                                    // Non-empty selections are reduced to id/name pairs, and the
                                    // !! operators throw if any selected item lacks either one.
                                    if (selectedCIs.isEmpty()) {
                                        requestHashMap[key] =
                                            activity.addRequestViewModel.getSelectedConfigurationItems()
                                    } else {
                                        val selectedCIs1 = activity.addRequestViewModel.getSelectedConfigurationItems()
                                        for (i in selectedCIs1) {
                                            val id = i.id!!
                                            val name = i.name!!
                                            configList.add(mapOf("id" to id, "name" to name))
                                        }
                                        requestHashMap[key] = configList
                                    }
                                }

                                "assets" -> {
                                    // Always sends a list, possibly empty, of id/name pairs for
                                    // the selected assets.
                                    val assets = ArrayList<Map<String, Any?>>()
                                    for (asset in activity.addRequestViewModel.getSelectedAssets()) {
                                        assets.add(mapOf("id" to asset.id, "name" to asset.name))
                                    }
                                    requestHashMap[key] = assets
                                }

                                "resolution.content" -> {
                                    // Nests under "resolution" and not under the key
                                    // "resolution.content", giving {"resolution": {"content":
                                    // text}}. An absent key still sends {"content": null}.
                                    requestHashMap["resolution"] =
                                        if (activity.addRequestViewModel.addRequestDataMap.containsKey("resolution.content")) {
                                            mapOf(
                                                "content" to activity.addRequestViewModel.addRequestDataMap["resolution.content"]?.string
                                            )
                                        } else {
                                            mapOf(
                                                "content" to null
                                            )
                                        }
                                }

                                "attachments" -> {
                                    val attachments = ArrayList<Map<String, Any?>>()
                                    // Attachments without an id are sent with only their file_id.
                                    // Ones that have an id carry both, so the server gets file_id
                                    // alone or file_id together with id.
                                    if (activity.addRequestViewModel.attachments.isNotEmpty()) {
                                        for (attachment in activity.addRequestViewModel.attachments) {
                                            if (attachment.id == null) {
                                                attachments.add(mapOf("file_id" to attachment.fileId))
                                            } else {
                                                attachments.add(
                                                    mapOf(
                                                        "file_id" to attachment.fileId,
                                                        "id" to attachment.id
                                                    )
                                                )
                                            }
                                        }
                                        requestHashMap[key] = attachments
                                    } else {
                                        requestHashMap[key] = activity.addRequestViewModel.attachments
                                    }
                                }

                                "on_behalf_of" -> {
                                    val onBehalfOf = activity.addRequestViewModel.onBehalfOf
                                    // Adds nothing when no on-behalf-of user is set. When one is
                                    // set, it also writes the site object, provided that object
                                    // has an id. This can replace a site value written earlier in
                                    // the loop.
                                    onBehalfOf?.let {
                                        requestHashMap[key] = mapOf("id" to it.id, "name" to it.name)
                                        if (activity.addRequestViewModel.addRequestDataMap["site"]?.addRequestObjectItem?.id != null) {
                                            requestHashMap["site"] = activity.addRequestViewModel.addRequestDataMap["site"]?.addRequestObjectItem
                                        }
                                    }
                                }

                                "editor" -> {
                                    val editor = activity.addRequestViewModel.editor
                                    // Omits the editor key entirely when no editor is selected.
                                    editor?.let { requestHashMap[key] = mapOf("id" to it.id, "name" to it.name) }
                                }

                                "service_approvers" -> {
                                    val approversData = activity.addRequestViewModel.serviceApprover
                                    // Adds service_approvers only when org roles or users are
                                    // present. With both empty, the key is left out instead of
                                    // sent empty.
                                    if (!approversData.orgRoles.isNullOrEmpty() || !approversData.users.isNullOrEmpty()) {
                                        requestHashMap[key] = mapOf(
                                            "org_roles" to approversData.orgRoles.map {
                                                // Builds an xpath for each org role. Typed OrgRole
                                                // entries use "orgroles." plus their column name.
                                                // Other entries derive the path from their id
                                                // instead, as traced below.
                                                val orgRolePath = if (it is ServiceApproversOrgRolesResponse.OrgRole) {
                                                    "orgroles.${it.associatedColumnname}"
                                                } else {
                                                    // Strips the "_orgroleid" suffix and then any
                                                    // all-digit last segment. For example,
                                                    // "a.b.3_orgroleid" becomes "a.b.3", then "a.b".
                                                    // "a.b_orgroleid" becomes "a.b" and stays so.
                                                    val orgRoleId = it.id?.removeSuffix("_orgroleid")
                                                    val lastPart = orgRoleId?.split(".")?.lastOrNull()
                                                    // A trailing numeric segment is dropped from the path
                                                    if (lastPart != null && Regex("[0-9]+").matches(lastPart)) {
                                                        orgRoleId?.removeSuffix(".$lastPart")
                                                    } else {
                                                        orgRoleId
                                                    }
                                                }
                                                mapOf("xpath" to mapOf("path" to orgRolePath))
                                            },
                                            "users" to approversData.users.map {
                                                mapOf("id" to it.id)
                                            }
                                        )
                                    }
                                }

                                "space" -> { requestHashMap[key] = activity.addRequestViewModel.getSpace() }

                                else -> {
                                    // Sends category fields as {"id","name"} taken from the
                                    // selected object item, or null when the key is absent.
                                    if (SDPModelUtil.CATEGORY_FIELDS.contains(key)) {
                                        if (activity.addRequestViewModel.addRequestDataMap.containsKey(key)) {
                                            requestHashMap[key] =
                                                mapOf(
                                                    "id" to activity.addRequestViewModel.addRequestDataMap[key]?.addRequestObjectItem?.id,
                                                    "name" to activity.addRequestViewModel.addRequestDataMap[key]?.addRequestObjectItem?.name
                                                )
                                        } else {
                                            requestHashMap[key] = null
                                        }
                                    } else if (SDPModelUtil.TIME_FIELDS.contains(key)) {
                                        // Sends time fields as {"value": v}. When the key is
                                        // absent, it is removed rather than sent as null, so the
                                        // field is left out of the payload.
                                        if (activity.addRequestViewModel.addRequestDataMap.containsKey(key)) {
                                            val value = activity.addRequestViewModel.addRequestDataMap[key]?.udfDataItem?.value
                                            requestHashMap[key] = mapOf("value" to value)
                                        } else {
                                            requestHashMap.remove(key)
                                        }
                                    } else {
                                        activity.addFieldValueToMap(key, requestHashMap)
                                    }
                                }
                            }
                        } else {
                            // Aborts the submission when the standard field fails its mandatory
                            // check.
                            return
                        }
                    }
                }

                // Merges additionalRequestFields after the loop, so its entries override any field
                // with the same key built above.
                activity.addRequestViewModel.additionalRequestFields?.let { requestHashMap.putAll(it) }

                // Sets udf_fields after the merge, so the collected UDF values always win over any
                // udf_fields entry from the additional fields.
                requestHashMap["udf_fields"] = requestUDFHashMap

                // Builds a map keyed by resource section, then by question. Each question looks up
                // its data with the combined key "section.question". The !! throws if that entry
                // is missing from resourcesDataMap.
                if (activity.addRequestViewModel.hasResources) {
                    val resourcesRequestMap = HashMap<String, Any>()
                    for (i in activity.addRequestViewModel.getAssociatedResources()) {
                        val fssJSONObject = HashMap<String, Any>()
                        for (question in i.questions) {
                            val serviceSectionQSTNItem =
                                activity.addRequestViewModel.resourcesDataMap[i.fieldKey + "." + question.fieldKey]!!
                            val isYesOrNoField = question.type == "yes/no"
                            val isSingleLineOrDropDownField = question.type == "select"

                            // Yes/no and select questions send only the first selected item as
                            // {"id": id}. Select questions with a maxQuantity also send its
                            // quantity as a string. With nothing selected they send {"id": null}.
                            if (isYesOrNoField || isSingleLineOrDropDownField) {
                                if (serviceSectionQSTNItem.resourcesListData.isNotEmpty()) {
                                    val mapForSelectedResource =
                                        mutableMapOf("id" to serviceSectionQSTNItem.resourcesListData[0].id as String)
                                    if (isSingleLineOrDropDownField && question.maxQuantity != null) {
                                        mapForSelectedResource["quantity"] =
                                            serviceSectionQSTNItem.resourcesListData[0].quantity.toString()
                                    }
                                    fssJSONObject[question.fieldKey] = mapForSelectedResource
                                } else {
                                    fssJSONObject[question.fieldKey] = mapOf("id" to null)
                                }
                            } else if (question.type == "text") {
                                // Trims the text. Blank or missing text is sent as {"value": null}
                                // instead of an empty string.
                                fssJSONObject[question.fieldKey] =
                                    mapOf(
                                        "value" to serviceSectionQSTNItem.string?.trim()?.takeIf(
                                            String::isNotBlank
                                        )
                                    )
                            } else if (question.type == "checkbox") {
                                // Checkbox questions send every selected item. Quantities are
                                // added only when the question has a maxQuantity. The !! on id
                                // throws if any selected item lacks one.
                                val quantitySelectedResourceList = ArrayList<Map<String, String>>()
                                for (selectedResourceItem in serviceSectionQSTNItem.resourcesListData) {
                                    val mapForQuantityResource = mutableMapOf("id" to selectedResourceItem.id!!)
                                    if (question.maxQuantity != null) {
                                        mapForQuantityResource["quantity"] = selectedResourceItem.quantity.toString()
                                    }
                                    quantitySelectedResourceList.add(mapForQuantityResource)
                                }
                                fssJSONObject[question.fieldKey] = quantitySelectedResourceList
                            }
                        }
                        resourcesRequestMap[i.fieldKey] = fssJSONObject
                    }
                    requestHashMap["resources"] = resourcesRequestMap
                }

                // Adds mode only when the loop did not already set it and the data map has a mode
                // key. In that case it sends {"id": id}, or {"id": null} when the stored entry is
                // null.
                val isModeRequestField = requestHashMap.containsKey("mode")
                val isFeaturesOnDemandModeRestricted = activity.addRequestViewModel.addRequestDataMap.containsKey("mode")

                if (!isModeRequestField && isFeaturesOnDemandModeRestricted) {
                    val isModeModelAvailable = activity.addRequestViewModel.addRequestDataMap["mode"] != null
                    val mode = hashMapOf<String,Map<String, String?>>(
                        "mode" to mapOf(
                                "id" to if (isModeModelAvailable) {
                                    activity.addRequestViewModel.addRequestDataMap["mode"]?.addRequestObjectItem?.id
                                } else {
                                    null
                                }
                        )
                    )

                    requestHashMap.putAll(mode)
                }

                // Wraps all fields under a single "request" root object.
                val addOrEditRequestData: Map<String, Any> = mapOf("request" to requestHashMap)

                // Serializes with serializeNulls so that null fields appear in the JSON as null
                // instead of being dropped. This is how cleared values reach the server.
                if (activity.addRequestViewModel.isAddRequest()) {
                    activity.addRequestViewModel
                        .createRequest(GsonBuilder().serializeNulls().create().toJson(addOrEditRequestData))
                } else {
                    // Editing requires requestId, and the !! throws if it was never set.
                    activity.addRequestViewModel
                        .updateRequest(GsonBuilder().serializeNulls().create().toJson(addOrEditRequestData), activity.addRequestViewModel.requestId!!)
                }
            }
            7 -> {
                // Treats a null flag like false, which hides the progress dialog.
                val isRunning = p1 as Boolean?
                if (isRunning == true) {
                    val titleText: String = activity.getString(R.string.uploading_attachment_please_wait)
                    activity.showProgress("", titleText)
                } else {
                    activity.hideProgress()
                }
            }
            8 -> {
                val it = p1 as String
                activity.showSnackBar(activity.binding.fabSubmit, it)
            }
            9 -> {
                // Behaves exactly like branch 7: a true flag shows the upload progress dialog and
                // anything else hides it.
                val isRunning = p1 as Boolean?
                if (isRunning == true) {
                    val titleText: String = activity.getString(R.string.uploading_attachment_please_wait)
                    activity.showProgress("", titleText)
                } else {
                    activity.hideProgress()
                }
            }
            10 -> {
                // Carries a field key and its new mandatory state, as produced by rule evaluation.
                // Keys missing from mandatoryFieldsMap are ignored.
                val pair = p1 as kotlin.Pair<String, Boolean>
                val key = pair.first
                val mandatoryStatus = pair.second
                val isMandatoryCheckRequired = activity.addRequestViewModel.mandatoryFieldsMap[key]

                if (isMandatoryCheckRequired != null) {
                    // Stores the new state first, because branch 6 reads updatedMandatoryState
                    // during submission.
                    isMandatoryCheckRequired.updatedMandatoryState = mandatoryStatus

                    // A field that was mandatory from the start keeps its indicator even when a
                    // rule marks it optional. Its stored state still changes, so validation
                    // follows the rule.
                    if (isMandatoryCheckRequired.initialMandatoryState) {
                        activity.updateMandatoryIndicator(key, true)
                    } else {
                        activity.updateMandatoryIndicator(key, mandatoryStatus)
                    }
                }
            }
            11 -> {
                val key = p1 as kotlin.Pair<String, Boolean?>
                // Passes the visibility flag through, null included. It also decides whether
                // branch 6 validates and sends the field.
                activity.updateFieldVisibility(key.first, key.second)
            }
            12 -> {
                val requestCodeKeyPair = p1 as kotlin.Pair<String, Int>
                // Swaps the pair's order on the way through: the handler takes the request code
                // first and the key second.
                activity.handleRequestCode(requestCodeKeyPair.second, requestCodeKeyPair.first)
            }
            13 -> {
                val it = p1 as kotlin.Pair<AddRequestDataItem, FafrRuleType>
                // Passes the field item and rule type to the activity for it to apply.
                activity.applyFafrRule(it.first, it.second)
            }
            14 -> {
                // Expects the path of a validated image file on success. The !! relies on a
                // successful Result carrying a non-null path.
                val result = p1 as Result<String>
                if (result.isSuccess) {
                    val imagePath = result.getOrNull()!!
                    // Turns the file path into a content Uri, reads its details through the
                    // activity, and starts the upload.
                    activity.uploadFile(activity.getFileDetails(File(imagePath).toContentUri(activity)))
                } else {
                    val errorMessage =
                        result.exceptionOrNull()?.message ?: "Unknown error occurred while validating the image."
                    // Falls back to a fixed message when the failure has no message.
                    activity.showToast(errorMessage, Toast.LENGTH_SHORT)
                }
            }
            else -> {
                val it = p1 as String
                // Catches every caseIndex not matched above and expects a String message, shown
                // anchored to the submit button.
                activity.showSnackBar(activity.binding.fabSubmit, it)
            }
        }
    }
}
