package com.calvodex.sdp.ondemand.task.model

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.calvodex.sdp.ondemand.database.DatabaseHelpers

// Accepts either a single task object or an array of tasks and always yields a list.
class FailedFieldsTaskTypeAdapter : TypeAdapter<List<TaskDetailsResponse.Task>>() {
    override fun read(reader: JsonReader?): List<TaskDetailsResponse.Task> {
        val jsonElement = Gson().fromJson<JsonElement>(reader, JsonElement::class.java)
        // Any element that is neither array nor object, including JSON null, yields an empty list
        // instead of failing.
        return when (jsonElement) {
            is JsonArray -> {
                val type = object : TypeToken<List<TaskDetailsResponse.Task>>() {}.type
                // A null result from the helper is turned into an empty list, so read never
                // returns null.
                DatabaseHelpers.fromJsonElement(jsonElement, type) as List<TaskDetailsResponse.Task>? ?: emptyList()
            }
            is JsonObject -> listOf<TaskDetailsResponse.Task>(
                Gson().fromJson(jsonElement, TaskDetailsResponse.Task::class.java))
            else -> emptyList()
        }
    }

    override fun write(writer: JsonWriter?, value: List<TaskDetailsResponse.Task>?) {
        if (value == null) {
            // A null list is written as JSON null and nothing else is written.
            writer?.nullValue()
            return
        }
        // The list is serialized to a JSON string first and that string is written whole as one value.
        val jsonString = Gson().toJson(value)
        writer?.value(jsonString)
    }
}
