/*
 * Lets Gson read a ResponseStatus field that may arrive as either a single JSON object or an
 * array, always producing a list. The deserializer wraps a lone object in a one-item list and
 * parses an array as a list. Null, primitive or unparsable input yields an empty list instead of
 * an exception. Parse failures are recorded as non-fatal crashes. Serialization writes the list
 * with a fresh default Gson and re-parses it into a JsonElement.
 */
package com.calvodex.sdp.ondemand.asset

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.asset.model.AddAssetResponse
import com.zoho.apptics.crash.AppticsNonFatals
import java.lang.reflect.Type

class AddAssetResponseStatusDeserializer : JsonDeserializer<List<AddAssetResponse.ResponseStatus>>,
    JsonSerializer<List<AddAssetResponse.ResponseStatus>> {
    override fun serialize(
        src: List<AddAssetResponse.ResponseStatus>?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A new Gson is used here rather than the context, so any adapters registered on the
        // caller's Gson are not applied.
        return JsonParser.parseString(Gson().toJson(src))
    }

    /**
     * The result is never null; a null json gives an empty list.
     */
    override fun deserialize(
        json: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): List<AddAssetResponse.ResponseStatus> {
        val responseStatusList = arrayListOf<AddAssetResponse.ResponseStatus>()
        json?.let { element ->
            try {
                // A single object {...} becomes a list of one entry, unless Gson returns null for
                // it.
                if (element is JsonObject) {
                    val responseStatus =
                        Gson().fromJson(element, AddAssetResponse.ResponseStatus::class.java) as AddAssetResponse.ResponseStatus?
                    responseStatus?.let {
                        responseStatusList.add(it)
                    }
                } else if (element is JsonArray) {
                    val responseStatusListType =
                        object : TypeToken<List<AddAssetResponse.ResponseStatus>>() {}.type
                    val responseStatusListFromJsonElement =
                        Gson().fromJson(element, responseStatusListType) as List<AddAssetResponse.ResponseStatus>?
                    responseStatusListFromJsonElement?.let {
                        responseStatusList.addAll(it)
                    }
                }
            } catch (e: Exception) {
                // The exception is swallowed after recording, so the caller gets whatever was
                // added before the failure.
                AppticsNonFatals.recordNonFatalException(e)
            }
        }
        return responseStatusList
    }
}
