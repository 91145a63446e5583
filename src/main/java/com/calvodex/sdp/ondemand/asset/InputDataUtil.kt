/*
 * Builds the JSON request bodies for asset calls: fixed list and search queries, and asset
 * payloads assembled from EditAssetDetail fields. The field-driven builders sort each property by
 * kind. UDF values go through getUdfFieldValue into a udf_fields map. Dotted keys are split into
 * nested maps by getNestedMap and filled by putAssetDetailValue or putMouseDetail. Plain keys go
 * through getFieldJsonValue, where a Unit result means the field is left out, while null is kept
 * and written as JSON null because those builders enable serializeNulls. The query builders only
 * nest fixed maps and arrays and serialize them with a default Gson.
 */
package com.calvodex.sdp.ondemand.asset

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.asset.model.AssetFieldType
import com.calvodex.sdp.ondemand.asset.model.AssetMetaInfoResponse
import com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse
import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

/**
 * Walks every segment of the dotted path except the last, creating empty maps for missing keys,
 * and returns the map that should hold the last segment. For "memory.capacity" it ensures
 * map["memory"] exists and returns it, so the caller writes "capacity" into it. A path without a
 * dot returns map itself.
 */
private fun getNestedMap(path: String, map: HashMap<String, Any?>): HashMap<String, Any?> {
    val keys = path.split(".")
    var current: HashMap<String, Any?>? = map

    for (i in 0 until keys.size - 1) {
        val key = keys[i]
        if (current != null && !current.containsKey(key)) {
            current[key] = HashMap<String, Any?>()
        }
        // A non-map value on the path yields a detached map
        @Suppress("UNCHECKED_CAST")
        current = current?.get(key) as? HashMap<String, Any?>
    }

    return current ?: HashMap()

}

/**
 * Serializes the editable fields of one asset wrapped under productType, e.g. productType
 * "workstation" gives {"workstation": {...fields, "udf_fields": {...}}}.
 */
fun buildAssetPropertiesJson(
    productType: String, editAssetProperties: List<EditAssetDetail>
): String {
    val productFieldsMap = HashMap<String, Any?>()
    val udfFieldsMap = HashMap<String, Any?>()

    editAssetProperties.forEach { properties: EditAssetDetail ->
        val jsonKey = properties.jsonKey
        // Skips placeholders keyed "not_available", read-only fields and MAPPING_FIELD entries, so
        // none of them reach the body.
        if (jsonKey != "not_available" && !properties.viewProperties.isReadOnly && properties.fieldType != AssetFieldType.MAPPING_FIELD) {
            if (properties.isUdf) {
                udfFieldsMap[jsonKey] = getUdfFieldValue(properties)
            } else if (jsonKey.contains(".")) {
                // All mouse.* keys go into one object inside a one-element "mouse" array rather
                // than into a nested map.
                if (jsonKey.startsWith("mouse")) {
                    putMouseDetail(productFieldsMap, properties)
                } else {
                    val nestedMap = getNestedMap(jsonKey, productFieldsMap)
                    putAssetDetailValue(nestedMap, properties)
                }
            } else {
                val value = getFieldJsonValue(properties)
                // Unit is the skip marker from getFieldJsonValue; a null result is still stored
                // and serialized as null.
                if (value !== Unit) {
                    productFieldsMap[jsonKey] = value
                }
            }
        }
    }

    // udf_fields is added only when at least one UDF passed the filter, so an asset without
    // editable UDFs sends no udf_fields key.
    if (udfFieldsMap.isNotEmpty()) {
        productFieldsMap["udf_fields"] = udfFieldsMap
    }

    val finalMap = mapOf(productType to productFieldsMap)

    // serializeNulls keeps cleared fields as explicit JSON nulls instead of dropping them.
    val gson = GsonBuilder().serializeNulls().create()
    return gson.toJson(finalMap)
}

/**
 * Looks up records whose assets.id equals assetId, first 100 rows, highest display_id first.
 */
fun buildAssetByIdQueryJson(assetId: String): String {

    return Gson().toJson(
        mapOf(
            "list_info" to mapOf(
                "start_index" to 1,
                "row_count" to 100,
                "search_criteria" to mapOf(
                    "field" to "assets.id",
                    "condition" to "is",
                    "value" to assetId
                ),
                "sort_fields" to arrayOf(
                    mapOf(
                        "field" to "display_id",
                        "order" to "desc"
                    )
                )
            )
        )
    )
}

