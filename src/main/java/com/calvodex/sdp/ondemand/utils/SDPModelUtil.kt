/*
 * Turns Gson JSON trees into typed request models and lists, and keeps two fixed arrays of field
 * names. Each converter builds a fresh Gson and passes an anonymous TypeToken subclass so the
 * generic element type survives erasure. serializeNulls only affects writing JSON, so it has no
 * effect on these reads. JSON that does not match the target type makes Gson throw
 * JsonSyntaxException.
 */
package com.calvodex.sdp.ondemand.utils

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestDataItem
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

object SDPModelUtil
{
    // Fourteen field names; Kotlin arrays are mutable, so a caller could overwrite an entry.
    val CATEGORY_FIELDS = arrayOf("category", "group", "impact", "item", "level", "mode", "subcategory", "site", "priority", "technician", "urgency", "service_category", "status", "request_type")

    // Nine time field names, each ending in _time.
    val TIME_FIELDS = arrayOf("created_time", "due_by_time", "first_response_due_by_time", "responded_time", "completed_time", "scheduled_start_time", "scheduled_end_time", "last_updated_time", "resolved_time")

    fun getObjectListValueFromJsonElement(jsonElement: JsonElement): java.util.ArrayList<AddRequestDataItem> {
        val gson = GsonBuilder()
        gson.serializeNulls()
        val gsonPretty = gson.create()
        val valuesType = object : TypeToken<ArrayList<AddRequestDataItem>>() {}.type
        return gsonPretty.fromJson(jsonElement, valuesType)
    }

    fun getObjectListValues(jsonArray: JsonArray): java.util.ArrayList<AddRequestDataItem> {
        val gson = GsonBuilder()
        gson.serializeNulls()
        val gsonPretty = gson.create()
        val valuesType = object : TypeToken<ArrayList<AddRequestDataItem>>() {}.type
        return gsonPretty.fromJson(jsonArray, valuesType)
    }

    // Nullable because Gson returns null here, for example when the element is a JSON null.
    fun getObjectValueFromJsonElement(jsonElement: JsonElement): AddRequestDataItem? {
        val gson = GsonBuilder()
        gson.serializeNulls()
        val gsonPretty = gson.create()
        val valuesType = object : TypeToken<AddRequestDataItem>() {}.type
        return gsonPretty.fromJson(jsonElement, valuesType)
    }

    // Gson's string adapter also reads number and boolean elements as their text, so [1, true]
    // becomes "1" and "true".
    fun getStringListValues(jsonArray: JsonArray): java.util.ArrayList<String> {
        val gson = GsonBuilder()
        gson.serializeNulls()
        val gsonPretty = gson.create()
        val valuesType = object : TypeToken<ArrayList<String>>() {}.type
        return gsonPretty.fromJson(jsonArray, valuesType)
    }

    fun getUdfObjectList(jsonArray: JsonArray): java.util.ArrayList<RequestListResponse.Request.UdfData> {
        val gson = GsonBuilder()
        gson.serializeNulls()
        val gsonPretty = gson.create()
        val valuesType = object : TypeToken<ArrayList<RequestListResponse.Request.UdfData>>() {}.type
        return gsonPretty.fromJson(jsonArray, valuesType)
    }
}
