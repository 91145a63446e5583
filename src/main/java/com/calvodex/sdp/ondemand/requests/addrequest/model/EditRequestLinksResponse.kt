/*
 * Gson model of an edit-links response: "_links" maps to Links, an id plus Link entries that each
 * give an href, method, name and optional non-editable field names.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import android.os.Parcelable
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * responseStatus stays a raw JsonElement that callers must read themselves; only the nested types
 * are Parcelable, so only they can go into a Bundle.
 */
data class EditRequestLinksResponse(
    @SerializedName("_links")
    val links: Links,
    @SerializedName("response_status")
    val responseStatus: JsonElement
) {

    @Parcelize
    data class Links(
        @SerializedName("id")
        val id: String,
        @SerializedName("links")
        val links: List<Link>
    ) : Parcelable {

        @Parcelize
        data class Link(
            @SerializedName("href")
            val href: String,
            @SerializedName("method")
            val method: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("non_editable_fields")
            val nonEditableFields: List<String>?
        ) : Parcelable
    }
}
