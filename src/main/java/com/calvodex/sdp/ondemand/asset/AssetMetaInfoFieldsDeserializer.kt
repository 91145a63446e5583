/*
 * Converts one JSON object of asset field metadata into a Fields value, keeping every top-level
 * entry both raw and parsed. The deserialize method walks each top-level key once. The
 * "udf_fields" and "workstation_udf_fields" groups go through a plain Gson into two separate maps
 * of UDFProperties. A fixed set of hardware and OS modules has chosen children flattened into
 * dotted keys. Any other key is read as a single field. The companion helper turns each field
 * object into max length, mandatory flag and type, with a default for anything absent.
 */
package com.calvodex.sdp.ondemand.asset

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.asset.model.AssetMetaInfoResponse
import java.lang.reflect.Type

class AssetMetaInfoFieldsDeserializer : JsonDeserializer<AssetMetaInfoResponse.MetaInfo.Fields> {
    companion object {
        /**
         * Given null, it returns maxLength Int.MAX_VALUE, isMandatory false and type "", so a
         * field missing from a module still gets an entry with these defaults.
         */
        private fun parseFieldProperties(fieldJsonObject: JsonObject?): AssetMetaInfoResponse.MetaInfo.Fields.AssetFieldProperties {
            // The limit is read as a string and then converted with toInt, so
            // {"constraints":{"max_length":"250"}} gives 250. A value toInt can't parse throws
            // NumberFormatException. With no constraints object, or no max_length in it, the
            // fallback is Int.MAX_VALUE.
            val maxLength = if (fieldJsonObject?.has("constraints") == true) {
                fieldJsonObject.get("constraints").asJsonObject.let { constraints ->
                    if (constraints.has("max_length")) constraints.get("max_length").asString.toInt() else Int.MAX_VALUE
                }
            } else Int.MAX_VALUE
            // takeIf passes only a non-null true value, so JSON null, false or a missing key all
            // end up as false.
            val isMandatory = fieldJsonObject?.get("mandatory")?.takeIf { !it.isJsonNull && it.asBoolean }?.asBoolean
                ?: false
            // A field with no "type" key gets an empty string rather than null.
            val fieldType =
                fieldJsonObject?.get("type")?.asString ?: ""
            return AssetMetaInfoResponse.MetaInfo.Fields.AssetFieldProperties(
                maxLength,
                isMandatory,
                fieldType
            )
        }
    }

