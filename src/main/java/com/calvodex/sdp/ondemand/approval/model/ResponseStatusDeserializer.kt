package com.calvodex.sdp.ondemand.approval.model

import com.google.gson.Gson as j_2
import com.google.gson.JsonArray as m_2
import com.google.gson.JsonDeserializationContext as n_2
import com.google.gson.JsonDeserializer as o_2
import com.google.gson.JsonElement as p_2
import com.google.gson.JsonNull as r_2
import com.google.gson.JsonObject as s_2
import com.google.gson.reflect.TypeToken as a_2

import java.lang.reflect.Type

/**
 * The result is never null. A single object becomes a one-element list, and null or any other
 * shape becomes an empty list, so callers need no null check.
 */
class ResponseStatusDeserializer : o_2<List<ApprovalsLinksResponse.ResponseStatus>> {
    override fun deserialize(
        json: p_2?,
        typeOfT: Type?,
        context: n_2?
    ): List<ApprovalsLinksResponse.ResponseStatus> {
        val responseStatusList = mutableListOf<ApprovalsLinksResponse.ResponseStatus>()

        when (json) {
            is m_2 -> {
                // If it's a JSON array, add the deserialized list of ResponseStatus
                val type = object : a_2<List<ApprovalsLinksResponse.ResponseStatus>>() {}.type
                // If the array conversion yields null, it adds nothing instead of failing, so the
                // result stays an empty list.
                responseStatusList.addAll(
                    (j_2().fromJson<List<ApprovalsLinksResponse.ResponseStatus>>(json, type) as List<ApprovalsLinksResponse.ResponseStatus>?) ?: emptyList()
                )
            }
            is s_2 -> {
                // If it's a single object, deserialize it and wrap it in a list
                j_2().fromJson(json, ApprovalsLinksResponse.ResponseStatus::class.java)?.let { responseStatusList.add(it) }
            }
            is r_2 -> {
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
