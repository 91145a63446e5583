/*
 * Lets Gson accept a request payload that is either a JSON array or a single object, and always
 * returns a list. read peeks at the next token and hands the parsing to a fresh Gson instance,
 * while write serializes the whole list back as raw JSON.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

/**
 * Reads either a JSON array of requests or a single request object into a list.
 */
class PickUpResponseTypeAdapter : TypeAdapter<List<RequestListResponse.Request>>() {
    override fun read(reader: JsonReader?): List<RequestListResponse.Request> {
        val list = mutableListOf<RequestListResponse.Request>()
        // A null reader gives an empty list instead of an error.
        reader?.let { jsonReader ->
            val token = jsonReader.peek()
            when (token) {
                JsonToken.BEGIN_ARRAY -> {
                    // The TypeToken keeps the generic element type so that Gson builds Request
                    // objects rather than maps.
                    val type = object : TypeToken<List<RequestListResponse.Request>>() {}.type
                    val responseList = Gson().fromJson<List<RequestListResponse.Request>>(jsonReader, type)
                    responseList?.let { list.addAll(it) }
                }

                JsonToken.BEGIN_OBJECT -> {
                    val type = object : TypeToken<RequestListResponse.Request>() {}.type
                    val response = Gson().fromJson<RequestListResponse.Request>(jsonReader, type)
                    // A single object becomes a list with one element.
                    response?.let { list.add(it) }
                }

                else -> {
                }
            }
        }
        // Any other token, such as a JSON null, gives an empty list.
        return list
    }

    override fun write(out: JsonWriter, value: List<RequestListResponse.Request>?) {
        if (value == null) {
            out.nullValue()
        } else {
            val json = Gson().toJson(value)
            out.jsonValue(json)
        }
    }
}