    /**
     * The four maps are filled in one pass over the keys and handed to Fields at the end, so key
     * order in the JSON doesn't change the result.
     */
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): AssetMetaInfoResponse.MetaInfo.Fields {
        // Holds every top-level element unchanged, including the ones also parsed into the maps
        // below.
        val rawModuleMap: MutableMap<String, JsonElement> = hashMapOf()
        val assetProperties: MutableMap<String, AssetMetaInfoResponse.MetaInfo.Fields.AssetFieldProperties> =
            hashMapOf()
        // Keyed by UDF field name, filled only from "udf_fields".
        val udfProperties: MutableMap<String, AssetMetaInfoResponse.MetaInfo.Fields.UDFProperties> =
            hashMapOf()
        // Same shape as udfProperties but filled only from "workstation_udf_fields", so the two
        // groups never overwrite each other.
        val wsUdfProperties: MutableMap<String, AssetMetaInfoResponse.MetaInfo.Fields.UDFProperties> =
            hashMapOf()
        val jsonObject = json.asJsonObject
        with(jsonObject) {
            // The raw copy is stored before the when. So a module whose "fields" object is missing
            // is still in rawModuleMap, even though return@forEach skips only its parsing and
            // moves on to the next key.
            keySet().forEach { key ->
                rawModuleMap[key] = get(key)
                when (key) {
                    "workstation_udf_fields", "udf_fields" -> {
                        //workstation udf fields json is similar to udf fields json.
                        val udfJsonObject = jsonObject.get(key).asJsonObject.get("fields")?.asJsonObject ?: return@forEach
                        // A fresh default Gson is used, so adapters registered on the outer Gson
                        // are not applied to UDFProperties.
                        val gson = Gson()
                        // The anonymous TypeToken subclass keeps the generic map type, so Gson
                        // builds UDFProperties values instead of generic maps.
                        val type = object :
                            TypeToken<MutableMap<String, AssetMetaInfoResponse.MetaInfo.Fields.UDFProperties>>() {}.type
                        // putAll merges into the existing map, so if the same key appeared twice
                        // the later entries would win.
                        if (key == "udf_fields")
                            udfProperties.putAll(
                                gson.fromJson(udfJsonObject, type)
                            )
                        else
                            wsUdfProperties.putAll(
                                gson.fromJson(udfJsonObject, type)
                            )
                    }
                    "mouse" -> {
                        // Each named module below reads its "fields" sub-object and parses only
                        // the listed children. It stores them under "module.child", for example
                        // "mouse.mouse_type". A listed child that is absent still gets a default
                        // entry through parseFieldProperties(null).
                        val mouseJsonObject =
                            jsonObject.get(key).asJsonObject.get("fields")?.asJsonObject ?: return@forEach
                        val mouseType =
                            mouseJsonObject.get("mouse_type")
                        assetProperties["mouse.mouse_type"] =
                            parseFieldProperties(mouseType?.asJsonObject)
                        val manufacturer =
                            mouseJsonObject.get("mouse_manufacturer")
                        assetProperties["mouse.mouse_manufacturer"] =
                            parseFieldProperties(manufacturer?.asJsonObject)
                    }
                    "keyboard" -> {
                        // Same pattern as mouse, giving "keyboard.keyboard_type" and
                        // "keyboard.keyboard_manufacturer".
                        val keyboardJsonObject =
                            jsonObject.get(key).asJsonObject.get("fields")?.asJsonObject ?: return@forEach
                        val keyboardType =
                            keyboardJsonObject.get("keyboard_type")
                        assetProperties["keyboard.keyboard_type"] =
                            parseFieldProperties(keyboardType?.asJsonObject)
                        val manufacturer =
                            keyboardJsonObject.get("keyboard_manufacturer")
                        assetProperties["keyboard.keyboard_manufacturer"] =
                            parseFieldProperties(manufacturer?.asJsonObject)
                    }
                    "computer_system" -> {
                        // Three children are flattened here: service_tag, model and
                        // system_manufacturer.
                        val computerSystemJsonObject =
                            jsonObject.get(key).asJsonObject.get("fields")?.asJsonObject ?: return@forEach
                        val serviceTag =
                            computerSystemJsonObject.get("service_tag")
                        assetProperties["computer_system.service_tag"] =
                            parseFieldProperties(serviceTag?.asJsonObject)
                        val model =
                            computerSystemJsonObject.get("model")
                        assetProperties["computer_system.model"] =
                            parseFieldProperties(model?.asJsonObject)
                        val systemManufacturer =
                            computerSystemJsonObject.get("system_manufacturer")
                        assetProperties["computer_system.system_manufacturer"] =
                            parseFieldProperties(systemManufacturer?.asJsonObject)
                    }
                    "memory" -> {
                        // Yields "memory.physical_memory" and "memory.virtual_memory".
                        val memoryJsonObject =
                            jsonObject.get(key).asJsonObject.get("fields")?.asJsonObject ?: return@forEach
                        val physicalMemory =
                            memoryJsonObject.get("physical_memory")
                        assetProperties["memory.physical_memory"] =
                            parseFieldProperties(physicalMemory?.asJsonObject)
                        val virtualMemory =
                            memoryJsonObject.get("virtual_memory")
                        assetProperties["memory.virtual_memory"] =
                            parseFieldProperties(virtualMemory?.asJsonObject)
                    }
                    "operating_system" -> {
                        // Yields "operating_system.os" and "operating_system.service_pack".
                        val osJsonObject =
                            jsonObject.get(key).asJsonObject.get("fields")?.asJsonObject ?: return@forEach
                        val osField =
                            osJsonObject.get("os")
                        assetProperties["operating_system.os"] =
                            parseFieldProperties(osField?.asJsonObject)
                        val servicePack =
                            osJsonObject.get("service_pack")
                        assetProperties["operating_system.service_pack"] =
                            parseFieldProperties(servicePack?.asJsonObject)
                    }
                    "os_information" -> {
                        // Four children are flattened here, each under the "os_information."
                        // prefix.
                        val osInfoJsonObject =
                            jsonObject.get(key).asJsonObject.get("fields")?.asJsonObject ?: return@forEach
                        val platformType =
                            osInfoJsonObject.get("platform_type")
                        assetProperties["os_information.platform_type"] =
                            parseFieldProperties(platformType?.asJsonObject)
                        val osName =
                            osInfoJsonObject.get("os_name")
                        assetProperties["os_information.os_name"] =
                            parseFieldProperties(osName?.asJsonObject)
                        val buildVersion =
                            osInfoJsonObject.get("build_version")
                        assetProperties["os_information.build_version"] =
                            parseFieldProperties(buildVersion?.asJsonObject)
                        val osVersion =
                            osInfoJsonObject.get("os_version")
                        assetProperties["os_information.os_version"] =
                            parseFieldProperties(osVersion?.asJsonObject)
                    }
                    "inventory_details" -> {
                        // Five children are flattened here. "inventory_details.model" is a
                        // separate key from "computer_system.model", so the two don't collide.
                        val inventoryJsonObject =
                            jsonObject.get(key).asJsonObject.get("fields")?.asJsonObject ?: return@forEach
                        val model =
                            inventoryJsonObject.get("model")
                        assetProperties["inventory_details.model"] =
                            parseFieldProperties(model?.asJsonObject)
                        val modelNo =
                            inventoryJsonObject.get("model_no")
                        assetProperties["inventory_details.model_no"] =
                            parseFieldProperties(modelNo?.asJsonObject)
                        val imei =
                            inventoryJsonObject.get("imei")
                        assetProperties["inventory_details.imei"] =
                            parseFieldProperties(imei?.asJsonObject)
                        val totalCapacity =
                            inventoryJsonObject.get("total_capacity")
                        assetProperties["inventory_details.total_capacity"] =
                            parseFieldProperties(totalCapacity?.asJsonObject)
                        val availableCapacity =
                            inventoryJsonObject.get("available_capacity")
                        assetProperties["inventory_details.available_capacity"] =
                            parseFieldProperties(availableCapacity?.asJsonObject)
                    }
                    else -> {
                        // Any other key is treated as a single field object and stored under its
                        // bare name, for example "name". A value that is not a JSON object makes
                        // asJsonObject throw IllegalStateException.
                        assetProperties[key] =
                            parseFieldProperties(get(key).asJsonObject)
                    }
                }
            }
        }
        // The argument order must match the Fields constructor: raw elements, parsed field
        // properties, UDF properties, then workstation UDF properties.
        return AssetMetaInfoResponse.MetaInfo.Fields(
            rawModuleMap,
            assetProperties,
            udfProperties,
            wsUdfProperties
        )
    }
}
