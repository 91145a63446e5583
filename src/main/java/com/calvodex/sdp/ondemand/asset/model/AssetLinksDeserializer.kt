/*
 * Turns the "_links" JSON of an asset into three permission flags. deserialize parses the "links"
 * array into Link entries and asks hasPermission about each flag. A missing array gives an empty
 * list, so every flag is false.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.utils.getJsonProperty
import java.lang.reflect.Type

internal class AssetLinksDeserializer : JsonDeserializer<AssetLinksResponse.Links> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): AssetLinksResponse.Links {
        // TypeToken keeps the generic List<Link> type that erasure would otherwise lose.
        val linksListType = object : TypeToken<List<Link>>() {}.type
        // A fresh Gson is used, not the context, so adapters registered on the outer Gson do not
        // apply to Link.
        val links: List<Link> = json?.getJsonProperty("links")?.let { element ->
            Gson().fromJson(element, linksListType)
        } ?: emptyList()
        // Both attachment flags run the same check. Example: one put/edit link whose
        // non_editable_fields lists "attachments" gives canEditAsset true and both attachment
        // flags false.
        return AssetLinksResponse.Links(
            canAddAttachments = hasPermission(
                links,
                "put",
                "edit",
                "attachments"
            ),
            canDeleteAttachments = hasPermission(
                links,
                "put",
                "edit",
                "attachments"
            ),
            canEditAsset = hasPermission(links, "put", "edit")
        )
    }

    private fun hasPermission(
        links: List<Link>,
        method: String,
        operationName: String,
        nonEditableFieldKey: String? = null
    ): Boolean {
        // Only the first link with the exact method and name counts.
        val targetLink = links.find { it.method == method && it.name == operationName }
        // With a key, the flag needs the link and the key absent from its list; a null list counts
        // as empty. Without a key, the link alone suffices.
        return nonEditableFieldKey?.let {
            targetLink != null && it !in targetLink.nonEditableFields.orEmpty()
        } ?: (targetLink != null)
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
