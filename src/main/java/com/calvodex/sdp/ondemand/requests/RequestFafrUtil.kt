/*
 * Evaluates form-rule criteria against the current state of an AddRequestViewModel and works out
 * which options the rules add to or remove from a field. Each evaluate method reads one field's
 * value from the view model: from its fixed properties, from addRequestDataMap, or from
 * resourcesDataMap for keys prefixed "resources.". It compares that value with the criterion's
 * values according to the condition string, then folds the outcome into the running result passed
 * in as previous through applyLogicalOperator. A caller chains criteria by feeding each return
 * value into the next call. When a criterion has no values, most paths fall back to testing
 * whether the field is empty. The option helpers replay the view model's addOrRemoveOptionsList in
 * order to decide which items a field may offer or take.
 */
package com.calvodex.sdp.ondemand.requests

import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestData
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestDataItem
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesData
import com.calvodex.sdp.ondemand.requests.addrequest.model.FafrAddOptionRemoveOption
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestFafrResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestSiteListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.AddRequestViewModel
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SDPModelUtil
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Holds no state of its own: every input comes from the arguments, and only canSetFieldValue
 * writes back, by posting to the view model's networkError.
 */
object RequestFafrUtil {

    /**
     * Decides whether field is unset in the view model, then applies condition. "is" keeps the
     * emptiness result and any other condition inverts it before it is combined with previous.
     * Example: field "editor" with editor null, condition "is not", operator "AND" and previous
     * true gives true && !true = false.
     */
    fun evaluateEmptinessCriteria(
        addRequestViewModel: AddRequestViewModel,
        field: String,
        condition: String,
        logicalOperator: String,
        previous: Boolean
    ): Boolean {
        var criteriaMatched = false
        when (field) {
            "requester" -> {
                // The requester counts as empty when either the requester or its details object is
                // missing.
                criteriaMatched =
                    addRequestViewModel.requester == null || addRequestViewModel.requesterDetails == null
            }

            "email_ids_to_notify" -> {
                criteriaMatched = addRequestViewModel.selectedEmailIdsToNotify().isEmpty()
            }

            "last_updated_by" -> {
                // Only the id matters, so a lastUpdatedBy object without an id is treated as
                // empty.
                if (addRequestViewModel.lastUpdatedBy?.id == null)
                    criteriaMatched = true
            }

            "logged_in_user.role" -> {
                if (PermissionHandler.getLoggedInUserRoles() == null)
                    criteriaMatched = true
            }

            "service_approvers" -> {
                val serviceApprover = addRequestViewModel.serviceApprover
                // Approvers count as empty only when both the role list and the user list are
                // empty.
                if (serviceApprover.orgRoles.isEmpty() && serviceApprover.users.isEmpty())
                    criteriaMatched = true
            }

            "editor" -> {
                if (addRequestViewModel.editor == null)
                    criteriaMatched = true
            }

            "on_behalf_of" -> {
                if (addRequestViewModel.onBehalfOf == null)
                    criteriaMatched = true
            }

            "approval_status" -> {
                if (addRequestViewModel.approvalStatus == null)
                    criteriaMatched = true
            }

            "space" -> {
                criteriaMatched = addRequestViewModel.selectedSpaces().isEmpty()
            }

            "assets" -> {
                criteriaMatched = addRequestViewModel.selectedAssets().isEmpty()
            }

            "configuration_items" -> {
                criteriaMatched = addRequestViewModel.selectedConfigurationItems().isEmpty()
            }

            "requester.job_title" -> {
                if (addRequestViewModel.requester?.jobTitle == null)
                    criteriaMatched = true
            }

            "requester.department" -> {
                if (addRequestViewModel.requester?.department?.id == null)
                    criteriaMatched = true
            }

            "template" -> {
                if (addRequestViewModel.requestTemplate?.id == null)
                    criteriaMatched = true
            }

            else -> {
                // An unrecognised field goes to resourcesDataMap when it is prefixed "resources.",
                // looked up by the remainder (e.g. "resources.r1" gives the key "r1"). Otherwise
                // it is looked up in addRequestDataMap by its full name.
                if (field.startsWith("resources.")) {
                    val resources = field.removePrefix(
                        "resources."
                    )
                    val resourcesData =
                        addRequestViewModel.resourcesDataMap[resources] as AddRequestResourcesData?
                    if (resourcesData?.string == null)
                        criteriaMatched = true
                } else {
                    // A missing entry and an entry whose isEmpty() reports true are both treated
                    // as empty.
                    val addRequestData = addRequestViewModel.addRequestDataMap[field] as AddRequestData?
                    if (addRequestData == null || addRequestData.isEmpty()) criteriaMatched = true
                }
            }
        }
        // Example: an empty field with condition "is" contributes true; the same field with "is
        // not" contributes false.
        criteriaMatched = if (condition == "is") {
            applyLogicalOperator(logicalOperator, previous, criteriaMatched)
        } else {
            applyLogicalOperator(logicalOperator, previous, !criteriaMatched)
        }
        return criteriaMatched
    }

