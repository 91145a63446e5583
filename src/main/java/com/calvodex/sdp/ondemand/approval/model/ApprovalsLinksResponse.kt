/*
 * Models an approval links response parsed with Gson: the "_links" JSON goes through a custom
 * adapter into per-approval Permissions flags instead of default field mapping, and
 * response_status stays a raw JsonElement.
 */
package com.calvodex.sdp.ondemand.approval.model

import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class ApprovalsLinksResponse(
    @SerializedName("_links")
    @JsonAdapter(ChangeApprovalLinksDeserializer::class)
    val links: List<Permissions>,
    @SerializedName("response_status")
    val responseStatus: JsonElement,
) {
    /**
     * One entry per approval, filled by the adapter on links; it has no SerializedName keys.
     */
    data class Permissions (
        val approvalId: String,
        val needMoreInfo: Boolean,
        val showTakeAction: Boolean,
        val showDelegation: Boolean,
        val showRevokeDelegation: Boolean,
        val showDeleteApproval: Boolean,
        val showSendNotification: Boolean,
        val hideDelegatedApproval: Boolean,
    )

    /**
     * Mirrors a raw link entry with explicit JSON keys; links is nullable, so an entry may carry
     * none.
     */
    data class Link(
        @SerializedName("id")
        val id: String,
        @SerializedName("links")
        val links: List<LinkItem>?
    ) {
        /**
         * Gson can leave these non-null Kotlin fields null when keys are missing.
         */
        data class LinkItem(
            @SerializedName("href")
            val href: String,
            @SerializedName("method")
            val method: String,
            @SerializedName("name")
            val name: String,
        )
    }
}
