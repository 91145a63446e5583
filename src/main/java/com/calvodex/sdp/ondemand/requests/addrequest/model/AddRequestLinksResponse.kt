/*
 * Gson model of a response listing links, each with href, method and name, plus a response_status
 * kept as an unparsed JsonElement.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class AddRequestLinksResponse(
    @SerializedName("_links")
    val links: List<Link>,
    @SerializedName("response_status")
    val responseStatus: JsonElement
) {
    /**
     * nonEditableFields is nullable, so a link may leave the list out.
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
