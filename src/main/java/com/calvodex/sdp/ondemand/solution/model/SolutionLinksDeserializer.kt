/*
 * Turns a JSON object's links array into a Permissions value made of four booleans, and serves as
 * Gson's JsonDeserializer for that type. deserialize parses the element into the nested Links
 * model. It then calls hasLink once per permission, each time with a fixed HTTP method and link
 * name. A null element or a missing links array gives false for all four flags.
 */
package com.calvodex.sdp.ondemand.solution.model

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Type

internal class SolutionLinksDeserializer : JsonDeserializer<SolutionLinksResponse.Permissions> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SolutionLinksResponse.Permissions {
        // A JSON null element parses to null here; the safe calls below pass that on to hasLink as
        // a null list.
        val links = Gson().fromJson(json, Links::class.java)
        return SolutionLinksResponse.Permissions(
            canLikeSolution = hasLink(links?.links, "put", "like"),
            canDislIkeSolution = hasLink(links?.links, "put", "dislike"),
            canViewComments = hasLink(links?.links, "get", "comments"),
            canAddComments = hasLink(links?.links, "post", "comments")
        )
    }

    private fun hasLink(links: List<Links.Link>?, method: String, operation: String): Boolean {
        if (links == null) return false
        // Both fields must match exactly and case-sensitively, so {method: "PUT", name: "like"}
        // does not count. Duplicate links change nothing, and an empty list gives false.
        return links.any {
            it.method == method && it.name == operation
        }
    }

    /**
     * Only the links array is read. id and the href and nonEditableFields of each Link are parsed
     * but not used.
     */
    data class Links(
        @SerializedName("id")
        val id: String?,
        @SerializedName("links")
        val links: List<Link>?
    ) {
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
}
