/*
 * Turns asset history responses into display rows for the history screen. buildHistoryItems maps
 * each history entry to an SDPHistoryItem, using buildHistoryText to render that entry's field
 * diffs and software diffs as localized sentences separated by newlines. Each diff is checked
 * first against a few special fields (state comments, acknowledgements, audits) and then by
 * operation name; association templates are used when a secondary value is present and the entity
 * is not one of the plain asset entities. Field labels come from fixed resources first, then from
 * display names in the meta info; getElementDisplayValue turns the JSON values into strings.
 */
package com.calvodex.sdp.ondemand.history.utils

import com.calvodex.sdp.ondemand.history.model.SDPHistoryItem
import android.app.Application
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.AssetHistoryResponse
import com.calvodex.sdp.ondemand.asset.model.AssetMetaInfoResponse
import com.calvodex.sdp.ondemand.database.DatabaseHelpers
import com.calvodex.sdp.ondemand.history.viewmodel.HistoryViewModel
import com.calvodex.sdp.ondemand.utils.asObjectOrNull
import com.calvodex.sdp.ondemand.utils.getObjectOrNull
import com.calvodex.sdp.ondemand.utils.getStringOrNull
import com.calvodex.sdp.ondemand.utils.orDash
import com.calvodex.sdp.ondemand.utils.toDisplayString

/**
 * viewModel is also read by AckViewDetailsClickableSpan to publish taps, and metaInfo supplies the
 * display names that getFieldLabel looks up.
 */
class AssetHistoryUtil(val viewModel: HistoryViewModel, val metaInfo: AssetMetaInfoResponse.MetaInfo) {