    /**
     * Combines one criterion's outcome with the accumulated result. Only the exact strings "AND"
     * and "OR" are recognised, and any other operator yields false whatever the inputs, e.g.
     * ("XOR", true, true) gives false. With AND, previous = true makes the result equal
     * criteriaMatched; with OR, previous = false does.
     */
    fun applyLogicalOperator(
        logicalOperator: String, previous: Boolean, criteriaMatched: Boolean
    ): Boolean {
        return if (logicalOperator == "AND") {
            previous && criteriaMatched
        } else {
            if (logicalOperator == "OR") {
                previous || criteriaMatched
            } else {
                false
            }
        }
    }


    /**
     * Compares the id of the field's selected object with the ids in criteria.values. The listed
     * fields read fixed view-model properties. Every other field reads addRequestObjectItem from
     * addRequestDataMap, keyed by criteria.field rather than field. With no values, the criterion
     * becomes an emptiness test on criteria.field.
     */
    fun evaluateIdCriteria(
        addRequestViewModel: AddRequestViewModel,
        field: String,
        criteria: RequestFafrResponse.RequestFafr.Criteria,
        previous: Boolean
    ): Boolean {
        // The return inside this if expression leaves the whole function, so id is only assigned
        // when values are present.
        val id: String? = if (criteria.values == null) return evaluateEmptinessCriteria(
            addRequestViewModel, criteria.field, criteria.condition, criteria.logicalOperator,
            previous
        )
        else
            when (field) {
                "template" -> addRequestViewModel.requestTemplate?.id
                "requester.department" -> addRequestViewModel.requester?.department?.id
                "approval_status" -> addRequestViewModel.approvalStatus?.id
                "last_updated_by" -> addRequestViewModel.lastUpdatedBy?.id
                else -> {
                    val addRequestData = addRequestViewModel.addRequestDataMap[criteria.field] as AddRequestData?
                    addRequestData?.addRequestObjectItem?.id
                }
            }
        // values cannot be null here, because the null case returned above.
        val values = SDPModelUtil.getObjectListValues(criteria.values!!)
        // Only "is" is treated as positive; every other condition is handled as its negation.
        val isOperator = criteria.condition == "is"
        val criteriaMatched: Boolean =
            if (isOperator) {
                // An unset id never matches "is" and always satisfies the negated form, e.g. id
                // null with "is not" gives true.
                if (id != null)
                    values.any { it?.id == id }
                else
                    false
            } else {
                if (id != null)
                    values.all { it?.id != id }
                else
                    true
            }
        return applyLogicalOperator(criteria.logicalOperator, previous, criteriaMatched)
    }

    /**
     * Tests the entries selected in a resource field (keyed by the name after the "resources."
     * prefix) against the criterion values, by id. "are" needs every criterion id to be selected,
     * while "is" and any other condition need at least one. "is" and "are" keep that result; other
     * conditions invert it.
     */
    fun evaluateResourcesCriteria(
        addRequestViewModel: AddRequestViewModel,
        criteriaField: String,
        criteria: RequestFafrResponse.RequestFafr.Criteria,
        previous: Boolean
    ): Boolean {
        val resources = criteriaField.removePrefix(
            "resources."
        )
        val resourcesData =
            addRequestViewModel.resourcesDataMap[resources] as AddRequestResourcesData?
        val resourcesListData = resourcesData?.resourcesListData ?: emptyList()
        // Without values this becomes an emptiness test: "is" matches an empty list and any other
        // condition matches a non-empty one.
        if (criteria.values == null) {
            val empty = resourcesListData.isEmpty()
            return if (criteria.condition == "is")
                applyLogicalOperator(criteria.logicalOperator, previous, empty)
            else
                applyLogicalOperator(criteria.logicalOperator, previous, !empty)
        }
        val objList = SDPModelUtil.getObjectListValues(criteria.values!!)
        // Only ids take part in the comparisons below; names are carried along but never compared.
        val values: List<AddRequestResourcesData.ResourceData> = objList.map {
            AddRequestResourcesData.ResourceData(
                it?.id, it?.name
            )
        }
        var criteriaMatched = when (criteria.condition) {
            "are" -> {
                // Example: values {a, b} against selected {a} give false for "are" but true in the
                // any-match branch.
                values.all { resource ->
                    resourcesListData.any { it.id == resource.id }
                }
            }

            else -> {
                // An empty values list gives false here, whereas "are" over an empty list gives
                // true.
                values.any { resource -> resourcesListData.any({ it.id == resource.id }) }
            }
        }
        // Conditions other than "is" and "are" invert the any-match, so they hold only when none
        // of the criterion ids is selected.
        criteriaMatched = if (criteria.condition == "is" || criteria.condition == "are") {
            applyLogicalOperator(criteria.logicalOperator, previous, criteriaMatched)
        } else {
            applyLogicalOperator(criteria.logicalOperator, previous, !criteriaMatched)
        }
        return criteriaMatched
    }

