/*
 * Turns an approvals links JSON value into a list of per-approval permission flags. It accepts one
 * link object or an array of them, and parses these into Link entries. It then checks each entry's
 * link items for fixed method and name pairs through hasLink, and builds one Permissions per
 * entry. A null value, JSON null or a primitive gives an empty list instead of an error.
 */
package com.calvodex.sdp.ondemand.approval.model

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.database.DatabaseHelpers
import java.lang.reflect.Type

class ChangeApprovalLinksDeserializer : JsonDeserializer<List<ApprovalsLinksResponse.Permissions>> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): List<ApprovalsLinksResponse.Permissions> {

        val approvalLinksList = arrayListOf<ApprovalsLinksResponse.Permissions>()
        if (json == null
            || json is JsonNull
            || json is JsonPrimitive
        ) {
            return approvalLinksList
        } else {
            val links = mutableListOf<ApprovalsLinksResponse.Link>()
            // A single object is wrapped into a one-element list so both JSON shapes share the
            // loop below; it is parsed with a fresh default Gson, not the passed context.
            if (json is JsonObject) {
                val linkObj = Gson().fromJson<ApprovalsLinksResponse.Link>(
                    json,
                    ApprovalsLinksResponse.Link::class.java
                )
                linkObj?.let { links.add(it) }
            } else if (json is JsonArray) {
                // If the helper returns null, the array is treated as having no links.
                val linkList: List<ApprovalsLinksResponse.Link>? = DatabaseHelpers
                    .fromJsonElement(
                        json,
                        object : TypeToken<List<ApprovalsLinksResponse.Link>>() {}.type
                    ) as List<ApprovalsLinksResponse.Link>?

                links.addAll(linkList ?: emptyList())
            }

            // Every parsed link yields exactly one Permissions in input order, even when none of
            // its items match, in which case all flags are false.
            for (link in links) {
                val approvalHasNeedMoreInfo = link.links
                    .let { hasLink(it, "post", "need_more_info") }
                // Take-action shows when either a put approve or a put reject item exists; for
                // example, items holding only put approve still give true.
                val approvalHasReject = link.links
                    .let { hasLink(it, "put", "approve") || hasLink(it, "put", "reject")}
                val approvalHasDelegate = link.links
                    .let { hasLink(it, "put", "delegate") }
                val approvalHasRevokeDelegation = link.links
                    .let { hasLink(it, "put", "revoke_delegation") }
                // A delete item named delete is what enables deleting the approval.
                val approvalHasCancelApproval = link.links
                    .let { hasLink(it, "delete", "delete") }
                val approvalHasReminder = link.links
                    .let { hasLink(it, "put", "send_notification") }
                val approvalHasHideDelegation = link.links
                    .let { hasLink(it, "put", "hide_delegated_approval") }

                val approvalPermissions = ApprovalsLinksResponse.Permissions(
                    approvalId = link.id,
                    needMoreInfo = approvalHasNeedMoreInfo,
                    showTakeAction = approvalHasReject,
                    showDelegation = approvalHasDelegate,
                    showRevokeDelegation = approvalHasRevokeDelegation,
                    showDeleteApproval = approvalHasCancelApproval,
                    showSendNotification = approvalHasReminder,
                    hideDelegatedApproval = approvalHasHideDelegation
                )

                approvalLinksList.add(approvalPermissions)
            }
            return approvalLinksList
        }
    }

    /**
     * Needs an exact, case-sensitive match on both method and name; a null list gives false, and
     * duplicates change nothing since the first match suffices.
     */
    private fun hasLink(links: List<ApprovalsLinksResponse.Link.LinkItem>?, method: String, name: String): Boolean {
        return links?.find {
            it.method == method && it.name == name
        } != null
    }

}