/**
 * Builds one 50-row page of the asset search, newest created first; startIndex selects the page.
 */
fun buildAssetSearchJson(
    startIndex: Int,
    customerId: String?,
    searchQuery: String,
    searchFilter: String
): String {
    // The "gsearch" filter sends the query as a global search term. Any other filter value is used
    // as the field name for a like match, e.g. searchFilter "name" and query "lap" give
    // search_criteria [{field: name, condition: like, value: lap, logical_operator: and}].
    val map: Map<*, *> = if (searchFilter == "gsearch") {
        val item = mutableMapOf<String, Any>(
            "row_count" to 50,
            "start_index" to startIndex,
            "get_total_count" to false,
            "gsearch" to searchQuery,
            "sort_fields" to arrayOf(
                mapOf(
                    "field" to "created_time",
                    "order" to "desc"
                )
            )
        )

        // In this branch the customer restriction is a single criteria object, not a list.
        if (MspUtils.isValidCustomerId(customerId)) {
            item["search_criteria"] = mapOf(
                "field" to "customer.id",
                "condition" to "is",
                "value" to customerId,
                "logical_operator" to "and"
            )
        }

        mapOf(
            "list_info" to item
        )
    } else {
        val searchCriteria = arrayListOf<Map<String, Any?>>().apply {
            add(
                mapOf(
                    "field" to searchFilter,
                    "condition" to "like",
                    "value" to searchQuery,
                    "logical_operator" to "and"
                )
            )
            // The customer condition is appended after the field match only when MspUtils accepts
            // the id.
            if (MspUtils.isValidCustomerId(customerId)){
                add(
                    mapOf(
                        "field" to "customer.id",
                        "condition" to "is",
                        "value" to customerId,
                        "logical_operator" to "and"
                    )
                )
            }
        }

        mapOf<String, Any>(
            "list_info" to mapOf(
                "start_index" to startIndex, "row_count" to 50,
                "sort_fields" to arrayOf(
                    mapOf(
                        "field" to "created_time",
                        "order" to "desc"
                    )
                ),
                "search_criteria" to searchCriteria,
            )
        )
    }

    return Gson().toJson(map)
}

/**
 * Lists 50 assets per page through the custom filter id held by AppDelegate, newest created first,
 * narrowed to the customer when the id is valid.
 */
fun buildPagedAssetListJson(startIndex: Int, customerId: String?): String {
    return Gson().toJson(mapOf(
        "list_info" to mutableMapOf<String, Any>(
            "start_index" to startIndex,
            "row_count" to 50,
            "filter_by" to mapOf("id" to AppDelegate.getInstance().assetCustomFilterId),
            "sort_fields" to arrayOf(
                mapOf(
                    "field" to "created_time",
                    "order" to "desc"
                )
            )
        ).apply {
            if (MspUtils.isValidCustomerId(customerId)){
                put("search_criteria", mapOf(
                    "field" to "customer.id",
                    "condition" to "is",
                    "value" to customerId
                ))
            }
        }
    ))
}

/**
 * Produces {"product_type": {"id": ...}}, plus a customer reference only for a valid customer id;
 * buildProductTypeFilterJson builds the same shape.
 */
fun buildProductTypeRequestJson(productTypeId: String, customerId: String?): String {
    return Gson().toJson(mutableMapOf<String, Any>().apply {
        put("product_type", mapOf("id" to productTypeId))
        if (MspUtils.isValidCustomerId(customerId)){
            put("customer", mapOf("id" to customerId))
        }
    })
}

/**
 * Same output as buildProductTypeRequestJson, built step by step instead of with apply.
 */
fun buildProductTypeFilterJson(productTypeId: String, customerId: String?): String {
    val map = mutableMapOf<String, Any>()
    map["product_type"] = mapOf("id" to productTypeId)
    if (MspUtils.isValidCustomerId(customerId)){
        map["customer"] = mapOf("id" to customerId)
    }
    return Gson().toJson(map)
}

/**
 * Lists up to 100 mapping fields, excluding REFERENCENAME and BATCHNO through a NEQ condition on a
 * values array.
 */
