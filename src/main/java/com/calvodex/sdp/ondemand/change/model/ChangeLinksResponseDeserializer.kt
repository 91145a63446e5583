/*
 * Turns a change record's link list into a Permissions object of yes/no flags telling which
 * actions the current user may take. The JSON is first parsed into the nested Links and Link
 * classes. Then hasPermission is called once per flag, asking whether a link with a given HTTP
 * method and name exists. For the "put"/"edit" link it also asks whether a particular field is
 * left off that link's non-editable list.
 */
package com.calvodex.sdp.ondemand.change.model

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.change.model.ChangeLinksResponse.Permissions
import com.calvodex.sdp.ondemand.change.model.ChangeLinksResponseDeserializer.Links.Link
import java.lang.reflect.Type

/**
 * Gson calls this when a Permissions value is read, if the adapter is registered. It reads only
 * the "links" array of the incoming object.
 */
class ChangeLinksResponseDeserializer : JsonDeserializer<Permissions> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Permissions {
        // A new Gson instance parses the element on its own, so this adapter is not called again
        // on the same element. The "id" field is parsed but not used here.
        val linkList = Gson().fromJson(json, Links::class.java).links

        // Permissions takes its flags by position, so each argument must stay in the same order as
        // the constructor's parameters. Reordering or dropping a line silently moves every later
        // flag onto the wrong property.
        return Permissions(
            hasPermission(linkList, "put", "edit", "stage"),
            hasPermission(linkList, "put", "edit", "status"),
            hasPermission(linkList, "put", "edit", "description"),
            hasPermission(linkList, "put", "edit", "description"),
            hasPermission(linkList, "put", "edit", "impact_details_description"),
            hasPermission(linkList, "put", "edit", "impact_details_description"),
            hasPermission(linkList, "put", "edit", "back_out_plan_description"),
            hasPermission(linkList, "put", "edit", "back_out_plan_description"),
            hasPermission(linkList, "put", "edit", "checklist_description"),
            hasPermission(linkList, "put", "edit", "checklist_description"),
            hasPermission(linkList, "put", "edit", "roll_out_plan_description"),
            hasPermission(linkList, "put", "edit", "roll_out_plan_description"),
            hasPermission(linkList, "put", "edit", "release_details_description"),
            hasPermission(linkList, "put", "edit", "release_details_description"),
            hasPermission(linkList, "put", "edit", "review_details_description"),
            hasPermission(linkList, "put", "edit", "review_details_description"),
            hasPermission(linkList, "put", "edit", "uat_details_description"),
            hasPermission(linkList, "put", "edit", "uat_details_description"),
            hasPermission(linkList, "put", "edit", "uat_details_description"),
            hasPermission(linkList, "put", "edit", "uat_details_description"),
            hasPermission(linkList, "put", "edit", "cab_evaluation_attachments"),
            hasPermission(linkList, "put", "edit", "cab_evaluation_attachments"),
            hasPermission(linkList, "put", "edit", "implementation_attachments"),
            hasPermission(linkList, "put", "edit", "implementation_attachments"),
            hasPermission(linkList, "put", "edit", "close_attachments"),
            hasPermission(linkList, "put", "edit", "close_attachments"),
            hasPermission(linkList, "put", "edit", "tasks_submission_add"),
            hasPermission(linkList, "put", "edit", "tasks_planning_add"),
            hasPermission(linkList, "put", "edit", "tasks_cab_evaluation_add"),
            hasPermission(linkList, "put", "edit", "tasks_implementation_add"),
            hasPermission(linkList, "put", "edit", "tasks_uat_add"),
            hasPermission(linkList, "put", "edit", "tasks_release_add"),
            hasPermission(linkList, "put", "edit", "tasks_review_add"),
            hasPermission(linkList, "put", "edit", "tasks_close_add"),
            hasPermission(linkList, "post", "worklogs"),
            hasPermission(linkList, "get", "worklogs"),
            hasPermission(linkList, "post", "tasks"),
            hasPermission(linkList, "get", "tasks"),
            hasPermission(linkList, "get", "conversations"),
            hasPermission(linkList, "get", "initiated_requests"),
            hasPermission(linkList, "get", "initiated_by_requests")
        )
    }

    /**
     * Returns false when no link matches both method and name. With no field key, the match alone
     * grants the permission. With a key, the permission holds unless that key is listed in the
     * link's non_editable_fields. For example, if the "put"/"edit" link has non_editable_fields
     * ["stage"], then "stage" gives false and "status" gives true.
     */
    private fun hasPermission(
        linksList: List<Link>,
        method: String,
        operationName: String,
        nonEditableFieldKey: String? = null
    ): Boolean {
        // Only the first link with this method and name is checked; any later duplicates are
        // ignored. Both comparisons are exact and case-sensitive.
        val linkWithSpecifiedName =
            linksList.find { link -> link.method == method && link.name == operationName }
        if (linkWithSpecifiedName == null) {
            return false
        }

        if (nonEditableFieldKey == null) {
            return true
        }

        // A missing non_editable_fields list (null) counts as every field being editable, so the
        // result is true.
        val isEditable = linkWithSpecifiedName.nonEditableFields
            ?.contains(nonEditableFieldKey)
            ?.not() ?: true

        return isEditable
    }

    /**
     * Gson-mapped form of the response body: the record's id plus its list of action links.
     */
    data class Links(
        @SerializedName("id")
        val id: String,
        @SerializedName("links")
        val links: List<Link>
    ) {
        /**
         * One allowed action on the record: where to send it, which HTTP method to use, and the
         * action name. For the edit action, it can also carry the keys of fields that may not be
         * changed.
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
