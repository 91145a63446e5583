/*
 * Gson type adapter that reads checklist items from a JSON array, a single object or anything
 * else, always returning a list, and writes a list back as a JSON array or null.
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
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistDetailsResponse

class ChecklistItemArrayAdapter :
    TypeAdapter<List<RequestChecklistDetailsResponse.Checklist.ChecklistItems?>?>() {
    override fun read(`in`: JsonReader?): List<RequestChecklistDetailsResponse.Checklist.ChecklistItems?> {
        // The value is parsed into a tree first so its shape can be checked before mapping to
        // items.
        val jsonElement = Gson().fromJson<JsonElement>(`in`, JsonElement::class.java)
        return when {
            jsonElement is JsonArray -> {
                // An array maps straight to the item list, and the elvis fallback turns a null
                // result into an empty list; this fresh Gson ignores the calling Gson's settings.
                Gson().fromJson<List<RequestChecklistDetailsResponse.Checklist.ChecklistItems?>?>(
                    jsonElement,
                    object :
                        TypeToken<List<RequestChecklistDetailsResponse.Checklist.ChecklistItems?>?>() {}.type
                ) ?: emptyList()
            }

            // A lone object becomes a list of size one.
            jsonElement is JsonObject -> {
                val singleObject = Gson().fromJson(
                    jsonElement,
                    RequestChecklistDetailsResponse.Checklist.ChecklistItems::class.java
                )
                listOf(singleObject)
            }

            else -> {
                // JSON null, a string or a number all give an empty list rather than null.
                emptyList()
            }
        }
    }

    override fun write(
        writer: JsonWriter,
        src: List<RequestChecklistDetailsResponse.Checklist.ChecklistItems?>?
    ) {
        // A null list is written as JSON null, which read turns into an empty list, not null.
        if (src == null) {
            writer.nullValue()
            return
        }

        // We'll convert the list of objects back to JSON for serialization
        val gson = Gson()
        // The list is written as a JSON array, so read gets the same shape back.
        gson.toJson(gson.toJsonTree(src), writer)
    }
}