fun buildMappingFieldsQueryJson(): String {
    val searchCriteria = mapOf(
        "field" to "mapping_field",
        "condition" to "NEQ",
        "values" to arrayOf("REFERENCENAME", "BATCHNO")
    )

    return Gson().toJson(
        mapOf(
            "list_info" to mapOf(
                "start_index" to 1,
                "row_count" to 100,
                "search_criteria" to searchCriteria
            )
        )
    )
}

/**
 * Asks for the first 100 software rows with only the listed columns, highest id first and no total
 * count.
 */
fun buildSoftwareListJson(): String {
    val fieldsRequired = arrayOf(
        "software",
        "version",
        "product_key",
        "product_id",
        "software_type",
        "software_category",
        "installed_on",
        "added_by",
        "suite_installation"
    )

    val sortFields = arrayOf(
        mapOf(
            "field" to "id",
            "order" to "desc"
        )
    )

    return Gson().toJson(
        mapOf(
            "list_info" to mapOf(
                "row_count" to 100,
                "start_index" to 1,
                "fields_required" to fieldsRequired,
                "get_total_count" to false,
                "sort_fields" to sortFields
            )
        )
    )
}

/**
 * Query for the requests raised against this asset id, newest first: the asset details screen
 * sends it as the input data of its requests tab.
 */
fun String.getRequestsCreatedInputData(): String {
    // Sorting is given here as flat sort_field and sort_order keys, unlike the sort_fields arrays
    // of the other list queries.
    return Gson().toJson(
        mapOf(
            "list_info" to mapOf(
                "start_index" to 1,
                "row_count" to 100,
                "sort_field" to "created_time",
                "sort_order" to "desc",
                "search_criteria" to mapOf(
                    "field" to "assets.id",
                    "condition" to "is",
                    "value" to this
                )
            )
        )
    )
}

/**
 * Fetches up to 100 records whose type.name is either Asset or Component.
 */
fun buildAssetTypeQueryJson(): String {
    val searchCriteria = mapOf(
        "field" to "type.name",
        "condition" to "is",
        "values" to arrayOf("Asset", "Component")
    )

    return Gson().toJson(
        mapOf(
            "list_info" to mapOf(
                "start_index" to 1,
                "row_count" to 100,
                "search_criteria" to searchCriteria
            )
        )
    )
}

/**
 * Converts a UDF's defaultValue into the form udf_fields expects. Any branch may return null,
 * which the serializeNulls builders keep as JSON null.
 */
private fun getUdfFieldValue(editAssetDetail: EditAssetDetail): Any? {
    return when (editAssetDetail.fieldType) {
        AssetFieldType.MULTI_SELECT, AssetFieldType.CHECK_BOX -> {
            val values =
                (editAssetDetail.defaultValue as? List<*>) ?: emptyList<Any?>()
            values.ifEmpty { null }
        }

        AssetFieldType.DATE_TIME -> {
            val dateObj = editAssetDetail.defaultValue as? SDPDateObject
            // Dates are wrapped as {"value": v}; a missing date object or value gives null.
            dateObj?.value?.let { mapOf("value" to it) }
        }


        AssetFieldType.AUTO_NUMBER -> {
            // Auto-number UDFs are always sent as null.
            null
        }

        AssetFieldType.REFERENCE_ENTITY -> {
            val obj: SDPObjectFaFr? = editAssetDetail.defaultValue as? SDPObjectFaFr
            val isPickList = editAssetDetail.udfProperty?.lookUpEntity == "site"
            // Without an object the result is null. With an object whose id is null, a site lookup
            // gives null while any other lookup gives {"id": null}.
            if (isPickList && obj?.id == null) null else obj?.let { mapOf("id" to it.id) }
        }

        else -> {
            // Other field types send the raw string, the name of an SDP object, or the value
            // itself.
            when (val value = editAssetDetail.defaultValue) {
                is String -> value
                is SDPObject -> value.name
                is SDPSiteObject -> value.name
                is SDPObjectFaFr -> value.name
                else -> value
            }
        }

    }
}

/**
 * Expands each "udf_fields.<key>" entry with the dependsOn list of that UDF in assetMetaInfo,
 * recursing into those lists. For example, ["udf_fields.b"] where b depends on ["udf_fields.a"]
 * gives both entries. Non-UDF names pass through unexpanded, duplicates collapse, and the HashSet
 * leaves the result order unspecified. A null assetMetaInfo returns the input without duplicates.
 */
