/*
 * Gson model for a change's approval-links reply. The _links and response_status fields are each
 * built by a custom adapter named on the field, so their element types come from those adapters
 * rather than from default field mapping. The nested Link, LinkDetail and ResponseStatus types
 * carry JSON key names, while Permissions has none.
 */
package com.calvodex.sdp.ondemand.approval.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class ChangeApprovalLinksResponse(

    @SerializedName("_links")
    @JsonAdapter(ChangeApprovalLinksDeserializer::class)
    val links: List<ApprovalsLinksResponse.Permissions>,

    @SerializedName("response_status")
    @JsonAdapter(ResponseStatusDeserializer::class)
    val responseStatus: List<ResponseStatus>
) {
    /**
     * One link entry keyed by id; links is declared nullable, so code reading it must handle a
     * missing array.
     */
    data class Link(

        @SerializedName("id")
        val id: String,

        @SerializedName("links")
        val links: List<LinkDetail>?
    ) {
        data class LinkDetail(

            @SerializedName("href")
            val href: String,

            @SerializedName("method")
            val method: String,

            @SerializedName("name")
            val name: String
        )
    }

    data class ResponseStatus(

        @SerializedName("id")
        val id: String,

        @SerializedName("status")
        val status: String,

        @SerializedName("status_code")
        val statusCode: Int
    )

    /**
     * Flattened per-approval flags, without the need-more-info flag; it has no SerializedName
     * keys, so Gson never maps it directly. The links above are the deserializer's
     * ApprovalsLinksResponse.Permissions.
     */
    data class Permissions(
        val approvalId: String,
        val showTakeAction: Boolean,
        val showDelegation: Boolean,
        val showRevokeDelegation: Boolean,
        val showDeleteApproval: Boolean,
        val showSendNotification: Boolean,
        val hideDelegatedApproval: Boolean
    )
}