    /**
     * Matches a text value from the view model against string values, case-sensitively, according
     * to the condition. Positive conditions ("is", "contains", "starts with", "ends with") need at
     * least one value to match and are false when the text is unset. Negative ones ("is not", "not
     * contains" and any unknown condition) need no value to match and are true when the text is
     * unset.
     */
    fun evaluateStringCriteria(
        addRequestViewModel: AddRequestViewModel, 
        field: String, 
        criteria: RequestFafrResponse.RequestFafr.Criteria, 
        previous: Boolean
    ): Boolean {
        if (criteria.values == null)
            return evaluateEmptinessCriteria(
                addRequestViewModel, field, criteria.condition, criteria.logicalOperator,
                previous
            )
        // employeeId holds whichever text the field maps to, including job title and email
        // address, not only employee ids.
        val employeeId: String? = when (field) {
            "last_updated_by.employee_id" -> addRequestViewModel.lastUpdatedBy?.employeeId
            "editor.employee_id" -> addRequestViewModel.editor?.employeeId
            "on_behalf_of.employee_id" -> addRequestViewModel.onBehalfOf?.employeeId
            "requester.job_title" -> addRequestViewModel.requester?.jobTitle
            "requester.employee_id" -> addRequestViewModel.requester?.employeeId
            "requester.email_id" -> addRequestViewModel.requester?.emailId
            else -> {
                // Other fields are read as plain strings, from resourcesDataMap with the prefix
                // stripped or from addRequestDataMap.
                if (field.startsWith("resources.")) {
                    val resources = field.removePrefix(
                        "resources."
                    )
                    val resourcesData =
                        addRequestViewModel.resourcesDataMap[resources] as AddRequestResourcesData?
                    resourcesData?.string
                } else {
                    val addRequestData = addRequestViewModel.addRequestDataMap[field] as AddRequestData?
                    addRequestData?.string
                }
            }
        }
        val values = SDPModelUtil.getStringListValues(criteria.values!!)
        val criteriaMatched =
            when (criteria.condition) {
                "is" -> {
                    if (employeeId != null)
                        values.any { it == employeeId }
                    else
                        false
                }

                "contains" -> {
                    if (employeeId != null)
                        // Checks whether the field text contains a given value, not the reverse:
                        // "IT-Support" with the value "IT" matches.
                        values.any { employeeId.contains(it) }
                    else
                        false
                }

                "starts with" -> {
                    if (employeeId != null)
                        values.any { employeeId.startsWith(it) }
                    else
                        false
                }

                "ends with" -> {
                    if (employeeId != null)
                        values.any { employeeId.endsWith(it) }
                    else
                        false
                }

                "is not" -> {
                    // As with "not contains" and the fallback branch, an unset value here gives
                    // true.
                    if (employeeId != null)
                        values.all { it != employeeId }
                    else
                        true
                }

                "not contains" -> {
                    if (employeeId != null)
                        // Example: the text "Finance" with values ["Fin", "HR"] gives false,
                        // because one of the values is contained in it.
                        values.all { !employeeId.contains(it) }
                    else
                        true
                }

                else -> {
                    // Unknown conditions are evaluated the same way as "is not".
                    if (employeeId != null)
                        values.all { it != employeeId }
                    else
                        true
                }
            }
        return applyLogicalOperator(criteria.logicalOperator, previous, criteriaMatched)
    }