fun resolveFieldDependencies(
    fieldsToInclude: List<String>,
    assetMetaInfo: AssetMetaInfoResponse.MetaInfo?,
): List<String> {
    val resolvedFields = hashSetOf<String>()
    resolvedFields.addAll(fieldsToInclude)

    fieldsToInclude.forEach { field ->
        if (field.startsWith("udf_fields.")) {
            val udfKey = field.removePrefix("udf_fields.")

            val udfField = assetMetaInfo?.udfFields?.get(udfKey)

            udfField?.dependsOn?.also {
                resolvedFields.addAll(resolveFieldDependencies(it, assetMetaInfo)  )
            }
        }
    }

    return resolvedFields.toList()
}

/**
 * Builds a JSON request body for barcode-based asset creation.
 *
 *   - Top level: shared fields + scanned_barcodes + asset_names + the product type's plural key ("assets" by default)
 *   - Under that key: one asset entry per scanned barcode
 */
fun buildBarcodeAssetsJson(
    customerId: String?,
    scannedBarcodeList: ArrayList<ScannedBarcodeModel.ScannedBarcode>,
    addAssetProperties: List<EditAssetDetail>
): String {
    // Holds one map per scanned barcode, placed under the entity plural key at the end.
    val bodyList = ArrayList<HashMap<String, Any?>>()

    // Find the barcode mapping field
    val mappingField = addAssetProperties.firstOrNull { it.fieldType == AssetFieldType.MAPPING_FIELD }

    // Find first product field
    val firstProductField = addAssetProperties.firstOrNull { it.jsonKey == "product" }!!
    // The properties must include "product" and "product_type" entries, and the product default
    // must be an SDPObjectFaFr; otherwise the !! or the cast throws before any JSON is built.
    val selectedProduct = firstProductField.defaultValue as SDPObjectFaFr

    // Find the product type and derive the plural entity key (defaults to "assets")
    val productTypeField = addAssetProperties.firstOrNull { it.jsonKey == "product_type" }!!
    val productTypeObj = productTypeField.defaultValue as? AssetProductTypeHierarchyResponse.ProductType
    // A product type without apiPluralName, or a default that is not a ProductType, falls back to
    // "assets".
    val entityPluralKey = productTypeObj?.apiPluralName ?: "assets"

    // Find site (if it exists in properties)
    val siteField = addAssetProperties.firstOrNull { it.jsonKey == "site" }
    val siteValue = siteField?.defaultValue as? SDPSiteObject

    // Find location (if it exists)
    val locationField = addAssetProperties.firstOrNull { it.jsonKey == "location" }
    // Location and comments are read from selectedValue and default to an empty string, so both
    // keys always appear at the top level.
    val locationValue = locationField?.selectedValue ?: ""

    // Find comments / state_history_comments
    val commentsField = addAssetProperties.firstOrNull { it.jsonKey == "state_history_comments" }
    val commentsValue = commentsField?.selectedValue ?: ""

    // Build body array — one entry per scanned barcode
    for (barcodeModel in scannedBarcodeList) {
        // Each entry rebuilds the same field values from addAssetProperties; only barcode and name
        // differ between entries.
        val itemDetailsMap = HashMap<String, Any?>()
        val udfFieldsMap = HashMap<String, Any?>()

        // Process all editable fields
        addAssetProperties.forEach { property ->
            val jsonKey = property.jsonKey

            // Product and product type are left out of the items because they are sent once at the
            // top level. MAPPING_FIELD entries are not filtered here, but getFieldJsonValue
            // returns Unit for them, so they are skipped unless they are UDFs or have dotted keys.
            if (jsonKey != "not_available"
                && jsonKey != "product_type"
                && jsonKey != "product"
                && !property.viewProperties.isReadOnly
            ) {
                when {
                    property.isUdf -> {
                        udfFieldsMap[jsonKey] = getUdfFieldValue(property)
                    }

                    jsonKey.contains(".") -> {
                        if (jsonKey.startsWith("mouse")) {
                            putMouseDetail(itemDetailsMap, property)
                        } else {
                            val nestedMap = getNestedMap(jsonKey, itemDetailsMap)
                            putAssetDetailValue(nestedMap, property)
                        }
                    }

                    else -> {
                        val value = getFieldJsonValue(property)
                        if (value !== Unit) {
                            itemDetailsMap[jsonKey] = value
                        }
                    }
                }
            }
        }

        // Add the barcode value to the body entry
        itemDetailsMap["barcode"] = barcodeModel.barcode
        // Barcode and name are written after the field loop, so they override any property with
        // the same keys.
        itemDetailsMap["name"] = barcodeModel.assetName

        // Remove scanned_barcodes and barcode_mapping_field from inside individual items
        itemDetailsMap.remove("scanned_barcodes")
        // Dropping these keys keeps them only at the top level, even if a property with that key
        // was copied into the item.
        itemDetailsMap.remove("barcode_mapping_field")

        if (udfFieldsMap.isNotEmpty()) {
            itemDetailsMap["udf_fields"] = udfFieldsMap
        }

        // Each item carries its own customer reference; the top level has none.
        if (MspUtils.isValidCustomerId(customerId)) {
            itemDetailsMap["customer"] = mapOf("id" to customerId)
        }

        bodyList.add(itemDetailsMap)
    }

    // Build top-level JSON object
    val productTypeId = productTypeObj?.id
    // Both lists follow scannedBarcodeList order, so index i of scanned_barcodes and asset_names
    // matches the i-th item. For example, scans B1 and B2 give ["B1","B2"] and two entries under
    // the plural key.
    val scannedBarcodeStrings = scannedBarcodeList.map { it.barcode }
    val assetNameStrings = scannedBarcodeList.map { it.assetName }
    val mappingFieldId = mappingField?.selectedValue

    // site becomes null when no site object with an id is set, and product_type keeps {"id": null}
    // when the type is unknown; serializeNulls writes both.
    val topLevelMap = mutableMapOf<String, Any?>(
        "scanned_barcodes" to scannedBarcodeStrings,
        "asset_names" to assetNameStrings,
        "location" to locationValue,
        "comments" to commentsValue,
        "site" to (siteValue?.id?.let { mapOf("id" to it) }),
        "product" to mapOf("id" to selectedProduct.id),
        "product_type" to mapOf("id" to productTypeId),
        "barcode_history" to false,
        "vendor_barcode" to true
    )

    // The mapping field reference is sent only when a mapping field exists and has a selected
    // value.
    if (mappingFieldId != null) {
        topLevelMap["barcode_mapping_field"] = mapOf("id" to mappingFieldId)
    }

    // Add the body array under the entity plural key
    topLevelMap[entityPluralKey] = bodyList

    val gson = GsonBuilder().serializeNulls().create()
    return gson.toJson(topLevelMap)
}

