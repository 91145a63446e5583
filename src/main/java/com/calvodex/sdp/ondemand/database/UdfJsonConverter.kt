package com.calvodex.sdp.ondemand.database

import com.google.gson.Gson
import com.google.gson.JsonElement

object UdfJsonConverter {

    @JvmStatic
    fun convertJStringToJsonElement(value: String): JsonElement {
        // A new Gson is built on every call; malformed input makes Gson throw.
        return Gson().fromJson(value, JsonElementTypeToken().type)
    }
}