    /**
     * Routes a "udf_fields." criterion to a comparison chosen by the field's display type in
     * requestMetaInfo. The stored value is read from addRequestDataMap under the name without the
     * prefix. Text types reuse evaluateStringCriteria and "Date/Time Field" reuses
     * evaluateUdfCriteria. Missing meta info, an unknown field or an unlisted display type
     * contributes false to the chain.
     */
    fun evaluateUdfCriteriaByDisplayType(
        addRequestViewModel: AddRequestViewModel,
        criteria: RequestFafrResponse.RequestFafr.Criteria, 
        previous: Boolean
    ): Boolean {
        val udfField = criteria.field.removePrefix(
            "udf_fields."
        )
        val hashMap = addRequestViewModel.addRequestDataMap
        return when (addRequestViewModel.requestMetaInfo?.getUdfProperty(udfField)?.displayType) {
            "Single Line", "Multi Line", "Email", "Url", "Phone" -> {
                evaluateStringCriteria(addRequestViewModel, udfField, criteria, previous)
            }

            "Reference Entity" -> {
                // A criterion without values becomes an emptiness test on the stripped field name.
                val items = criteria.values ?: return evaluateEmptinessCriteria(
                    addRequestViewModel, udfField, criteria.condition, criteria.logicalOperator,
                    previous
                )
                val addRequestData = hashMap[udfField] as AddRequestData?
                val referenceData = addRequestData?.requestUdfReferenceEntity
                val values = SDPModelUtil.getObjectListValues(items)
                // The stored reference needs an id to match. Without one the positive result is
                // false, and a negated condition turns it into true.
                var criteriaMatched = if (referenceData?.id != null) {
                    values.any { referenceData.id == it?.id }
                } else
                    false

                criteriaMatched = if (criteria.condition == "is") {
                    applyLogicalOperator(criteria.logicalOperator, previous, criteriaMatched)
                } else {
                    applyLogicalOperator(criteria.logicalOperator, previous, !criteriaMatched)
                }
                criteriaMatched
            }

            "Multi Select Reference Entity" -> {
                val items = criteria.values ?: return evaluateEmptinessCriteria(
                    addRequestViewModel, udfField, criteria.condition, criteria.logicalOperator,
                    previous
                )
                // Collects the ids of all selected references so that each criterion value is
                // checked with a set lookup; entries without ids are skipped.
                val idSet = HashSet<String>()
                val addRequestData = hashMap[udfField] as AddRequestData?
                addRequestData?.requestUdfMultiReferenceEntity?.forEach { referenceData ->
                    referenceData.id?.let { id ->
                        idSet.add(id)
                    }
                }
                val values = SDPModelUtil.getObjectListValues(items)
                // "is" needs any criterion id to be selected; every other condition needs none of
                // them to be selected.
                val criteriaMatched =
                    if (criteria.condition == "is") values.any { idSet.contains(it?.id) }
                    else values.all { !idSet.contains(it?.id) }

                applyLogicalOperator(criteria.logicalOperator, previous, criteriaMatched)
            }

            "Decision Box" -> {
                val addRequestData = hashMap[udfField] as AddRequestData?
                val isChecked = addRequestData?.boolean == true
                val values = SDPModelUtil.getStringListValues(criteria.values!!)
                val criteriaMatched = if (criteria.condition == "is") {
                    // Values are compared case-insensitively with "true" or "false", e.g. the
                    // value "TRUE" matches a checked box.
                    values.any { it.equals(isChecked.toString(), ignoreCase = true) }
                } else {
                    values.none { it.equals(isChecked.toString(), ignoreCase = true) }
                }
                applyLogicalOperator(criteria.logicalOperator, previous, criteriaMatched)
            }

            "Check Box" -> {
                val items = criteria.values ?: return evaluateEmptinessCriteria(
                    addRequestViewModel, udfField, criteria.condition, criteria.logicalOperator,
                    previous
                )
                val selectedItems = hashMap[udfField] as AddRequestData?
                val selectedTitles = selectedItems?.listOfStrings
                val values = SDPModelUtil.getObjectListValues(items)
                // Values are compared by name. "is" needs at least one named value to be selected.
                // "are" needs all of them selected and also holds when nothing is stored. Any
                // other condition needs none of them selected and also holds when nothing is
                // stored.
                val criteriaMatched = when (criteria.condition) {
                    "is" -> selectedTitles != null && values.any { selectedTitles.contains(it!!.name) }
                    "are" -> selectedTitles == null || selectedTitles.containsAll(values.map { it?.name })
                    else -> selectedTitles == null || values.all { !selectedTitles.contains(it!!.name) }
                }
                applyLogicalOperator(criteria.logicalOperator, previous, criteriaMatched)
            }

            "Pick List", "Radio Button" -> {
                val items = criteria.values ?: return evaluateEmptinessCriteria(
                    addRequestViewModel, udfField, criteria.condition, criteria.logicalOperator,
                    previous
                )
                val addRequestData = hashMap[udfField] as AddRequestData?
                val selectedItem = addRequestData?.addRequestObjectItem?.name ?: addRequestData?.string
                val values = SDPModelUtil.getObjectListValues(items)
                // Comparison is by name, e.g. a selected "High" with values ["Low", "High"]
                // matches "is".
                var criteriaMatched =
                    if (criteria.condition == "is") {
                        if (selectedItem != null) {
                            values.any { selectedItem == it?.name }
                        } else false
                    } else {
                        if (selectedItem != null) {
                            values.all { selectedItem != it?.name }
                        } else true
                    }
                applyLogicalOperator(criteria.logicalOperator, previous, criteriaMatched)
            }

            "Date/Time Field" -> {
                evaluateUdfCriteria(addRequestViewModel, udfField, criteria, previous)
            }

            "Datestamp" -> {
                val addRequestData = hashMap[udfField] as AddRequestData?
                val udfDataItem = addRequestData?.udfDataItem
                // The stored value is parsed as an ISO local date (year-month-day); text in any
                // other format makes parse throw DateTimeParseException.
                val selectedDate: LocalDate? = udfDataItem?.value?.let {
                    LocalDate.parse(
                        it, DateTimeFormatter.ISO_LOCAL_DATE
                    )
                }
                val isConditionEqual = criteria.condition == "is"
                // Without values, "is" matches when no date is stored and every other condition
                // matches when one is.
                val items = criteria.values ?: return if (isConditionEqual)
                    applyLogicalOperator(criteria.logicalOperator, previous, selectedDate == null)
                else
                    applyLogicalOperator(criteria.logicalOperator, previous, selectedDate != null)
                // Each branch below already applies the logical operator, so criteriaMatched holds
                // the combined result.
                val values = SDPModelUtil.getUdfObjectList(items)
                val criteriaMatched = when (criteria.condition) {
                    "is" -> applyLogicalOperator(
                        criteria.logicalOperator,
                        previous,
                        values.any { selectedDate?.isEqual(LocalDate.parse(it?.value, DateTimeFormatter.ISO_LOCAL_DATE)) == true })

                    "greater than" -> applyLogicalOperator(
                        criteria.logicalOperator,
                        previous,
                        values.any {
                            // Each condition reads as "stored date compared with a given date",
                            // e.g. "greater than" means the stored date is after it. One given
                            // date satisfying the condition is enough, and an unset stored date
                            // never matches.
                            selectedDate?.isAfter(
                                LocalDate.parse(
                                    it?.value,
                                    DateTimeFormatter.ISO_LOCAL_DATE
                                )
                            ) == true
                        })

                    "greater or equal" -> applyLogicalOperator(
                        criteria.logicalOperator,
                        previous,
                        values.any {
                            val givenDate = LocalDate.parse(it?.value, DateTimeFormatter.ISO_LOCAL_DATE)
                            selectedDate?.isEqual(givenDate) == true || selectedDate?.isAfter(
                                givenDate
                            ) == true
                        })

                    "lesser than" -> applyLogicalOperator(
                        criteria.logicalOperator,
                        previous,
                        values.any {
                            selectedDate?.isBefore(
                                LocalDate.parse(
                                    it?.value,
                                    DateTimeFormatter.ISO_LOCAL_DATE
                                )
                            ) == true
                        })

                    "lesser or equal" -> applyLogicalOperator(
                        criteria.logicalOperator,
                        previous,
                        values.any {
                            val givenDate = LocalDate.parse(it?.value, DateTimeFormatter.ISO_LOCAL_DATE)
                            selectedDate?.isEqual(givenDate) == true || selectedDate?.isBefore(
                                givenDate
                            ) == true
                        })

                    else -> applyLogicalOperator(
                        criteria.logicalOperator,
                        previous,
                        values.none { it!!.value!! == udfDataItem?.value })
                }
                criteriaMatched
            }

            "Decimal", "Currency", "Percent", "Numeric Field" -> {
                // A criterion without values becomes an emptiness test on the stripped field name.
                val items = criteria.values ?: return evaluateEmptinessCriteria(
                    addRequestViewModel, udfField, criteria.condition, criteria.logicalOperator,
                    previous
                )
                val addRequestData = hashMap[udfField] as AddRequestData?
                val givenValue = addRequestData?.string?.toDoubleOrNull()
                val values = SDPModelUtil.getStringListValues(items)
                // "between" uses values[0] as the lower bound and values[1] as the upper bound,
                // both exclusive: with bounds 10 and 20, the value 10 is not between them but 15
                // is. "greater than" means the stored value exceeds a given value, so the
                // comparisons read reversed: 25 is greater than [30, 20] because 20 < 25.
                val criteriaMatched = when (criteria.condition) {
                    "is" -> applyLogicalOperator(
                        criteria.logicalOperator,
                        previous,
                        givenValue != null && values.any { it.toDoubleOrNull() == givenValue })

                    "between" -> applyLogicalOperator(
                        criteria.logicalOperator,
                        previous,
                        givenValue != null && values[0].toDouble() < givenValue && values[1].toDouble() > givenValue)

                    "not between" -> applyLogicalOperator(
                        criteria.logicalOperator,
                        previous,
                        !(givenValue != null && values[0].toDouble() < givenValue && values[1].toDouble() > givenValue))

                    "greater than" -> applyLogicalOperator(
                        criteria.logicalOperator,
                        previous,
                        givenValue != null && values.any { it.toDouble() < givenValue })

                    "lesser than" -> applyLogicalOperator(
                        criteria.logicalOperator,
                        previous,
                        givenValue != null && values.any { it.toDouble() > givenValue })

                    "greater or equal" -> applyLogicalOperator(
                        criteria.logicalOperator,
                        previous,
                        givenValue != null && values.any { it.toDouble() <= givenValue })

                    "lesser or equal" -> applyLogicalOperator(
                        criteria.logicalOperator,
                        previous,
                        givenValue != null && values.any { it.toDouble() >= givenValue })

                    else -> applyLogicalOperator(
                        criteria.logicalOperator,
                        previous,
                        givenValue == null || values.all { it.toDoubleOrNull() != givenValue })
                }
                // Each branch above already folds in the logical operator.
                criteriaMatched
            }

            "Multi Select" -> {
                // Follows the Check Box rules: "is" needs any listed name to be selected, "are"
                // needs all of them, and other conditions need none. With nothing stored, "are"
                // and the negated form hold.
                val items = criteria.values ?: return evaluateEmptinessCriteria(
                    addRequestViewModel, udfField, criteria.condition, criteria.logicalOperator,
                    previous
                )
                val addRequestData = hashMap[udfField] as AddRequestData?
                val selectedItems = addRequestData?.listOfStrings
                val values = SDPModelUtil.getObjectListValues(items)
                val criteriaMatched = when (criteria.condition) {
                    "is" -> applyLogicalOperator(
                        criteria.logicalOperator,
                        previous,
                        selectedItems != null && values.any { selectedItems.contains(it!!.name) })

                    "are" -> applyLogicalOperator(
                        criteria.logicalOperator,
                        previous,
                        selectedItems == null || selectedItems.containsAll(values.map { it?.name }))

                    else -> applyLogicalOperator(
                        criteria.logicalOperator,
                        previous,
                        selectedItems == null || values.all { !selectedItems.contains(it!!.name) })
                }
                criteriaMatched
            }

            else -> applyLogicalOperator(criteria.logicalOperator, previous, false)
        }
    }

