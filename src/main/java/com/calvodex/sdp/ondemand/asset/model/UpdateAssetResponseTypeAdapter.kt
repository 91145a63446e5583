/*
 * Reads and writes the asset update response_status as a list of status records. Reading turns
 * each accepted shape into a list, and writing emits either an array or JSON null.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.calvodex.sdp.ondemand.database.fromJsonElement

class UpdateAssetResponseTypeAdapter : TypeAdapter<List<UpdateAssetResponse.ResponseStatu>>() {
    override fun write(writer: JsonWriter, src: List<UpdateAssetResponse.ResponseStatu>?) {
        if (src == null) {
            writer.nullValue()
        } else {
            // Serializes the list with a fresh Gson and inserts it as raw JSON, so this adapter is
            // not applied again.
            writer.jsonValue(Gson().toJson(src))
        }
    }

    // The response status may arrive either as an array or as a single object.
    override fun read(reader: JsonReader?): List<UpdateAssetResponse.ResponseStatu> {
        val jsonElement: JsonElement? = Gson().fromJson(reader, JsonElement::class.java)
        return if (jsonElement == null) {
            listOf()
        } else {
            // Null input and any primitive value both end as an empty list rather than null, while
            // a single object becomes a one-element list.
            when (jsonElement) {
                is JsonArray -> jsonElement.fromJsonElement<List<UpdateAssetResponse.ResponseStatu>>() ?: listOf()
                is JsonObject -> listOf(jsonElement.let {
                    Gson().fromJson(
                        it,
                        UpdateAssetResponse.ResponseStatu::class.java
                    )
                })
                else -> listOf()
            }
        }
    }
}
