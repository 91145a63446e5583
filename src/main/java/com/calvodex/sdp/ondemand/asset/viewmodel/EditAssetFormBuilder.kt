/*
 * Builds the ordered list of editable rows for an existing asset's edit form in an extension
 * function on the edit view model. Templates, field meta info and, when the asset has a lifecycle
 * or workflow, its transitions are fetched concurrently with one OAuth token, then merged with the
 * asset's current data. The function writes the view model's `metaInfo` and
 * `editAssetDetailsDraft` as side effects before producing rows. Rows are section headers followed
 * by their fields, each carrying a display string and a typed raw value. Field states are then
 * settled by `updateFieldStates`.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.asset.AssetDetailsUtil
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.AssetFieldType
import com.calvodex.sdp.ondemand.asset.model.AssetMetaInfoResponse
import com.calvodex.sdp.ondemand.asset.model.AssetTemplateListResponse
import com.calvodex.sdp.ondemand.asset.model.AssetTransitionResponse
import com.calvodex.sdp.ondemand.asset.model.AssetUdfFieldOption
import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail
import com.calvodex.sdp.ondemand.database.DatabaseHelpers
import com.calvodex.sdp.ondemand.utils.getStringValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/** Builds the initial [EditAssetDetail] form for an existing asset in edit mode. */
internal suspend fun EditAssetViewModel.buildEditAssetForm(
    scope: CoroutineScope,
    assetId: String,
    asset: AssetDetailResponse.Asset
): ArrayList<EditAssetDetail> {
    // The token is fetched once, before any request starts, and handed to all three async calls so
    // they share the same credentials.
    val oAuth = getOAuthTokenFromIAM()
    // The template and meta requests start at once and run in parallel; nothing waits on them
    // until their `await` calls, so the total wait is roughly that of the slowest request.
    val assetTemplateDeferred = scope.async { fetchAssetTemplates(oAuth, assetId) }
    val metaDeferred = scope.async { fetchMetaInfo(oAuth, asset, assetId) }
    // Transitions are only requested when the asset has a lifecycle id or a workflow id; with
    // neither, this stays null and the draft below is left empty.
    val transitionDeferred =
        if (asset.lifecycle?.id == null && asset.workflow?.id == null)
            null
        else {
            // The request body serialises to the JSON object with key "for" and value
            // "transitions_strip".
            val body: String = Gson().toJson(mapOf("for" to "transitions_strip"))
            scope.async { getEditAssetFormTransitions(this@buildEditAssetForm, assetId, asset, body, oAuth) }
        }

    // Meta info is stored on the view model before any rows are built because `assetMetaInfo`
    // below reads this property; a null response leaves it null.
    metaInfo = metaDeferred.await()?.metaInfo

    // Templates are awaited after meta info, but both were already running, so this order only
    // decides which result is consumed first.
    val templateResponse = assetTemplateDeferred.await()
    // Copying into a new ArrayList gives a mutable list, so inserting the extra template at index
    // 0 does not modify the response's own list.
    val templates = ArrayList(templateResponse.templates)
    // Leading section holding the asset's own name and product fields
    templates.add(
        0,
        AssetTemplateListResponse.Template(
            "1234",
            listOf(
                AssetTemplateListResponse.Template.Section(
                    name = getString(R.string.asset_individual_details),
                    isPredefinedSection = false,
                    fields = arrayListOf(
                        AssetTemplateListResponse.Template.Section.Field(
                            mandatory = true,
                            name = "name"
                        ),
                        AssetTemplateListResponse.Template.Section.Field(
                            mandatory = true,
                            name = "product"
                        )
                    )
                )
            )
        )
    )

    // The draft is cleared before refilling so that building the form again does not pile up
    // transitions from an earlier call.
    editAssetDetailsDraft.clear()
    // A null deferred (no lifecycle or workflow) or a null response both end up as an empty
    // transition list.
    val assetTransitionResponse = transitionDeferred?.await()
    val transitions = assetTransitionResponse?.transitions ?: emptyList()
    // Only when transitions exist does the draft get content: first an entry built from empty
    // values whose target stage holds the asset's current `state`, then every fetched transition
    // in response order.
    if (transitions.isNotEmpty()) {
        editAssetDetailsDraft.add(
            AssetTransitionResponse.Transitions(
                emptyList(),
                "",
                AssetTransitionResponse.Transitions.ToStage("", "", asset.state),
                ""
            )
        )
        editAssetDetailsDraft.addAll(transitions)
    }

    // `metaInfo` must be non-null at this point; the `!!` throws a NullPointerException if the
    // meta request produced no meta info.
    val assetMetaInfo = metaInfo!!
    val editAssetDetails = ArrayList<EditAssetDetail>()

    // Templates are walked in list order, so the inserted name/product section at index 0 always
    // yields the first rows of the form.
    templates.forEach { template ->
        template.sections?.forEach { eachSection ->
            if (!eachSection.isPredefinedSection) {
                // A header row is added only for a section with a non-empty name other than "-1";
                // the section's fields are still added without a header otherwise. Header rows
                // carry no values, type SECTION_HEADER and the key "not_available".
                if (eachSection.name.isNotEmpty() && eachSection.name != "-1")
                    editAssetDetails.add(
                        EditAssetDetail(
                            eachSection.name,
                            null,
                            null,
                            AssetFieldType.SECTION_HEADER,
                            "not_available",
                            false
                        )
                    )
                // A section with null fields contributes at most its header row.
                val fields = eachSection.fields ?: emptyList()
                fields.forEach { eachField ->
                    val fieldName = eachField.name
                    // Meta info is looked up by the full field key, including any "udf_fields."
                    // prefix.
                    val fieldMetaInfo = AssetDetailsUtil.getFieldMetaInfo(fieldName, assetMetaInfo)
                    // Read-only fields are dropped from the edit form; `return@forEach` only skips
                    // to the next field, not out of the section or template loops.
                    if (isReadOnlyField(fieldMetaInfo, fieldName))
                        return@forEach
                    // If meta info has no display name, the raw key is shown, e.g. a field
                    // "vendor" without meta is labelled "vendor".
                    val displayName = fieldMetaInfo?.getStringValue("display_name") ?: fieldName
                    // `fieldValue` is the display string produced by the util for this key,
                    // requested without a unit, while `value` below holds the underlying typed
                    // object the editor works on.
                    val fieldValue = AssetDetailsUtil.getFieldValue(
                        context = appDelegate,
                        fieldKey = fieldName,
                        assetDetails = asset,
                        metaInfo = assetMetaInfo,
                        withUnit = false
                    )
                    // Known keys map directly to asset properties; dotted keys read nested objects
                    // with safe calls, so a missing nested object gives null. Both
                    // "os_information.os_name" and "operating_system.os" read the same
                    // `operatingSystem.os`, and the "mouse." keys read only the first mouse entry.
                    val value = when (fieldName) {
                        "last_updated_by" -> asset.lastUpdatedBy
                        "vm_platform" -> asset.vmPlatform
                        "cpu_shares" -> asset.cpuShares
                        "cpu_sharelevel" -> asset.cpuShareLevel
                        "cpu_limit" -> asset.cpuLimit
                        "cpu_limit_percentage" -> asset.cpuLimitPercentage
                        "cpu_reservation" -> asset.cpuReservation
                        "cpu_reservation_percentage" -> asset.cpuReservationPercentage
                        "memory_limit" -> asset.memoryLimit
                        "memory_shares" -> asset.memoryShares
                        "memory_sharelevel" -> asset.memoryShareLevel
                        "memory_reservation" -> asset.memoryReservation
                        "is_loaned" -> asset.isLoaned
                        "is_loanable" -> asset.isLoanable
                        "acquisition_date" -> asset.acquisitionDate
                        "used_by_asset" -> asset.usedByAsset
                        "warranty_expiry" -> asset.warrantyExpiryDate
                        "last_audit" -> asset.lastAudit
                        "last_logged_user" -> asset.lastLoggedUser
                        "location" -> asset.location
                        "site" -> asset.site
                        "department" -> asset.department
                        "region" -> asset.region
                        "retain_user_site" -> asset.retainUserSite
                        "state" -> asset.state
                        "state_history_comments" -> asset.stateHistoryComments
                        "installed_vms" -> asset.installedVms
                        "last_success_audit" -> asset.lastSuccessAudit
                        "guest_os" -> asset.guestOs
                        "vm_host" -> asset.vmHost
                        "cpu_configured" -> asset.cpuConfigured
                        "memory_configured" -> asset.memoryConfigured
                        "network_adapters" -> asset.networkAdapters
                        "hard_disks" -> asset.hardDisks
                        "domain" -> asset.domain
                        "monitors" -> asset.monitors
                        "processors" -> asset.processors
                        "discovered_serial_number" -> asset.discoveredSerialNumber
                        "product" -> asset.product
                        "space" -> asset.space
                        "purchase_cost" -> asset.purchaseCost
                        "current_cost" -> asset.currentCost
                        "purchase_order" -> asset.purchaseOrder
                        "expiry_date" -> asset.expiryDate
                        "vendor" -> asset.vendor
                        "modem_firmware_version" -> asset.modemFirmware
                        "loan.start_time" -> asset.loan?.startTime
                        "loan.due_by_time" -> asset.loan?.dueByTime
                        "loan.loan_id" -> asset.loan?.loanId
                        "inventory_details.cpu" -> asset.inventoryDetails?.cpu
                        "inventory_details.available_capacity" -> asset.inventoryDetails?.availableCapacity
                        "inventory_details.total_capacity" -> asset.inventoryDetails?.totalCapacity
                        "inventory_details.bootstrap_version" -> asset.inventoryDetails?.bootstrapVersion
                        "inventory_details.os_type" -> asset.inventoryDetails?.osType
                        "inventory_details.os_version" -> asset.inventoryDetails?.osVersion
                        "inventory_details.cpu_revision" -> asset.inventoryDetails?.cpuRevision
                        "inventory_details.model_no" -> asset.inventoryDetails?.modelNo
                        "inventory_details.imei" -> asset.inventoryDetails?.imei
                        "inventory_details.number_of_ports" -> asset.inventoryDetails?.numberOfPorts
                        "inventory_details.root_cost" -> asset.inventoryDetails?.rootCost
                        "inventory_details.root_port" -> asset.inventoryDetails?.rootPort
                        "inventory_details.flash_size" -> asset.inventoryDetails?.flashSize
                        "inventory_details.chassis_type" -> asset.inventoryDetails?.chassisType
                        "inventory_details.config_register" -> asset.inventoryDetails?.configRegister
                        "inventory_details.model" -> asset.inventoryDetails?.model
                        "os_information.os_name" -> asset.operatingSystem?.os
                        "os_information.os_version" -> asset.operatingSystem?.version
                        "os_information.build_version" -> asset.operatingSystem?.buildNumber
                        "os_information.platform_type" -> asset.operatingSystem?.platForm
                        "keyboard.keyboard_type" -> asset.keyboard?.keyboardType
                        "keyboard.keyboard_serial_number" -> asset.keyboard?.keyboardSerialNumber
                        "name" -> asset.name
                        "product.part_no" -> asset.product.partNo
                        "product.manufacturer" -> asset.product.manufacturer
                        "serial_number" -> asset.serialNumber
                        "asset_tag" -> asset.assetTag
                        "barcode" -> asset.barcode
                        "user" -> asset.user
                        "created_by" -> asset.createdBy
                        "created_time" -> asset.createdTime
                        "last_updated_time" -> asset.lastUpdatedTime
                        "last_audit.status" -> asset.lastAudit?.status
                        "last_success_audit.time" -> asset.lastSuccessAudit?.time
                        "inventory_details.motherboard_serial_number" -> asset.inventoryDetails?.motherboardSerialNumber
                        "inventory_details.processor_boardid" -> asset.inventoryDetails?.processorBoardid
                        "inventory_details.nvram_size" -> asset.inventoryDetails?.nvramSize
                        "inventory_details.processor_board" -> asset.inventoryDetails?.processorBoard
                        "inventory_details.dram_size" -> asset.inventoryDetails?.dramSize
                        "inventory_details.powersupply_part_number" -> asset.inventoryDetails?.powersupplyPartNumber
                        "inventory_details.model_revision_number" -> asset.inventoryDetails?.modelRevisionNumber
                        "inventory_details.hardware_version" -> asset.inventoryDetails?.hardwareVersion
                        "inventory_details.motherboard_revision_number" -> asset.inventoryDetails?.motherboardRevisionNumber
                        "inventory_details.motherboard_assembly_number" -> asset.inventoryDetails?.motherboardAssemblyNumber
                        "operating_system.os" -> asset.operatingSystem?.os
                        "operating_system.version" -> asset.operatingSystem?.version
                        "operating_system.build_number" -> asset.operatingSystem?.buildNumber
                        "operating_system.service_pack" -> asset.operatingSystem?.servicePack
                        "operating_system.product_id" -> asset.operatingSystem?.productId
                        "computer_system.sm_bios_version" -> asset.computerSystem?.smBiosVersion
                        "computer_system.system_manufacturer" -> asset.computerSystem?.systemManufacturer
                        "computer_system.service_tag" -> asset.computerSystem?.serviceTag
                        "computer_system.bios_date" -> asset.computerSystem?.biosDate
                        "computer_system.bios_name" -> asset.computerSystem?.biosName
                        "computer_system.bios_manufacturer" -> asset.computerSystem?.biosManufacturer
                        "computer_system.ram_slots_count" -> asset.computerSystem?.ramSlotsCount
                        "computer_system.model" -> asset.computerSystem?.model
                        "computer_system.bios_version" -> asset.computerSystem?.biosVersion
                        "memory.memory_type" -> asset.memory?.memoryType
                        "memory.capacity" -> asset.memory?.capacity
                        "memory.virtual_memory" -> asset.memory?.virtualMemory
                        "memory.physical_memory" -> asset.memory?.physicalMemory
                        "keyboard.keyboard_manufacturer" -> asset.keyboard?.keyboardManufacturer
                        "mouse.mouse_serial_number" -> asset.mouse?.getOrNull(0)?.mouseSerialNumber
                        "mouse.buttons" -> asset.mouse?.getOrNull(0)?.buttons
                        "mouse.mouse_manufacturer" -> asset.mouse?.getOrNull(0)?.mouseManufacturer
                        "mouse.mouse_type" -> asset.mouse?.getOrNull(0)?.mouseType
                        "sound_card.sound_card_name" -> asset.soundCard?.soundCardName
                        else -> {
                            // Keys that match no branch above and carry no "udf_fields." prefix
                            // get a null value.
                            if (fieldName.startsWith("udf_fields.")) {
                                // The prefix is stripped to index the asset's udf JSON, e.g.
                                // "udf_fields.txt_cost" is looked up as "txt_cost"; an absent key
                                // or absent udf object gives null.
                                val udfValue: JsonElement? =
                                    asset.udfFields?.get(fieldName.substringAfter("udf_fields."))
                                val udfDisplayType = AssetDetailsUtil.getFieldMetaInfo(fieldName, assetMetaInfo)
                                    ?.getStringValue("display_type")
                                // Without a display type in meta info, the field's value is left
                                // null.
                                if (udfDisplayType == null)
                                    null
                                else
                                    when (AssetDetailsUtil.getFieldType(fieldName, udfDisplayType)) {
                                        AssetFieldType.TEXT_SINGLE_LINE,
                                        AssetFieldType.TEXT_MULTI_LINE,
                                        AssetFieldType.NUMBER_INT,
                                        AssetFieldType.URL,
                                        AssetFieldType.EMAIL,
                                        AssetFieldType.PERCENTAGE,
                                        AssetFieldType.CURRENCY,
                                        AssetFieldType.NUMBER_DECIMAL -> {
                                            // `asString` throws for JSON objects, arrays and
                                            // JsonNull, so those fall back to an empty string, as
                                            // does a Kotlin null element.
                                            try {
                                                udfValue?.asString ?: ""
                                            } catch (e: Exception) {
                                                ""
                                            }
                                        }
                                        // Pick lists and radio buttons hold their chosen option as
                                        // a plain string, converted the same way as the text
                                        // types.
                                        AssetFieldType.PICK_LIST,
                                        AssetFieldType.RADIO_BUTTON -> {
                                            try {
                                                udfValue?.asString ?: ""
                                            } catch (e: Exception) {
                                                ""
                                            }
                                        }
                                        // The element is serialised and parsed again into
                                        // SDPDateObject; a null element serialises to "null",
                                        // which Gson parses back to null.
                                        AssetFieldType.DATE_TIME ->
                                            Gson().fromJson(Gson().toJson(udfValue), SDPDateObject::class.java)
                                        AssetFieldType.MULTI_SELECT,
                                        AssetFieldType.CHECK_BOX -> {
                                            // Only a JSON array is converted, through
                                            // `DatabaseHelpers.fromJsonElement` with a
                                            // List<String> type; a null result or any non-array
                                            // element becomes an empty list, so these types never
                                            // carry a null value.
                                            if (udfValue is JsonArray)
                                                (DatabaseHelpers.fromJsonElement(
                                                    udfValue,
                                                    object : TypeToken<List<String>>() {}.type
                                                ) as List<*>?) ?: emptyList<Any>()
                                            else
                                                emptyList<Any>()
                                        }
                                        AssetFieldType.DECISION_BOX -> {
                                            // Only a real JSON boolean is read; a string such as
                                            // "true", a number or a missing value all give false.
                                            if (udfValue is JsonPrimitive && udfValue.asJsonPrimitive.isBoolean)
                                                udfValue.asJsonPrimitive.asBoolean
                                            else
                                                false
                                        }
                                        // The element is parsed into AssetUdfFieldOption through a
                                        // JSON round trip, so a null element yields a null option.
                                        AssetFieldType.REFERENCE_ENTITY -> {
                                            val option = Gson().fromJson(
                                                Gson().toJson(udfValue),
                                                AssetUdfFieldOption::class.java
                                            )
                                            // The label is the first non-null of
                                            // `cmAttributes.textName`, `displayValue` and `value`,
                                            // in that order.
                                            val textName = option?.let {
                                                it.cmAttributes?.textName ?: it.displayValue ?: it.value
                                            }
                                            // A parsed option becomes an SDPObject whose missing
                                            // id or label is replaced by an empty string; no
                                            // option means a null value.
                                            if (option == null)
                                                null
                                            else
                                                SDPObject(option.id ?: "", textName ?: "")
                                        }
                                        // Auto numbers are parsed straight from the JsonElement
                                        // with Gson's element overload; every other type keeps the
                                        // raw JsonElement.
                                        AssetFieldType.AUTO_NUMBER ->
                                            Gson().fromJson(udfValue, SDPDateObject::class.java)
                                        else -> udfValue
                                    }
                            } else
                                null
                        }
                    }
                    // `display_type` is preferred over `type`; a field with neither is skipped
                    // here, after its value has already been computed, so it never reaches the
                    // form.
                    val editFieldType =
                        fieldMetaInfo?.getStringValue("display_type") ?: fieldMetaInfo?.getStringValue("type")
                        ?: return@forEach
                    // For keys without the prefix, `substringAfter` returns the whole key, so
                    // "vendor" stays "vendor" while "udf_fields.txt_cost" becomes "txt_cost".
                    val displayFieldName = fieldName.substringAfter("udf_fields.")
                    // The row type is derived from the full key together with the chosen display
                    // type, the same helper used above for udf values.
                    val fieldType = AssetDetailsUtil.getFieldType(fieldName, editFieldType)

                    // Udf status comes from whether the stripped key exists in the meta info's udf
                    // JSON, not from the prefix; a null udf JSON counts as not udf.
                    val isUdfField =
                        assetMetaInfo.udfFieldsJson?.asMap()?.containsKey(displayFieldName) ?: false
                    // View properties are resolved from the full, unstripped field key.
                    val view = buildViewProperties(eachField.name, assetMetaInfo)
                    // The udf property map is indexed by the stripped key, so non-udf fields
                    // normally get null here.
                    val udfFieldsData = assetMetaInfo.udfFields[displayFieldName]
                    editAssetDetails.add(
                        EditAssetDetail(
                            displayName,
                            fieldValue,
                            value,
                            fieldType,
                            displayFieldName,
                            isSelectOptionNeeded = isLookupFieldType(fieldName, editFieldType),
                            isUdf = isUdfField,
                            viewProperties = view,
                            udfProperty = udfFieldsData
                        )
                    )
                }
            }
        }
    }
    // Field states are updated only once every row exists, and the flag marks this as the internal
    // call made during the initial build; the same list is then returned to the caller.
    updateFieldStates(editAssetDetails, isCalledExternally = false)
    return editAssetDetails
}