    /**
     * Decides whether a rule may put dataToSet into field. Priority is refused unless
     * PermissionHandler allows overwriting the priority matrix. Site, group and technician are
     * checked for validity through the view model; group and technician use the site and group
     * currently held in valuesInForms. Every other field is checked against the add/remove options
     * recorded for it.
     */
    fun canSetFieldValue(
        addRequestViewModel: AddRequestViewModel,
        field: String,
        dataToSet: AddRequestDataItem, 
        valuesInForms: Map<String, Any?>
    ): Boolean {
        if (field == "priority" && !PermissionHandler.shouldOverwritePriorityMatrix()){
            return false
        }
        return when (field) {
            "site" -> {
                val id = dataToSet.id
                try {
                    // A site the rules already offer as an option is refused here; any other site
                    // is allowed only if the server returns it for its id.
                    val addOrRemoveOption = buildAddOrRemoveOption(addRequestViewModel, "site")
                    val sitesFetchedFromOptions = addOrRemoveOption.options.map { it?.id }

                    if (sitesFetchedFromOptions.contains(id)) {
                        return false
                    }
                    // Site is not among the configured options: look it up on the server
                    val siteListResponse: RequestSiteListResponse = addRequestViewModel.getOauthTokenFromIAM()
                        .flatMap { oauthToken -> addRequestViewModel.getSitesById(oauthToken, id) }
                        .blockingGet()
                    // The chain above waits on the calling thread through blockingGet. The site is
                    // accepted only when the response lists its id.
                    return siteListResponse.sites.any { it.id == id }
                } catch (e: Exception){
                    // Any failure, including in the token or site request, is posted to
                    // networkError and the site is refused.
                    addRequestViewModel.networkError.postValue(addRequestViewModel.getError(e).first)
                }
                false
            }
            "group" -> {
                val site = valuesInForms["site"] as AddRequestData?
                val siteId = site?.addRequestObjectItem?.let {
                    it.id
                }
                val id = dataToSet.id
                // A group without an id is always allowed. Otherwise validity depends on the site
                // chosen in the form, whose id may be null.
                return if (id != null) {
                    addRequestViewModel.isGroupValid(siteId, id)
                } else
                    true
            }

            "technician" -> {
                val site = valuesInForms["site"] as AddRequestData?
                val siteId = site?.addRequestObjectItem?.let {
                    it.id
                }
                val group = valuesInForms["group"] as AddRequestData?
                val groupId = group?.addRequestObjectItem?.let {
                    it.id
                }
                val id = dataToSet.id
                // A technician without an id is always allowed. Otherwise both the form's site id
                // and group id, either of which may be null, go into the check.
                return if (id != null) {
                    addRequestViewModel.isTechnicianValid(siteId, groupId, id)
                } else
                    true
            }

            else -> {
                // In add mode the allowed set is built by replaying every operation for the field
                // in order, so a later remove cancels an earlier add.
                val isAddCondition = addRequestViewModel.isAddOptionByField[field] == true
                val addOrRemoveOptionList = addRequestViewModel.addOrRemoveOptionsList

                if (isAddCondition){
                    val result = HashSet<String>()
                    addOrRemoveOptionList.forEach { addOrRemoveOption ->
                        if (addOrRemoveOption.field == field){
                            addOrRemoveOption.options.forEach { option ->
                                option?.id?.let {
                                    if (addOrRemoveOption.operation == "add"){
                                        result.add(it)
                                    } else {
                                        result.remove(it)
                                    }
                                }
                            }
                        }
                    }
                    // The item is allowed only if its id survives the replay, so an item with a
                    // null id is never allowed in add mode.
                    return result.contains(dataToSet.id)
                } else {
                    // In remove mode, any id named by a non-add operation is blocked and
                    // everything else is allowed. Add operations here do not undo an earlier
                    // removal.
                    val result = HashSet<String>()
                    addOrRemoveOptionList.forEach { addOrRemoveOption ->
                        if (addOrRemoveOption.field == field){
                            addOrRemoveOption.options.forEach { option ->
                                option?.id?.let {
                                    if (addOrRemoveOption.operation != "add"){
                                        result.add(it)
                                    }
                                }
                            }
                        }
                    }
                    return !result.contains(dataToSet.id)
                }
            }
        }
    }

