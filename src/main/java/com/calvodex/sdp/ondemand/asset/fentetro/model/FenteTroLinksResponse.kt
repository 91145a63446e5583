/*
 * Gson model for a reply whose "_links" object holds an id and a list of links. Each link gives an
 * href, an HTTP method, a name and optional non-editable field names; response_status stays raw
 * JSON.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class FenteTroLinksResponse(
    @SerializedName("_links")
    val links: Links,
    @SerializedName("response_status")
    val responseStatus: JsonElement
) {
    data class Links(
        @SerializedName("id")
        val id: String,
        @SerializedName("links")
        val links: List<Link>
    ) {
        /**
         * Only nonEditableFields is declared nullable, so callers must handle null when the key is
         * absent.
         */
        data class Link(
            @SerializedName("href")
            val href: String,
            @SerializedName("method")
            val method: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("non_editable_fields")
            val nonEditableFields: List<String>?
        )
    }
}
