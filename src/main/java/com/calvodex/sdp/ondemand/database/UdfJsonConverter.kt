package com.calvodex.sdp.ondemand.database

import com.google.gson.Gson
import com.google.gson.JsonElement

object UdfJsonConverter {

    @JvmStatic
    fun convertJStringToJsonElement(value: String): JsonElement {
        // A new Gson is built on every call; malformed input makes Gson throw.
        return Gson().fromJson(value, JsonElementTypeToken().type)
    }

    /**
     * The text stored for a request's user-defined fields; convertJStringToJsonElement reads it
     * back. Absent fields are written as the JSON text "null", like the other JSON columns.
     */
    fun convertJsonElementToString(value: JsonElement?): String = Gson().toJson(value)
}