    /**
     * Replays the view model's recorded operations for one field into a single
     * FafrAddOptionRemoveOption. In add mode it lists the options left after adds and removes,
     * with operation "add". In remove mode it lists the options named by remove operations, minus
     * any later re-added, with operation "remove". Items are matched with equals and removed one
     * occurrence at a time, so an item added twice needs two removes to disappear. Null options
     * are dropped at the end.
     */
    fun buildAddOrRemoveOption(addRequestViewModel: AddRequestViewModel, field: String):
            FafrAddOptionRemoveOption {
        val isAddCondition = addRequestViewModel.isAddOptionByField[field] == true
        val finalOptions: MutableList<AddRequestDataItem?> = ArrayList()
        val addOrRemoveOptionList = addRequestViewModel.addOrRemoveOptionsList
        val operation: String = if (isAddCondition) {
            addOrRemoveOptionList.forEach {
                if (it.field == field) {
                    it.options.forEach { option ->
                        if (it.operation == "add") {
                            finalOptions.add(option)
                        } else {
                            finalOptions.remove(option)
                        }
                    }
                }
            }
            "add"
        } else {
            addOrRemoveOptionList.forEach {
                if (it.field == field) {
                    it.options.forEach { option ->
                        if (it.operation == "add") {
                            finalOptions.remove(option)
                        } else {
                            finalOptions.add(option)
                        }
                    }
                }
            }
            "remove"
        }

        return FafrAddOptionRemoveOption(field, operation, finalOptions.filterNotNull())
    }

