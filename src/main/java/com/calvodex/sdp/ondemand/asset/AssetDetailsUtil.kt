/*
 * Turns an asset detail response into display strings, one field at a time, using the dotted JSON
 * field keys that the asset metadata uses. getFieldValue maps each known key to a property of the
 * asset. Byte counts pass through toGbString or toMbString and booleans through getYesNoText. Keys
 * that start with "udf_fields." are decoded by the display_type found in the metadata.
 * getFieldMetaInfo and getFieldDisplayName find a field's metadata entry, searching one level of
 * nested "fields" objects when the key is not at the top level, and getFieldType maps a metadata
 * display type onto AssetFieldType. The withUnit flag decides whether unit suffixes, currency
 * symbols or percent signs are added, and the object keeps no state between calls.
 */
package com.calvodex.sdp.ondemand.asset

import com.calvodex.sdp.ondemand.R
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.AssetFieldType
import com.calvodex.sdp.ondemand.asset.model.AssetMetaInfoResponse
import com.calvodex.sdp.ondemand.asset.model.AssetUdfFieldOption
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SerializerMapper
import com.calvodex.sdp.ondemand.utils.ZAEvents
import com.calvodex.sdp.ondemand.utils.copyObject
import com.calvodex.sdp.ondemand.utils.formatDecimal
import com.calvodex.sdp.ondemand.utils.getJsonObject
import com.calvodex.sdp.ondemand.utils.getMember
import com.calvodex.sdp.ondemand.utils.getStringOrNull
import com.calvodex.sdp.ondemand.utils.trackWarning
import com.zoho.apptics.analytics.AppticsEvents
import kotlin.math.pow

object AssetDetailsUtil {

    /**
     * Returns the localized yes or no string from the app's resources, so boolean fields never
     * come back null.
     */
    fun getYesNoText(yes: Boolean, delegate: AppDelegate): String =
        if (yes) delegate.getString(R.string.yes) else delegate.getString(R.string.no)

    /**
     * Converts a byte count held as text into binary gigabytes, then formats it with formatDecimal
     * and optionally adds " GB".
     */
    fun toGbString(value: String?, withUnit: Boolean): String? {
        // Null, empty or whitespace-only input returns null, not a zero size.
        if (value.isNullOrBlank()) return null
        // Text that is not blank but does not parse as a Long is treated as 0 bytes, so it shows
        // as zero rather than null.
        val bytes = value.toLongOrNull() ?: 0L
        // Divides by 2^30 (1073741824); for example "1610612736" becomes 1.5 before formatting.
        val gb = bytes / 2.0.pow(30.0)
        val fmt = formatDecimal(gb)
        return if (withUnit) "$fmt GB" else fmt
    }

    /**
     * Converts a byte count into binary megabytes and formats it like toGbString; null input
     * returns null.
     */
    fun toMbString(l: Long?, withUnit: Boolean): String? {
        if (l == null) return null
        // Divides by 2^20 (1048576); for example 3145728 becomes 3.0 before formatting.
        val mb = l / 2.0.pow(20.0)
        val fmt = formatDecimal(mb)
        return if (withUnit) "$fmt MB" else fmt
    }

    /**
     * A substring that returns an empty string instead of throwing when the range falls outside
     * the text.
     */
    fun substringSafe(s: String, start: Int, end: Int): String {
        val len = s.length
        // The start must lie inside the string and end must not be before start; an end past the
        // length is clamped. For example, "abcdef" with (4, 8) gives "ef" and with (6, 8) gives
        // "".
        return if (start < 0 || start >= len || end < start) ""
        else if (end > len) s.substring(start) else s.substring(start, end)
    }