/**
 * Writes the last segment of a dotted key into nestedMap and scales some numeric fields. For
 * example, "memory.capacity" of "8" becomes 8 × 2^20 = 8388608 under "capacity". Null, blank or
 * unparsable numbers become 0, and toLong drops fractions, so "0.1" gives 104857.
 */
private fun putAssetDetailValue(
    nestedMap: HashMap<String, Any?>, editAssetDetail: EditAssetDetail
) {
    val fieldName = editAssetDetail.jsonKey.substringAfterLast(".")

    when {
        editAssetDetail.jsonKey.startsWith("memory") -> {
            when (editAssetDetail.jsonKey) {
                "memory.capacity" -> {
                    val doubleValue = editAssetDetail.selectedValue?.toDoubleOrNull() ?: 0.0
                    nestedMap[fieldName] = ((Math.pow(2.0, 20.0) * doubleValue)).toLong()
                }

                "memory.virtual_memory", "memory.physical_memory" -> {
                    val doubleValue = editAssetDetail.selectedValue?.toDoubleOrNull() ?: 0.0
                    // The 2^30 fields scale by 1073741824, so "4" becomes 4294967296.
                    nestedMap[fieldName] = ((Math.pow(2.0, 30.0) * doubleValue)).toLong()

                }

                else -> {
                    nestedMap[fieldName] = editAssetDetail.selectedValue
                }
            }
        }

        // Inventory sizes follow the same scaling: nvram, dram and flash by 2^20, and the
        // capacities by 2^30.
        editAssetDetail.jsonKey.startsWith("inventory_details") -> {
            when (editAssetDetail.jsonKey) {
                "inventory_details.nvram_size", "inventory_details.dram_size", "inventory_details.flash_size" -> {
                    val doubleValue = editAssetDetail.selectedValue?.toDoubleOrNull() ?: 0.0
                    nestedMap[fieldName] = ((Math.pow(2.0, 20.0) * doubleValue)).toLong()
                }

                "inventory_details.available_capacity", "inventory_details.total_capacity" -> {
                    val doubleValue = editAssetDetail.selectedValue?.toDoubleOrNull() ?: 0.0
                    nestedMap[fieldName] = ((Math.pow(2.0, 30.0) * doubleValue)).toLong()
                }

                else -> {
                    nestedMap[fieldName] = editAssetDetail.selectedValue
                }
            }
        }

        editAssetDetail.jsonKey.startsWith("os_information") -> {
            // The platform type is sent as an {"id"} reference taken from defaultValue, or null
            // when no id is set; other OS fields send their selectedValue text.
            if (editAssetDetail.jsonKey == "os_information.platform_type") {
                nestedMap[fieldName] =
                    (editAssetDetail.defaultValue as? SDPObjectFaFr)?.id?.let { mapOf("id" to it) }
            } else {
                nestedMap[fieldName] = editAssetDetail.selectedValue
            }
        }

        else -> {
            // Any other nested field sends its selectedValue unchanged, null included.
            nestedMap[fieldName] = editAssetDetail.selectedValue
        }
    }

}