    /**
     * Folds a sequence of operations into one collection keyed by item id and returns isAdd
     * unchanged alongside it. In add mode adds insert and removes delete; in remove mode the roles
     * swap, so the result lists items to remove. Later operations win: adding A, removing A and
     * adding A again leaves A. Re-adding an id that is still present replaces the item but keeps
     * its position. Items with equal ids, including null ids, collapse into one.
     */
    fun resolveAddOrRemoveOperations(
        addOrRemoveOperationsList: ArrayList<FafrAddOptionRemoveOption>,
        isAdd: Boolean
    ): Pair<Boolean, Collection<AddRequestDataItem?>> {
        if (isAdd) {
            val finalMap = LinkedHashMap<String?, AddRequestDataItem?>()
            addOrRemoveOperationsList.forEach {
                it.options.forEach { option ->
                    if (option != null) {
                        if (it.operation == "add") {
                            finalMap[option.id] = option
                        } else {
                            finalMap.remove(option.id)
                        }
                    }
                }
            }
            // values is a view backed by the map and keeps insertion order.
            return Pair(true, finalMap.values)
        } else {
            val finalMap = LinkedHashMap<String?, AddRequestDataItem?>()
            addOrRemoveOperationsList.forEach {
                it.options.forEach { option ->
                    if (option != null) {
                        if (it.operation == "add") {
                            finalMap.remove(option.id)
                        } else {
                            finalMap[option.id] = option
                        }
                    }
                }
            }
            return Pair(false, finalMap.values)
        }
    }