    /**
     * One row per history entry, in the input order: the operation as the title and the text
     * buildHistoryText makes of the entry's changes. A null list gives no rows.
     */
    fun buildHistoryItems(
        application: Application,
        histories: List<AssetHistoryResponse.History>?
    ): List<SDPHistoryItem> = histories.orEmpty().map { history ->
        val text = buildHistoryText(application, history)
        // The operation is lowercased, underscores become spaces and the first letter is
        // capitalised, so "FIELD_UPDATE" becomes "Field update". An empty history text is passed
        // as null rather than as an empty string.
        SDPHistoryItem(
            history.id,
            history.operation.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() },
            history.by.name,
            text.takeIf { it.isNotEmpty() },
            history.description,
            history.time
        )
    }

    /**
     * Field diffs are rendered first, in input order, then all software diffs as one trailing
     * block. The builder comes back empty when nothing matched, and buildHistoryItems turns that
     * into null.
     */
    fun buildHistoryText(
        application: Application,
        assetHistoryDetails: AssetHistoryResponse.History
    ): StringBuilder {
        val historyStringBuilder = StringBuilder()
        // Placeholder text used wherever a value yields no display string.
        val assetString = application.getString(R.string.none)
        // For these entities a secondary value does not switch a diff to the association
        // templates.
        val nonDiffAddStatementEntities = setOf("asset", "workstation", "mobile", "audited_asset")
        assetHistoryDetails.diff?.forEach { diff ->

            if (diff.field == "product" && diff.entity == "workstation") {
                // return@forEach only skips this diff, like continue, so product changes on
                // workstation entities produce no line at all.
                return@forEach
            }

            // State comments show only the current value; the previous value is ignored.
            if (diff.field == "state_history_comments") {
                historyStringBuilder.appendLineBreak()
                historyStringBuilder.append(
                    application.getString(R.string.asset_history_state_details, DatabaseHelpers.getTransformedString(
                        application, R.string.none, "getString(...)", diff.currentValue?.toDisplayString()
                    ))
                )
                return@forEach
            }


            if (diff.field == "acknowledgement") {
                val cur = diff.currentValue
                // Only an object holding acknowledgement_id gets this special line; any other
                // acknowledgement diff falls through to the operation-name handling below.
                if (cur is JsonObject && cur.has("acknowledgement_id")) {


                    historyStringBuilder.appendLineBreak()
                    val acknowledgementId = cur.get("acknowledgement_id")

                    // The id element itself is rendered, so a string id appears as-is inside the
                    // was_acknowledged text.
                    val acknowledgementDisplayValue = getElementDisplayValue(
                        application, diff.field, acknowledgementId
                    ) ?: assetString
                    historyStringBuilder.append(
                        application.getString(
                            R.string.was_acknowledged, acknowledgementDisplayValue
                        )
                    )

                    return@forEach
                }
            }

            if (diff.field == "last_asset_audit") {
                val cur = diff.currentValue
                // As with acknowledgement, a current value without associated_audit falls through
                // to the generic handling.
                if (cur is JsonObject && cur.has("associated_audit")) {
                    historyStringBuilder.appendLineBreak()
                    val associatedAudit = cur.get("associated_audit")

                    // When no previous associated_audit object is found, getElementDisplayValue
                    // gets null and the none placeholder is shown as the old value.
                    val prev = diff.previousValue?.asObjectOrNull()
                    val previousAssociatedAudit = prev?.getObjectOrNull("associated_audit")

                    val field = getFieldLabel(application, diff.field)

                    val previousAssociatedAuditDisplayValue = getElementDisplayValue(
                        application, diff.field, previousAssociatedAudit
                    ) ?: assetString

                    val currentAssociatedAuditDisplayValue =
                        getElementDisplayValue(application, diff.field, associatedAudit) ?: assetString

                    historyStringBuilder.append(
                        application.getString(
                            R.string.asset_history_field_update,
                            field,
                            previousAssociatedAuditDisplayValue,
                            currentAssociatedAuditDisplayValue
                        )
                    )
                    return@forEach
                }
            }

            // Operation names other than Update, Insert and Delete add nothing for this diff.
            when (diff.operationName) {
                "Update" -> {
                    // Association update: the secondary value must be present, not JSON null, and
                    // the entity must be outside the plain-entity set. The line then names the
                    // category and the secondary item as well as the field's old and new values.
                    if (diff.secondaryValue != null && diff.secondaryValue !is JsonNull && !nonDiffAddStatementEntities.contains(
                            diff.entity
                        )
                    ) {
                        val field = getFieldLabel(application, diff.field)
                        historyStringBuilder.appendLineBreak()
                        val category = diff.category
                        // A secondary value that yields no display string falls back to the none
                        // placeholder.
                        val secondaryValue = getElementDisplayValue(
                            application, diff.field, diff.secondaryValue
                        ) ?: assetString
                        val previousValue = getElementDisplayValue(
                            application, diff.field, diff.previousValue
                        ) ?: assetString
                        val currentValue = getElementDisplayValue(
                            application, diff.field, diff.currentValue
                        ) ?: assetString
                        historyStringBuilder.append(
                            application.getString(
                                R.string.asset_history_association_field_update,
                                category, secondaryValue, field, previousValue, currentValue
                            )
                        )
                        return@forEach
                    }

                    // Sub-entities are matched by suffix, so an entity such as
                    // "workstation.memory" matches ".memory" and is rendered with the software
                    // update template, which includes its category.
                    if (diff.entity.endsWith(".computer_system") ||
                        diff.entity.endsWith(".operating_system") ||
                        diff.entity.endsWith(".keyboard") ||
                        diff.entity.endsWith(".memory") ||
                        diff.entity.endsWith(".sound_card") || diff.entity.endsWith(".inventory_details")
                        || diff.entity.endsWith(".os_information")

                    ) {
                        historyStringBuilder.appendLineBreak()
                        val category = diff.category
                        val field = getFieldLabel(application, diff.field)
                        val previousVal = getElementDisplayValue(application, diff.field, diff.previousValue)
                            ?: assetString
                        val updatedVal = getElementDisplayValue(application, diff.field, diff.currentValue)
                            ?: assetString
                        historyStringBuilder.append(
                            application.getString(
                                R.string.asset_history_software_update, category, field, previousVal, updatedVal
                            )
                        )
                        return@forEach
                    }

                    // Any other update falls back to the plain field-update line.
                    appendDiffText(historyStringBuilder, application, diff)


                }

                "Insert" -> {
                    // An association insert names only the category and the secondary item; the
                    // field's values are not shown.
                    if (diff.secondaryValue != null && diff.secondaryValue !is JsonNull && !nonDiffAddStatementEntities.contains(
                            diff.entity
                        )
                    ) {
                        historyStringBuilder.appendLineBreak()
                        val category = diff.category
                        val secondaryValue = getElementDisplayValue(
                            application, diff.field, diff.secondaryValue
                        ) ?: assetString
                        historyStringBuilder.append(
                            application.getString(
                                R.string.asset_history_association_field_create, category, secondaryValue
                            )
                        )
                    } else {
                        appendDiffText(historyStringBuilder, application, diff)
                    }

                }

                "Delete" -> {
                    // This condition is the exact negation of the Insert and Update association
                    // test, so the branches are swapped but the rule is the same.
                    if (diff.secondaryValue == null || (diff.secondaryValue is JsonNull || nonDiffAddStatementEntities.contains(
                            diff.entity
                        ))
                    ) {
                        appendDiffText(historyStringBuilder, application, diff)
                    } else {
                        historyStringBuilder.appendLineBreak()
                        val category = diff.category
                        val secondaryValue = getElementDisplayValue(
                            application, diff.field, diff.secondaryValue
                        ) ?: assetString
                        historyStringBuilder.append(
                            application.getString(
                                R.string.asset_history_association_field_delete, category, secondaryValue
                            )
                        )
                    }
                }

            }
        }

        // Software lines are collected in their own builder so that they can be appended as one
        // block after all field diffs.
        val softwareStringBuilder = StringBuilder()
        assetHistoryDetails.softwareDiff?.forEach { softwareDiff ->
            when (softwareDiff.operationName) {

                "Update" -> {
                    val softwareName = softwareDiff.name?.name.orDash("-")
                    val previousValue = softwareDiff.previousValue.orDash("-")
                    val currentValue = softwareDiff.currentValue.orDash("-")
                    // A missing field name is looked up as an empty key and normally comes back as
                    // an empty label.
                    val field = getFieldLabel(application, softwareDiff.field ?: "")

                    softwareStringBuilder.appendLineBreak()
                    softwareStringBuilder.append(
                        application.getString(
                            R.string.asset_history_field_software_update, softwareName, field, previousValue, currentValue
                        )
                    )

                }

                "Insert" -> {
                    val softwareName = softwareDiff.name?.name.orDash("-")
                    softwareStringBuilder.appendLineBreak()
                    softwareStringBuilder.append(
                        application.getString(
                            R.string.asset_history_association_software_create, softwareName
                        )
                    )
                }

                "Delete" -> {
                    val softwareName = softwareDiff.name?.name.orDash("-")
                    softwareStringBuilder.appendLineBreak()
                    softwareStringBuilder.append(
                        application.getString(
                            R.string.asset_history_association_software_delete, softwareName
                        )
                    )
                }
            }
        }
        // The block is added only if some software line was written. appendLineBreak separates it
        // from earlier text but adds no leading newline when there were no field diffs.
        if (softwareStringBuilder.isNotEmpty()) {
            historyStringBuilder.appendLineBreak()
            historyStringBuilder.append(softwareStringBuilder)
        }

        return historyStringBuilder
    }

    /**
     * Generic line used by every update, insert and delete that is not special-cased: the field
     * label plus old and new values, each falling back to the none placeholder.
     */
    fun appendDiffText(
        historyStringBuilder: StringBuilder,
        application: Application,
        diff: AssetHistoryResponse.History.Diff,
    ) {
        val assetString = application.getString(R.string.none)
        val field = getFieldLabel(application, diff.field)
        historyStringBuilder.appendLineBreak()
        val previousValue = getElementDisplayValue(
            application, diff.field, diff.previousValue
        ) ?: assetString
        val currentValue = getElementDisplayValue(
            application, diff.field, diff.currentValue
        ) ?: assetString
        historyStringBuilder.append(
            application.getString(
                R.string.asset_history_field_update, field, previousValue, currentValue
            )
        )
    }

    /**
     * Lookup order: fixed resource labels, then top-level meta info fields, then fields nested
     * under each meta entry's "fields" object, and finally the raw key. For example, "product_key"
     * always shows the Windows product key label, even when the meta info defines it.
     */
    fun getFieldLabel(application: android.app.Application, field: String): String {
        when (field) {
            "asset_audit_state" -> return application.getString(R.string.audit_state)
            "description" -> return application.getString(R.string.description)
            "product_key" -> return application.getString(R.string.windows_product_key)
            "amount" -> return application.getString(R.string.amount)
            "model" -> return application.getString(R.string.model)
        }

        if (metaInfo.fields.containsKey(field)) {
            // A top-level match without display_name returns the raw key at once; the nested
            // fields are not searched.
            return metaInfo.fields[field]?.let { it.getStringOrNull("display_name") } ?: field
        }

        // Fall back to fields nested inside the meta info entries
        metaInfo.fields.forEach {
            if (it.value.has("fields")) {
                // Entries are checked in map iteration order, and the first entry whose nested
                // fields contain the key decides the label.
                val fields = it.value.get("fields") as JsonObject
                if (fields.has(field)) {
                    return fields.getObjectOrNull(field)?.let { nested -> nested.getStringOrNull("display_name") } ?: field
                }
            }

        }
        return field
    }

    companion object {
        @JvmStatic
        fun StringBuilder.appendLineBreak() {
            if (this.isNotEmpty()) {
                append('\n')
            }
        }

        @JvmStatic
        fun getElementDisplayValue(
            application: Application,
            field: String?,
            element: JsonElement?
        ): String? {
            if (element == null || element is JsonNull) return null

            if (element is JsonPrimitive) {
                return if (element.isJsonPrimitive && element.asJsonPrimitive.isString) {

                    var result = element.asString

                    // Only string values "0", "1" and "2" are mapped to labels. Other strings pass
                    // through unchanged, and a numeric vm_type takes the toString branch and shows
                    // its digits.
                    if (field == "vm_type") {
                        result = result?.let {
                            when (it) {
                                "0" -> application.getString(R.string.none)
                                "1" -> application.getString(R.string.vm_server)
                                "2" -> application.getString(R.string.vm_host)
                                else -> it
                            }
                        }
                    }
                    result
                } else {
                    element.toString()
                }
            }

            if (element is JsonObject) {
                return when {
                    // The first key present decides the result: an object with both display_value
                    // and name shows display_value. If that key holds no string, null is returned
                    // without trying the later keys.
                    element.has("display_value") -> element.getStringOrNull("display_value")
                    element.has("display_name") -> element.getStringOrNull("display_name")
                    element.has("name") -> element.getStringOrNull("name")
                    element.has("cm_attributes") -> {
                        val cmAttrs = element.getObjectOrNull("cm_attributes")
                        cmAttrs?.getStringOrNull("txt_name")
                    }

                    else -> null
                }
            }

            if (element is JsonArray) {
                return element.joinToString {
                    // The default separator ", " is used, and elements whose toDisplayString gives
                    // null leave an empty slot. An empty array yields "" rather than null, so the
                    // none placeholder is not applied.
                    return@joinToString it.toDisplayString() ?: ""
                }
            }

            // Anything else yields null, which callers show as the none placeholder.
            return null
        }

    }


}
