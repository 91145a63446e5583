/*
 * Turns the field value of an error message into a list of strings, whatever JSON kind it holds.
 * The value is parsed to a generic element and mapped by kind: an array keeps its strings, any
 * other value becomes one text entry, and null or blank input yields an empty list.
 */
package com.calvodex.sdp.ondemand.apiservice.model

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class FailedFieldsListTypeAdapter : TypeAdapter<List<String>>() {

    override fun read(reader: JsonReader?): List<String> {
        val element = Gson().fromJson<JsonElement>(reader, JsonElement::class.java)
        return when {
            element == null -> emptyList()
            element is JsonArray -> {
                val type = object : TypeToken<List<String>>() {}.type
                Gson().fromJson<List<String>>(element, type)!!
            }
            element is JsonObject -> {
                listOf(element.toString())
            }
            element is JsonPrimitive -> {
                // For example, "name" gives [name], a blank string gives an empty list, and the
                // number 5 gives ["5"].
                if (element.isString) {
                    if (element.asString.isNotBlank()) listOf(element.asString)
                    else emptyList()
                } else {
                    listOf(element.toString())
                }
            }
            else -> emptyList()
        }
    }

    override fun write(writer: JsonWriter, src: List<String>?) {
        if (src == null) {
            writer.nullValue()
            return
        }
        // The list is written as one JSON string holding the array's text, not as a JSON array.
        writer.value(Gson().toJson(src))
    }
}