    /**
     * Applies the resolved operations to currentList in place. In add mode the list is replaced by
     * the resolved items; in remove mode every element whose id is among the resolved items is
     * removed. T must accept AddRequestDataItem values. In remove mode every element must be an
     * SDPObjectFaFr or null, because elements are cast to read their ids.
     */
    fun <T> applyAddOrRemoveOperations(
        currentList: MutableList<T>,
        isAdd: Boolean,
        addOrRemoveOperationsList: List<FafrAddOptionRemoveOption>
    ) {
        val finalListPair = RequestFafrUtil.resolveAddOrRemoveOperations(
            ArrayList(addOrRemoveOperationsList),
            isAdd
        )
        // This shadows the parameter; the resolver returns isAdd unchanged.
        val isAdd = finalListPair.first
        val updatedOptionsList: Collection<AddRequestDataItem?> = finalListPair.second
        if (isAdd) {
            currentList.clear()
            @Suppress("UNCHECKED_CAST")
            currentList.addAll(updatedOptionsList as Collection<T>)
        } else {
            val finalSet = HashSet<String?>()
            updatedOptionsList.forEach {
                finalSet.add(
                    it?.id
                )
            }
            // Example: resolved ids {a} remove both elements with id a from a list [a, b, a],
            // leaving [b].
            currentList.removeAll { finalSet.contains((it as SDPObjectFaFr?)?.id) }
        }
    }


    /**
     * Compares stored and given values as Long numbers parsed from their strings; a non-numeric
     * string throws NumberFormatException. Without values, "is" matches when nothing is stored and
     * any other condition matches when something is.
     */
    fun evaluateUdfCriteria(
        addRequestViewModel: AddRequestViewModel,
        criteriaField: String,
        criteria: RequestFafrResponse.RequestFafr.Criteria,
        previous: Boolean
    ): Boolean {
        val addRequestData = addRequestViewModel.addRequestDataMap[criteriaField] as AddRequestData?
        val udfDataItem = addRequestData?.udfDataItem
        val items = criteria.values ?: return if (criteria.condition == "is")
            applyLogicalOperator(criteria.logicalOperator, previous, udfDataItem == null)
        else
            applyLogicalOperator(criteria.logicalOperator, previous, udfDataItem != null)
        val values = SDPModelUtil.getUdfObjectList(items)

        // Relational conditions read as "stored value compared with a given value", e.g. "greater
        // than" holds when some given value is below the stored one. An unset stored value is
        // compared as 0 in these, while "is" never matches it and the fallback always does.
        val criteriaMatched = when (criteria.condition) {
            "is" -> values.any { udfDataItem?.value?.let { value -> it!!.value!!.toLong() == value.toLong() } == true }

            "greater than" -> values.any { it!!.value!!.toLong() < (udfDataItem?.value?.toLong() ?: 0.toLong()) }

            "greater or equal" -> values.any { it!!.value!!.toLong() <= (udfDataItem?.value?.toLong() ?: 0.toLong()) }

            "lesser than" -> values.any { it!!.value!!.toLong() > (udfDataItem?.value?.toLong() ?: 0.toLong()) }

            "lesser or equal" -> values.any { it!!.value!!.toLong() >= (udfDataItem?.value?.toLong() ?: 0.toLong()) }

            else -> values.none { udfDataItem?.value?.let { value -> it!!.value!!.toLong() == value.toLong() } == true }

        }
        return applyLogicalOperator(criteria.logicalOperator, previous, criteriaMatched)
    }
}
