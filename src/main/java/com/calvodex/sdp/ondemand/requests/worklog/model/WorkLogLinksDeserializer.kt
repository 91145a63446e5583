/*
 * Turns a JSON array of link objects into add, edit and delete flags for worklogs. deserialize
 * parses the array into Link records, then asks hasPermission about each operation by matching a
 * method and an operation name. The three booleans are passed to Permissions by position, so their
 * order must match its constructor.
 */
package com.calvodex.sdp.ondemand.requests.worklog.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.database.DatabaseHelpers
import java.lang.reflect.Type

class WorkLogLinksDeserializer: JsonDeserializer<WorkLogLinksResponse.Permissions> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): WorkLogLinksResponse.Permissions {

        // A null result falls back to an empty list, which makes all three flags false.
        val links = DatabaseHelpers.fromJsonElement<List<Link>>(json, object: TypeToken<List<Link>>() {}.type)
            ?: emptyList()

        // For example, links [{method "post", name "add"}] give add true and edit and delete
        // false; matching is exact and case-sensitive, so "POST" would not count.
        val canAddWorkLog = hasPermission(links, "post", "add")
        val canEditWorkLog = hasPermission(links, "put", "edit")
        val canDeleteWorkLog = hasPermission(links, "delete", "delete")

        return WorkLogLinksResponse.Permissions(canAddWorkLog, canEditWorkLog, canDeleteWorkLog)
    }

    // Granted when a link with the given method and name exists and, if a field key is given, that field is editable.
    private fun hasPermission(
        links: List<Link>,
        method: String,
        operationName: String,
        nonEditableFieldKey: String? = null
    ): Boolean {
        // Only the first link that matches is checked; any later duplicates are ignored.
        val link = links.firstOrNull { it.method == method && it.name == operationName }
        return if (nonEditableFieldKey != null) {
            link != null && !(link.nonEditableFields ?: emptyList()).contains(nonEditableFieldKey)
        } else {
            link != null
        }
    }

    data class Link(
        @SerializedName("href")
        val href: String?,
        @SerializedName("method")
        val method: String?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("non_editable_fields")
        val nonEditableFields: List<Any>?
    )
}
