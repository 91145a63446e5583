/*
 * Reads the response_status value of an error body into a list whatever its JSON shape. The value
 * is first parsed to a generic JSON element and then handled by kind: an array is decoded as a
 * list, a lone object becomes a one-entry list, and anything else yields an empty list.
 */
package com.calvodex.sdp.ondemand.apiservice.model

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.calvodex.sdp.ondemand.database.DatabaseHelpers

class ErrorResponseTypeAdapter : TypeAdapter<List<ErrorResponse.ResponseStatus>>() {

    override fun read(reader: JsonReader?): List<ErrorResponse.ResponseStatus> {
        val element = Gson().fromJson<JsonElement>(reader, JsonElement::class.java)
        return when {
            element is JsonArray -> {
                val type = object : TypeToken<List<ErrorResponse.ResponseStatus>>() {}.type
                // A null result from the helper is replaced by an empty list, so this branch never
                // returns null.
                @Suppress("UNCHECKED_CAST")
                (DatabaseHelpers.fromJsonElement(element, type) as List<ErrorResponse.ResponseStatus>?)
                    ?: emptyList()
            }
            element is JsonObject -> {
                listOf(Gson().fromJson(element, ErrorResponse.ResponseStatus::class.java))
            }
            else -> emptyList()
        }
    }

    /**
     * The list is written as a JSON array, the same shape read accepts.
     */
    override fun write(writer: JsonWriter, src: List<ErrorResponse.ResponseStatus>?) {
        if (src == null) {
            writer.nullValue()
            return
        }
        val gson = Gson()
        gson.toJson(gson.toJsonTree(src), writer)
    }
}