    /**
     * Finds the metadata JSON object for a field key, searching the top-level fields first and
     * then each top-level entry's nested "fields" object; returns null when nothing matches.
     */
    fun getFieldMetaInfo(aFieldKey: String, metaInfo: AssetMetaInfoResponse.MetaInfo): JsonObject? {
        // Only the last dotted segment is matched, so "memory.capacity" is looked up as
        // "capacity".
        val fieldKey = if (aFieldKey.contains(".")) aFieldKey.split(".").lastOrNull() ?: aFieldKey else aFieldKey
        val obj = metaInfo.fields
        // A top-level match wins over any nested match.
        if (obj.containsKey(fieldKey)) return obj[fieldKey]?.copyObject()
        // Returns the first nested group that holds the key, in the iteration order of
        // metaInfo.fields.
        obj.forEach { (_, value) ->
            if (value.asJsonObject.has("fields")) {
                val subFields = value.getMember("fields")
                // getMember may return a non-object element, so the type is checked before the key
                // is looked up.
                if (subFields != null && subFields is JsonObject && subFields.asJsonObject.has(fieldKey))
                    return subFields.getJsonObject(fieldKey)
            }
        }
        return null
    }

    /**
     * Resolves the label shown for a field: two audit keys use localized resource strings, other
     * keys use the metadata display_name, and the raw key is the last fallback.
     */
    fun getFieldDisplayName(aFieldKey: String, metaInfo: AssetMetaInfoResponse.MetaInfo): String {
        // These keys are handled before the metadata lookup, which would otherwise search only by
        // the last segment, "time" or "status".
        if (aFieldKey == "last_success_audit.time")
            return AppDelegate.getInstance().getString(R.string.last_successful_audit_time)

        if (aFieldKey == "last_audit.status")
            return AppDelegate.getInstance().getString(R.string.last_audit_status)

        // Used only when the metadata entry exists and has a display_name.
        getFieldMetaInfo(aFieldKey, metaInfo)?.getStringOrNull("display_name")?.let { return it }

        // For example, a key with no metadata entry is shown exactly as passed in.
        return aFieldKey
    }

    /**
     * Maps a metadata display type onto an AssetFieldType, accepting both lowercase JSON type
     * names and form labels. Any unknown display type falls back to TEXT_SINGLE_LINE.
     */
    fun getFieldType(jsonKey: String, displayType: String): AssetFieldType {
        // The key matters for only two groups. A string or Single Line field named
        // "asset_identifier_field" becomes MAPPING_FIELD. The memory and inventory size keys
        // become NUMBER_DECIMAL, matching the fractional GB or MB text that getFieldValue produces
        // for them. So ("memory.capacity", "long") gives NUMBER_DECIMAL, while ("ram", "long")
        // gives NUMBER_INT.
        val assetFieldType = when (displayType) {
            "Check Box" -> AssetFieldType.CHECK_BOX
            "double", "Decimal" -> AssetFieldType.NUMBER_DECIMAL
            "Multi Line" -> AssetFieldType.TEXT_MULTI_LINE
            "string", "Single Line" ->
                    when (jsonKey) {
                        "asset_identifier_field" -> AssetFieldType.MAPPING_FIELD
                        else -> AssetFieldType.TEXT_SINGLE_LINE
                    }
            "Auto Number Field" -> AssetFieldType.AUTO_NUMBER
            "Url" -> AssetFieldType.URL
            "int", "Phone" -> AssetFieldType.NUMBER_INT
            "Numeric Field", "long" ->
                when (jsonKey) {
                    "memory.virtual_memory", "memory.physical_memory", "memory.capacity",
                    "inventory_details.total_capacity", "inventory_details.available_capacity",
                    "inventory_details.flash_size", "inventory_details.dram_size", "inventory_details.nvram_size" ->
                        AssetFieldType.NUMBER_DECIMAL
                    else -> AssetFieldType.NUMBER_INT
                }
            "boolean", "Decision Box" -> AssetFieldType.DECISION_BOX
            "Email" -> AssetFieldType.EMAIL
            "Pick List", "lookup" -> AssetFieldType.PICK_LIST
            "Currency" -> AssetFieldType.CURRENCY
            "Date/Time Field", "date", "datetime" -> AssetFieldType.DATE_TIME
            "Percent" -> AssetFieldType.PERCENTAGE
            "Radio Button" -> AssetFieldType.RADIO_BUTTON
            "Reference Entity" -> AssetFieldType.REFERENCE_ENTITY
            "Multi Select" -> AssetFieldType.MULTI_SELECT
            else -> AssetFieldType.TEXT_SINGLE_LINE
        }
        // The result is never null.
        return assetFieldType
    }