/**
 * Maps the defaultValue of a non-UDF, undotted field to its JSON form. Unit means leave the key
 * out and null means send an explicit null, so types that return Unit here, such as MULTI_SELECT
 * or CURRENCY, are never sent through this path.
 */
private fun getFieldJsonValue(editAssetDetail: EditAssetDetail): Any? {
    val value = editAssetDetail.defaultValue
    return when (editAssetDetail.fieldType) {
        AssetFieldType.PICK_LIST -> {
            // Pick lists become {"id": id}; a value without an id, or of another type, gives null.
            when (value) {
                is SDPObject -> {
                    value.id?.let { mapOf("id" to it) }
                }

                is SDPSiteObject -> {
                    value.id?.let { mapOf("id" to it) }
                }

                is SDPObjectFaFr -> {
                    value.id?.let { mapOf("id" to it) }
                }

                else -> {
                    null
                }
            }
        }

        AssetFieldType.DATE_TIME -> {
            val dateObj = value as? SDPDateObject
            dateObj?.value?.let { mapOf("value" to it) }
        }

        // An unset or non-Boolean decision box is sent as false, never null.
        AssetFieldType.DECISION_BOX -> {
            (value as? Boolean) ?: false
        }

        AssetFieldType.MAPPING_FIELD ->{
            Unit
        }

        // Text and number fields send defaultValue as is, null included.
        AssetFieldType.TEXT_SINGLE_LINE,
        AssetFieldType.TEXT_MULTI_LINE,
        AssetFieldType.NUMBER_INT,
        AssetFieldType.NUMBER_DECIMAL -> value

        AssetFieldType.SECTION_HEADER,
        AssetFieldType.MULTI_SELECT,
        AssetFieldType.EMAIL,
        AssetFieldType.URL,
        AssetFieldType.CHECK_BOX,
        AssetFieldType.PERCENTAGE,
        AssetFieldType.AUTO_NUMBER,
        AssetFieldType.REFERENCE_ENTITY,
        AssetFieldType.RADIO_BUTTON,
        AssetFieldType.CURRENCY -> {
           Unit
        }
    }
}


/**
 * Keeps every mouse.* field in one object inside a one-element "mouse" array, reusing the object
 * stored by earlier calls. For example, mouse.buttons "3" then mouse.type "optical" yield "mouse":
 * [{"buttons": "3", "type": "optical"}].
 */
private fun putMouseDetail(
    productFieldsMap: HashMap<String, Any?>, assetDetail: EditAssetDetail
) {
    val mouseList =
        productFieldsMap["mouse"] as? Array<HashMap<String, Any?>> ?: emptyArray()
    val firstObject = mouseList.getOrNull(0) ?: HashMap()
    // Only the first dot splits the key, so "mouse.a.b" is stored under "a.b".
    val nestedKey = assetDetail.jsonKey.substringAfter(".")
    // A null selection is stored as an empty string.
    firstObject[nestedKey] = assetDetail.selectedValue ?: ""
    productFieldsMap["mouse"] = arrayOf(firstObject)
}
