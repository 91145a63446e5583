/*
 * Turns a JSON object into an AssetMetaInfoResponse.MetaInfo whose map is keyed by entity name,
 * read from the object's "fields" member. After Gson converts that member into a map, deserialize
 * patches the map: it always inserts a fixed "mouse" entry, swaps in fixed "fields" for "product"
 * and "loan" when those entries exist, and gives "space" a localized display name if it has none.
 * The three JSON templates are property initializers, so they are built when the deserializer is
 * constructed. Their display names are looked up through AppDelegate, so the application instance
 * must be available at that point.
 */
package com.calvodex.sdp.ondemand.asset

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.AssetMetaInfoResponse
import com.calvodex.sdp.ondemand.utils.getJsonObject
import java.lang.reflect.Type

class AssetMetaInfoDeSerializer : JsonDeserializer<AssetMetaInfoResponse.MetaInfo> {

    companion object {
        /**
         * Resolves a string resource through the application instance; both the templates and the
         * "space" display name use it.
         */
        fun getLocalizedString(stringId: Int): String {
            return AppDelegate.getInstance().getString(stringId)
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): AssetMetaInfoResponse.MetaInfo {
        // A missing element and any element that is not an object, such as an array, a primitive
        // or JsonNull, fail here with an exception instead of yielding an empty MetaInfo.
        if (json == null || json !is JsonObject) {
            throw IllegalStateException("No json found.")
        }

        // When this yields null, the result is an empty map and none of the manual entries below
        // are added.
        val fields = json.getJsonObject("fields")

        val fieldsArrayMap = if (fields == null) {
            emptyMap<String, JsonObject>()
        } else {
            val metaInfoMap = HashMap<String, JsonObject>()

            // The anonymous TypeToken subclass keeps the generic map type at runtime, so Gson
            // produces JsonObject values and does not build maps of plain objects.
            val typeToken = object : TypeToken<Map<String, JsonObject>>() {}.type
            // A fresh Gson instance is used, so this deserializer is not applied again to the
            // nested values; each value under "fields" is expected to be an object, and a null
            // result falls back to an empty map on the next line.
            val servicePart = Gson().fromJson<Map<String, JsonObject>?>(fields, typeToken)
            // The result is copied into a HashMap because the entries below are inserted or
            // mutated in place.
            metaInfoMap.putAll(servicePart ?: emptyMap())

            /**
             * PUTTING MANUAL METAINFO FOR MOUSE ENTITY
             */
            val keyboardFields = JsonParser.parseString(keyboardFieldsJson).asJsonObject
            // The "mouse" entry is always set, replacing any "mouse" entry that came from the
            // parsed JSON.
            metaInfoMap["mouse"] = keyboardFields

            val productFields = JsonParser.parseString(productFieldsJson).asJsonObject
            // The product entry is only patched when the parsed JSON contains "product";
            // JsonObject.add replaces any existing "fields" member on that object.
            metaInfoMap["product"]?.let {
                it.add("fields", productFields)
            }

            // Like the product entry, this only applies when "loan" is present, and it replaces
            // that entry's "fields" member.
            val loanFields = JsonParser.parseString(loanFieldsJson).asJsonObject
            metaInfoMap["loan"]?.let {
                it.add("fields", loanFields)
            }

            // The localized name is added only when "display_name" is absent, so a display name
            // already present in the JSON is kept.
            metaInfoMap["space"]?.let {
                if (!it.has("display_name")) {
                    val displayName = getLocalizedString(R.string.space)
                    it.addProperty("display_name", displayName)
                }
            }
            metaInfoMap
        }

        return AssetMetaInfoResponse.MetaInfo(fieldsArrayMap)
    }


    /**
     * The display names are interpolated once, when the instance is created, so later parses use
     * the language that was active at construction even though the text is re-parsed on every
     * deserialize call.
     */
    val keyboardFieldsJson = """
        {
            "is_dynamic": false,
            "plural_name": "mouse",
            "relationship": false,
            "fields": {
              "computer": {
                "display_key": "sdp.inventory.detailWS.computerTitle",
                "lookup_entity": "asset_computer",
                "lookup_field": "name",
                "href": "/asset_computers/100000000000040001/mouse/computer",
                "type": "lookup",
                "partial_field": false,
                "list_view": true,
                "display_name": "${getLocalizedString(R.string.computerTitle)}"
              },
              "buttons": {
                "display_key": "sdp.inventory.wsDetailView.hw.mouseButtons",
                "type": "long",
                "partial_field": false,
                "list_view": true,
                "display_name": "${getLocalizedString(R.string.mouse_buttons)}"
              },
              "mouse_type": {
                "display_key": "sdp.inventory.wsDetailView.hw.mouseType",
                "default_value": "-",
                "type": "string",
                "partial_field": false,
                "list_view": true,
                "display_name": "${getLocalizedString(R.string.mouse_type)}"
              },
              "mouse_manufacturer": {
                "display_key": "sdp.inventory.detailWS.mouseMan",
                "default_value": "-",
                "type": "string",
                "partial_field": false,
                "list_view": true,
                "display_name": "${getLocalizedString(R.string.mouse_manufacturer)}"
              },
              "mouse_serial_number": {
                "display_key": "sdp.inventory.detailWS.mouseSN",
                "default_value": "-",
                "type": "string",
                "partial_field": false,
                "list_view": true,
                "display_name": "${getLocalizedString(R.string.mouse_serial_number)}"
              },
              "id": {
                "identifier": true,
                "read_only": true,
                "form_field": false,
                "type": "long",
                "partial_field": false,
                "list_view": true
              }
            },
            "entity": "workstation_mouse",
            "parents": [
              "asset_computer"
            ]
          }
    """.trimIndent()

    /**
     * Unlike the mouse template, this holds only the field map (cost, manufacturer, part_no) with
     * no entity wrapper, because it becomes the product entry's "fields" member directly.
     */
    val productFieldsJson = """
        {
            "cost": {
                "display_key": "sdp.inventory.detailAsset.Cost",
                "default_value": "0.00",
                "type": "double",
                "partial_field": false,
                "list_view": true,
                "display_name": "${getLocalizedString(R.string.cost)}",
                "constraints": {
                    "max_length": "15"
                }
            },
            "manufacturer": {
                "display_key": "sdp.inventory.detailWS.manufacturer",
                "type": "string",
                "partial_field": true,
                "list_view": true,
                "display_name": "${getLocalizedString(R.string.manufacturer)}",
                "constraints": {
                    "max_length": "150"
                }
            },
            "part_no": {
                "display_key": "sdp.admin.product.addproduct.partnumber",
                "type": "string",
                "partial_field": true,
                "list_view": true,
                "display_name": "${getLocalizedString(R.string.part_no)}",
                "constraints": {
                    "max_length": "100"
                }
            }
        }
    """.trimIndent()

    /**
     * Like the product template, this is a bare field map that becomes the loan entry's "fields"
     * member.
     */
    val loanFieldsJson = """
        {
            "loan": {
                "display_key": "sdp.asset.loan",
                "read_only": true,
                "form_field": false,
                "lookup_entity": "asset_loan",
                "lookup_field": "name",
                "href": "/assets/loan/loan",
                "type": "lookup",
                "partial_field": true,
                "list_view": true,
                "display_name": "${getLocalizedString(R.string.loan)}",
                "mandatory": true
            },
            "due_by_time": {
                "display_key": "sdp.inventory.detailAsset.leaseEnd",
                "type": "date",
                "partial_field": true,
                "list_view": true,
                "display_name": "${getLocalizedString(R.string.due_by_time)}",
                "mandatory": true
            },
            "start_time": {
                "display_key": "sdp.inventory.detailAsset.leaseStart",
                "editable": false,
                "form_field": false,
                "type": "date",
                "partial_field": true,
                "list_view": true,
                "display_name": "${getLocalizedString(R.string.start_time)}",
                "mandatory": true
            },
            "loan_id": {
                "display_type": "number",
                "display_key": "sdp.asset.loan.LoanId",
                "read_only": true,
                "form_field": false,
                "type": "sequence_number",
                "partial_field": true,
                "list_view": true,
                "display_name": "${getLocalizedString(R.string.loan_id)}"
            }
        }
    """.trimIndent()
}
