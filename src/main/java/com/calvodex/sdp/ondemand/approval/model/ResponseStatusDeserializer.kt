package com.calvodex.sdp.ondemand.approval.model

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

/**
 * The result is never null. A single object becomes a one-element list, and null or any other
 * shape becomes an empty list, so callers need no null check.
 */
class ResponseStatusDeserializer : JsonDeserializer<List<ChangeApprovalLinksResponse.ResponseStatus>> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): List<ChangeApprovalLinksResponse.ResponseStatus> {
        val responseStatusList = mutableListOf<ChangeApprovalLinksResponse.ResponseStatus>()

        when (json) {
            is JsonArray -> {
                // If it's a JSON array, add the deserialized list of ResponseStatus
                val type = object : TypeToken<List<ChangeApprovalLinksResponse.ResponseStatus>>() {}.type
                // If the array conversion yields null, it adds nothing instead of failing, so the
                // result stays an empty list.
                responseStatusList.addAll(
                    (Gson().fromJson<List<ChangeApprovalLinksResponse.ResponseStatus>>(json, type) as List<ChangeApprovalLinksResponse.ResponseStatus>?) ?: emptyList()
                )
            }
            is JsonObject -> {
                // If it's a single object, deserialize it and wrap it in a list
                Gson().fromJson(json, ChangeApprovalLinksResponse.ResponseStatus::class.java)?.let { responseStatusList.add(it) }
            }
            is JsonNull -> {
                // Handle a JSON null by returning an empty list
                return emptyList()
            }
            else -> {
                // Handle other cases or return an empty list if not matching any known type
                return emptyList()
            }
        }

        return responseStatusList
    }

}