    /**
     * Builds the display text for one field key, or null when the asset has no value for it.
     * withUnit controls size units, currency and percent suffixes, and slash-separated BIOS dates.
     * Keys under "udf_fields." are decoded by their metadata display type. An unrecognized key
     * logs a warning and returns null.
     */
    fun getFieldValue(context: AppDelegate, fieldKey: String, assetDetails: AssetDetailResponse.Asset, metaInfo: AssetMetaInfoResponse.MetaInfo, withUnit: Boolean): String? {
        var fieldValue: String? = null
        // return@breaking leaves only this labeled lambda, so every branch ends up at the single
        // return at the bottom with fieldValue set.
        run breaking@{
            when (fieldKey) {

                "barcode" -> {
                    fieldValue = assetDetails.barcode
                    return@breaking
                }

                "name" -> {
                    fieldValue = assetDetails.name
                    return@breaking
                }

                "state" -> {
                    fieldValue = assetDetails.state.name
                    return@breaking
                }

                "is_loanable" -> {
                    // Always yields the yes or no text, never null.
                    fieldValue = getYesNoText(assetDetails.isLoanable, context)
                    return@breaking
                }

                "asset_tag" -> {
                    fieldValue = assetDetails.assetTag
                    return@breaking
                }

                "product" -> {
                    fieldValue = assetDetails.product.name
                    return@breaking
                }

                "location" -> {
                    fieldValue = assetDetails.location
                    return@breaking
                }

                "serial_number" -> {
                    fieldValue = assetDetails.serialNumber
                    return@breaking
                }

                "vendor" -> {
                    // Related objects such as vendor, user, department, site, space and region are
                    // nullable, and a missing one gives null.
                    fieldValue = assetDetails.vendor?.name
                    return@breaking
                }

                "user" -> {
                    fieldValue = assetDetails.user?.name
                    return@breaking
                }

                "department" -> {
                    fieldValue = assetDetails.department?.name
                    return@breaking
                }

                "site" -> {
                    fieldValue = assetDetails.site?.name
                    return@breaking
                }

                "space" -> {
                    fieldValue = assetDetails.space?.name
                    return@breaking
                }

                "product.manufacturer" -> {
                    fieldValue = assetDetails.product.manufacturer
                    return@breaking
                }

                "modem_firmware_version" -> {
                    fieldValue = assetDetails.modemFirmware
                    return@breaking
                }

                "region" -> {
                    fieldValue = assetDetails.region?.name
                    return@breaking
                }

                "monitors" -> {
                    // The monitors value is converted with toString and no formatting.
                    fieldValue = assetDetails.monitors.toString()
                    return@breaking
                }

                "processors" -> {
                    // Names are joined with joinToString's default ", " separator, and a processor
                    // without a name adds an empty entry; for example, names "A" and null give "A,
                    // ". If processors is null, the value stays null.
                    assetDetails.processors?.let { processors ->
                        fieldValue = processors.joinToString { it.name.orEmpty() }
                    }
                    return@breaking
                }

                "hard_disks" -> {
                    // Disks are listed by model, joined with ", " in the same way.
                    fieldValue = assetDetails.hardDisks.joinToString { it.model.orEmpty() }
                    return@breaking
                }

                "network_adapters" -> {
                    // Adapters are listed by name, joined with ", ".
                    fieldValue = assetDetails.networkAdapters.joinToString { it.name.orEmpty() }
                    return@breaking
                }

                "state_history_comments" -> {
                    fieldValue = assetDetails.stateHistoryComments
                    return@breaking
                }

                "inventory_details.chassis_type" -> {
                    // All inventory_details keys read from the same nullable object, so they all
                    // give null when inventoryDetails is absent.
                    fieldValue = assetDetails.inventoryDetails?.chassisType
                    return@breaking
                }

                "inventory_details.total_capacity" -> {
                    // Capacities arrive as byte-count text and are shown in GB.
                    fieldValue = toGbString(assetDetails.inventoryDetails?.totalCapacity, withUnit)
                    return@breaking
                }

                "inventory_details.available_capacity" -> {
                    fieldValue = toGbString(assetDetails.inventoryDetails?.availableCapacity, withUnit)
                    return@breaking
                }

                "inventory_details.cpu" -> {
                    fieldValue = assetDetails.inventoryDetails?.cpu
                    return@breaking
                }

                "inventory_details.config_register" -> {
                    fieldValue = assetDetails.inventoryDetails?.configRegister
                    return@breaking
                }

                "inventory_details.cpu_revision" -> {
                    fieldValue = assetDetails.inventoryDetails?.cpuRevision
                    return@breaking
                }

                "inventory_details.flash_size" -> {
                    // Flash, DRAM and NVRAM sizes are Long byte counts shown in MB.
                    fieldValue = toMbString(assetDetails.inventoryDetails?.flashSize, withUnit)
                    return@breaking
                }

                "inventory_details.number_of_ports" -> {
                    fieldValue = assetDetails.inventoryDetails?.numberOfPorts
                    return@breaking
                }

                "inventory_details.dram_size" -> {
                    fieldValue = toMbString(assetDetails.inventoryDetails?.dramSize, withUnit)
                    return@breaking
                }

                "inventory_details.hardware_version" -> {
                    fieldValue = assetDetails.inventoryDetails?.hardwareVersion
                    return@breaking
                }

                "inventory_details.imei" -> {
                    fieldValue = assetDetails.inventoryDetails?.imei
                    return@breaking
                }

                "inventory_details.model" -> {
                    fieldValue = assetDetails.inventoryDetails?.model
                    return@breaking
                }

                "inventory_details.model_revision_number" -> {
                    fieldValue = assetDetails.inventoryDetails?.modelRevisionNumber
                    return@breaking
                }

                "inventory_details.os_version" -> {
                    fieldValue = assetDetails.inventoryDetails?.osVersion
                    return@breaking
                }

                "inventory_details.bootstrap_version" -> {
                    fieldValue = assetDetails.inventoryDetails?.bootstrapVersion
                    return@breaking
                }

                "inventory_details.os_type" -> {
                    fieldValue = assetDetails.inventoryDetails?.osType
                    return@breaking
                }

                "inventory_details.motherboard_assembly_number" -> {
                    fieldValue = assetDetails.inventoryDetails?.motherboardAssemblyNumber
                    return@breaking
                }

                "inventory_details.motherboard_revision_number" -> {
                    fieldValue = assetDetails.inventoryDetails?.motherboardRevisionNumber
                    return@breaking
                }

                "inventory_details.motherboard_serial_number" -> {
                    fieldValue = assetDetails.inventoryDetails?.motherboardSerialNumber
                    return@breaking
                }

                "inventory_details.nvram_size" -> {
                    fieldValue = toMbString(assetDetails.inventoryDetails?.nvramSize, withUnit)
                    return@breaking
                }

                "inventory_details.powersupply_part_number" -> {
                    fieldValue = assetDetails.inventoryDetails?.powersupplyPartNumber
                    return@breaking
                }

                "inventory_details.model_no" -> {
                    fieldValue = assetDetails.inventoryDetails?.modelNo
                    return@breaking
                }

                "inventory_details.root_cost" -> {
                    fieldValue = assetDetails.inventoryDetails?.rootCost
                    return@breaking
                }

                "inventory_details.root_port" -> {
                    fieldValue = assetDetails.inventoryDetails?.rootPort
                    return@breaking
                }

                "inventory_details.processor_board" -> {
                    fieldValue = assetDetails.inventoryDetails?.processorBoard
                    return@breaking
                }

                "inventory_details.processor_boardid" -> {
                    fieldValue = assetDetails.inventoryDetails?.processorBoardid
                    return@breaking
                }

                "computer_system.system_manufacturer" -> {
                    // All computer_system keys give null when computerSystem is absent.
                    fieldValue = assetDetails.computerSystem?.systemManufacturer
                    return@breaking
                }

                "computer_system.model" -> {
                    fieldValue = assetDetails.computerSystem?.model
                    return@breaking
                }

                "computer_system.service_tag" -> {
                    fieldValue = assetDetails.computerSystem?.serviceTag
                    return@breaking
                }

                "computer_system.ram_slots_count" -> {
                    fieldValue = assetDetails.computerSystem?.ramSlotsCount
                    return@breaking
                }

                "computer_system.bios_version" -> {
                    fieldValue = assetDetails.computerSystem?.biosVersion
                    return@breaking
                }

                "computer_system.sm_bios_version" -> {
                    fieldValue = assetDetails.computerSystem?.smBiosVersion
                    return@breaking
                }

                "computer_system.bios_name" -> {
                    fieldValue = assetDetails.computerSystem?.biosName
                    return@breaking
                }

                "computer_system.bios_date" -> {
                    // A missing, empty or "-" BIOS date gives "-" rather than null. Without units
                    // the raw text is returned. With units, text that has no slash is split into
                    // 4, 2 and 2 character groups: "12345678" becomes "1234/56/78". A shorter
                    // value such as "12345" becomes "1234/5/", because substringSafe clamps or
                    // empties the groups that run past the end.
                    var biosDate = assetDetails.computerSystem?.biosDate
                    fieldValue = if (biosDate.isNullOrEmpty() || biosDate == "-") "-" else {
                        if (!withUnit) biosDate else {
                            if (biosDate.contains("/")) biosDate
                            else
                                "${substringSafe(biosDate, 0, 4)}/${substringSafe(biosDate, 4, 6)}/${substringSafe(biosDate, 6, 8)}"
                        }
                    }
                    return@breaking
                }

                "computer_system.bios_manufacturer" -> {
                    fieldValue = assetDetails.computerSystem?.biosManufacturer
                    return@breaking
                }

                "mouse.mouse_type" -> {
                    // Only the first mouse in the list is used; an empty list gives null.
                    fieldValue = assetDetails.mouse?.getOrNull(0)?.mouseType
                    return@breaking
                }

                "mouse.mouse_serial_number" -> {
                    fieldValue = assetDetails.mouse?.getOrNull(0)?.mouseSerialNumber
                    return@breaking
                }

                "mouse.buttons" -> {
                    fieldValue = assetDetails.mouse?.getOrNull(0)?.buttons
                    return@breaking
                }

                "mouse.mouse_manufacturer" -> {
                    fieldValue = assetDetails.mouse?.getOrNull(0)?.mouseManufacturer
                    return@breaking
                }

                "sound_card.sound_card_name" -> {
                    // Sound card and keyboard are single objects, unlike mouse, so they are read
                    // directly.
                    fieldValue = assetDetails.soundCard?.soundCardName
                    return@breaking
                }

                "keyboard.keyboard_manufacturer" -> {
                    fieldValue = assetDetails.keyboard?.keyboardManufacturer
                    return@breaking
                }

                "keyboard.keyboard_serial_number" -> {
                    fieldValue = assetDetails.keyboard?.keyboardSerialNumber
                    return@breaking
                }

                "keyboard.keyboard_type" -> {
                    fieldValue = assetDetails.keyboard?.keyboardType
                    return@breaking
                }

                "memory.memory_type" -> {
                    fieldValue = assetDetails.memory?.memoryType
                    return@breaking
                }

                "memory.virtual_memory" -> {
                    // Virtual and physical memory are byte-count text shown in GB.
                    fieldValue = toGbString(assetDetails.memory?.virtualMemory, withUnit)
                    return@breaking
                }

                "memory.physical_memory" -> {
                    fieldValue = toGbString(assetDetails.memory?.physicalMemory, withUnit)
                    return@breaking
                }

                "memory.capacity" -> {
                    // Capacity is shown in MB. Text that does not parse gives null, because
                    // toLongOrNull returns null before toMbString; toGbString would instead show
                    // zero.
                    fieldValue = toMbString(assetDetails.memory?.capacity?.toLongOrNull(), withUnit)
                    return@breaking
                }

                "operating_system.os" -> {
                    fieldValue = assetDetails.operatingSystem?.os
                    return@breaking
                }

                "operating_system.version" -> {
                    fieldValue = assetDetails.operatingSystem?.version
                    return@breaking
                }

                "operating_system.product_id" -> {
                    fieldValue = assetDetails.operatingSystem?.productId
                    return@breaking
                }

                "operating_system.build_number" -> {
                    fieldValue = assetDetails.operatingSystem?.buildNumber
                    return@breaking
                }

                "operating_system.service_pack" -> {
                    fieldValue = assetDetails.operatingSystem?.servicePack
                    return@breaking
                }

                "os_information.os_name" -> {
                    // The os_information keys read the same operatingSystem object as the
                    // operating_system keys, so both spellings show the same data.
                    fieldValue = assetDetails.operatingSystem?.os
                    return@breaking
                }

                "os_information.os_version" -> {
                    fieldValue = assetDetails.operatingSystem?.version
                    return@breaking
                }

                "os_information.build_version" -> {
                    fieldValue = assetDetails.operatingSystem?.buildNumber
                    return@breaking
                }

                "purchase_cost" -> {
                    // A blank cost becomes null. With units, the default currency symbol from
                    // PermissionHandler is added after a space; for example, "120" becomes "120 "
                    // followed by the symbol.
                    fieldValue = assetDetails.purchaseCost
                    if (fieldValue.isNullOrBlank())
                        fieldValue = null
                    else if (withUnit)
                        fieldValue = "$fieldValue ${PermissionHandler.getDefaultCurrencySymbol()}"
                    return@breaking
                }

                "purchase_order" -> {
                    // Shown as the custom id followed by the name in parentheses.
                    fieldValue = assetDetails.purchaseOrder?.let { "${it.customId} (${it.name})" }
                    return@breaking
                }

                "current_cost" -> {
                    fieldValue = assetDetails.currentCost
                    return@breaking
                }

                "os_information.platform_type" -> {
                    fieldValue = assetDetails.operatingSystem?.platForm?.name
                    return@breaking
                }

                "created_by" -> {
                    fieldValue = assetDetails.createdBy?.name
                    return@breaking
                }

                "created_time" -> {
                    // Date and time fields use the displayValue sent in the response; no
                    // formatting is done locally.
                    fieldValue = assetDetails.createdTime?.displayValue
                    return@breaking
                }

                "last_updated_by" -> {
                    fieldValue = assetDetails.lastUpdatedBy?.name
                    return@breaking
                }

                "last_updated_time" -> {
                    fieldValue = assetDetails.lastUpdatedTime?.displayValue
                    return@breaking
                }

                "warranty_expiry" -> {
                    fieldValue = assetDetails.warrantyExpiryDate?.displayValue
                    return@breaking
                }

                "acquisition_date" -> {
                    fieldValue = assetDetails.acquisitionDate?.displayValue
                    return@breaking
                }

                "expiry_date" -> {
                    fieldValue = assetDetails.expiryDate?.displayValue
                    return@breaking
                }

                "used_by_asset" -> {
                    fieldValue = assetDetails.usedByAsset?.name
                    return@breaking
                }

                "domain" -> {
                    fieldValue = assetDetails.domain?.name
                    return@breaking
                }

                "retain_user_site" -> {
                    // Like is_loanable, these boolean flags always give yes or no text.
                    fieldValue = getYesNoText(assetDetails.retainUserSite, context)
                    return@breaking
                }

                "is_loaned" -> {
                    fieldValue = getYesNoText(assetDetails.isLoaned, context)
                    return@breaking
                }

                "loan.loan_id" -> {
                    // All loan fields give null when the asset has no loan.
                    fieldValue = assetDetails.loan?.loanId?.displayValue
                    return@breaking
                }

                "loan.start_time" -> {
                    fieldValue = assetDetails.loan?.startTime?.displayValue
                    return@breaking
                }

                "loan.due_by_time" -> {
                    fieldValue = assetDetails.loan?.dueByTime?.displayValue
                    return@breaking
                }

                "guest_os" -> {
                    fieldValue = assetDetails.guestOs
                    return@breaking
                }

                "vm_host" -> {
                    fieldValue = assetDetails.vmHost?.name
                    return@breaking
                }

                "vm_platform" -> {
                    fieldValue = assetDetails.vmPlatform?.name
                    return@breaking
                }

                "cpu_configured" -> {
                    fieldValue = assetDetails.cpuConfigured
                    return@breaking
                }

                "memory_configured" -> {
                    fieldValue = assetDetails.memoryConfigured
                    return@breaking
                }

                "installed_vms" -> {
                    // installedVms is nullable, so the safe call gives null rather than text when
                    // it is absent.
                    fieldValue = assetDetails.installedVms?.toString()
                    return@breaking
                }

                "recent_scan_source" -> {
                    fieldValue = assetDetails.lastScanSource
                    return@breaking
                }

                "discovered_serial_number" -> {
                    fieldValue = assetDetails.discoveredSerialNumber
                    return@breaking
                }

                "cpu_shares" -> {
                    fieldValue = assetDetails.cpuShares?.toString()
                    return@breaking
                }

                "cpu_sharelevel" -> {
                    fieldValue = assetDetails.cpuShareLevel
                    return@breaking
                }

                "cpu_reservation" -> {
                    fieldValue = assetDetails.cpuReservation
                    return@breaking
                }

                "cpu_reservation_percentage" -> {
                    fieldValue = assetDetails.cpuReservationPercentage?.toString()
                    return@breaking
                }

                "cpu_limit" -> {
                    fieldValue = assetDetails.cpuLimit
                    return@breaking
                }

                "cpu_limit_percentage" -> {
                    fieldValue = assetDetails.cpuLimitPercentage?.toString()
                    return@breaking
                }

                "memory_shares" -> {
                    fieldValue = assetDetails.memoryShares?.toString()
                    return@breaking
                }

                "memory_sharelevel" -> {
                    fieldValue = assetDetails.memoryShareLevel
                    return@breaking
                }

                "memory_reservation" -> {
                    fieldValue = assetDetails.memoryReservation
                    return@breaking
                }

                "memory_limit" -> {
                    fieldValue = assetDetails.memoryLimit
                    return@breaking
                }

                "product.part_no" -> {
                    fieldValue = assetDetails.product.partNo
                    return@breaking
                }

                "last_audit" -> {
                    // "last_audit" and "last_audit.status" both show the status of the last audit.
                    fieldValue = assetDetails.lastAudit?.status
                    return@breaking
                }

                "last_audit.status" -> {
                    fieldValue = assetDetails.lastAudit?.status
                    return@breaking
                }

                "last_success_audit" -> {
                    fieldValue = assetDetails.lastSuccessAudit?.status
                    return@breaking
                }

                "last_success_audit.time" -> {
                    // The time of the last successful audit uses its displayValue, like the other
                    // date fields.
                    fieldValue = assetDetails.lastSuccessAudit?.time?.displayValue
                    return@breaking
                }

                "last_logged_user" -> {
                    fieldValue = assetDetails.lastLoggedUser
                    return@breaking
                }

                else -> {
                    // Custom fields look up their display_type under the "fields" object of the
                    // udf_fields entry in the metadata, and their value in assetDetails.udfFields.
                    // A field with no metadata entry has a null display type and falls to the
                    // plain-string branch.
                    if (fieldKey.startsWith("udf_fields.")) {
                        val udfFieldKey = fieldKey.removePrefix("udf_fields.")
                        val udfSubFieldsObject: JsonObject? = metaInfo.fields["udf_fields"]?.getJsonObject("fields")
                        val udfFieldObject: JsonObject? = udfSubFieldsObject?.getJsonObject(udfFieldKey)
                        val displayType = udfFieldObject?.getStringOrNull("display_type")
                        val jsonElement = assetDetails.udfFields?.get(udfFieldKey)
                        // Each display type picks how the raw JSON value is read. Date/Time values
                        // are serialized back to JSON and parsed as SDPDateObject to take its
                        // displayValue. Auto Number values are read through the same SDPDateObject
                        // class.
                        when (displayType) {
                            "Numeric Field", "Multi Line", "Single Line", "Url", "Email", "phone", "Pick List" ->
                                fieldValue = try {
                                    // Gson's asString throws for JSON objects and for arrays that
                                    // do not hold exactly one element; the catch turns those cases
                                    // into null.
                                    jsonElement?.asString
                                } catch (e: Exception) { null }
                            "Currency" -> {
                                fieldValue = try {
                                    jsonElement?.asString
                                } catch (e: Exception) { null }
                                // The currency symbol is added only to a real value; empty text or
                                // the "-" placeholder (compared without case) is left bare.
                                if (!fieldValue.isNullOrEmpty() && !fieldValue.equals("-", ignoreCase = true) && withUnit)
                                    fieldValue = "$fieldValue ${PermissionHandler.getDefaultCurrencySymbol()}"
                            }
                            "Percent" -> {
                                fieldValue = try {
                                    jsonElement?.asString
                                } catch (e: Exception) { null }
                                if (!fieldValue.isNullOrEmpty() && !fieldValue.equals("-", ignoreCase = true) && withUnit)
                                    // For example, "45" with units becomes "45 %".
                                    fieldValue = "$fieldValue %"
                            }
                            "Decision Box" ->
                                fieldValue = try {
                                    // fieldValue is set to the no text before asBoolean runs, so
                                    // if asBoolean throws, the catch returns that preset. A
                                    // missing value reads as false. Either way this branch always
                                    // gives yes or no text.
                                    fieldValue = context.getString(R.string.no)
                                    getYesNoText(jsonElement?.asBoolean ?: false, context)
                                } catch (e: Exception) { fieldValue }
                            "Date/Time Field" ->
                                fieldValue = Gson().toJson(jsonElement)?.let { json ->
                                    Gson().fromJson(json, SDPDateObject::class.java)?.displayValue
                                }
                            "Auto Number Field" ->
                                fieldValue = Gson().fromJson(jsonElement, SDPDateObject::class.java)?.displayValue
                            "Check Box", "Multi Select" ->
                                fieldValue = if (jsonElement is JsonArray) {
                                    // Array entries are joined with ", ". A value that is not an
                                    // array is shown as its JSON text, and a missing or JSON null
                                    // value gives null.
                                    jsonElement.asJsonArray.joinToString { it.asString }
                                } else if (jsonElement != null && jsonElement !is JsonNull) jsonElement.toString() else null
                            "Reference Entity" ->
                                Gson().toJson(jsonElement)?.let {
                                    // The value is re-read as AssetUdfFieldOption. The text name
                                    // from cmAttributes is preferred, then displayValue, then
                                    // value; for example, an option with no cmAttributes, no
                                    // displayValue and value "X" gives "X".
                                    val option = Gson().fromJson(it, AssetUdfFieldOption::class.java)
                                    val cmAttributes = option?.cmAttributes
                                    fieldValue = if (cmAttributes == null || cmAttributes.textName == null) option?.displayValue
                                        ?: option?.value else cmAttributes.textName
                                }
                            else ->
                                fieldValue = try {
                                    // Any other display type, including a null one, is read as a
                                    // plain string, and read failures give null.
                                    jsonElement?.asString
                                } catch (e: Exception) { null }
                        }
                        return@breaking
                    }
                    // Only reached for keys that are not built in and do not start with
                    // "udf_fields."; the key is reported with the warning and the result stays
                    // null.
                    AppticsEvents.trackWarning(ZAEvents.Warning.NotSupportedAssetField, hashMapOf("field" to fieldKey))
                }
            }
        }
        // Null whenever the matched branch found no value.
        return fieldValue
    }
}
