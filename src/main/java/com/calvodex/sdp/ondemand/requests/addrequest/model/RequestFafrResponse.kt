/*
 * Holds the JSON reply that lists form rules, grouped by when they run (on form submit, on form
 * load, on field change), together with paging and search details for the list. Gson fills these
 * classes by matching each @SerializedName key to a field, and @Keep stops code shrinking from
 * removing or renaming them, since Gson finds fields by reflection. Rule actions and criteria
 * values are kept as raw Gson JSON trees, so their exact shape is decided later by whoever reads
 * them, for example by reading an action object as Action.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import androidx.annotation.Keep
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

@Keep
data class RequestFafrResponse(
    @SerializedName("list_info")
    var listInfo: ListInfo,
    var isCustomScriptAvailble: Boolean = false,
    @SerializedName("on_form_submit")
    var onFormSubmitRules: ArrayList<RequestFafr>,
    @SerializedName("on_form_load")
    var onFormLoadRules: ArrayList<RequestFafr>,
    @SerializedName("on_field_change")
    var onFieldChangeRules: ArrayList<RequestFafr>
) {
    /**
     * Paging details for the list; startIndex and rowCount locate this page, and hasMoreRows tells
     * whether a further page exists.
     */
    @Keep
    data class ListInfo(
        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean = false,
        @SerializedName("row_count")
        var rowCount: Int,
        @SerializedName("search_criteria")
        var searchCriteria: ArrayList<SearchCriteria>,
        @SerializedName("sort_field")
        var sortField: String,
        @SerializedName("sort_order")
        var sortOrder: String,
        @SerializedName("start_index")
        var startIndex: Int
    ) {
        /**
         * One filter condition on a field, joined to its neighbours by logicalOperator; children
         * nests further conditions under it.
         */
        @Keep
        data class SearchCriteria(
            @SerializedName("children")
            var children: ArrayList<Children>,
            @SerializedName("condition")
            var condition: String,
            @SerializedName("field")
            var field: String,
            @SerializedName("logical_operator")
            var logicalOperator: String,
            @SerializedName("values")
            var values: ArrayList<String>
        ) {
            @Keep
            data class Children(
                @SerializedName("condition")
                var condition: String,
                @SerializedName("field")
                var field: String,
                @SerializedName("logical_operator")
                var logicalOperator: String,
                @SerializedName("values")
                var values: ArrayList<String>
            )
        }
    }

    /**
     * actions stays a list of raw JsonObject, so its fields are not checked when the reply is
     * parsed; onFieldChange is the only nullable string here and may be absent.
     */
    @Keep
    data class RequestFafr(
        @SerializedName("actions")
        var actions: ArrayList<JsonObject>,
        @SerializedName("applies_to")
        var appliesTo: String,
        @SerializedName("applies_to_all_templates")
        var appliesToAllTemplates: Boolean,
        @SerializedName("created_time")
        var createdTime: CreatedTime,
        @SerializedName("criteria")
        var criteria: ArrayList<Criteria>,
        @SerializedName("description")
        var description: String,
        @SerializedName("event")
        var event: String,
        @SerializedName("execute_on")
        var executeOn: String,
        @SerializedName("id")
        var id: String,
        @SerializedName("is_enabled")
        var isEnabled: Boolean,
        @SerializedName("name")
        var name: String,
        @SerializedName("on_field_change")
        var onFieldChange: String?
    ) {
        /**
         * displayValue is the readable form of the time, and value is kept as the raw string sent
         * in the reply.
         */
        @Keep
        data class CreatedTime(
            @SerializedName("display_value")
            var displayValue: String,
            @SerializedName("value")
            var value: String
        )

        /**
         * values is a raw, nullable JsonArray, so its elements can be strings or objects and a
         * missing key leaves it null.
         */
        @Keep
        data class Criteria(
            @SerializedName("condition")
            var condition: String,
            @SerializedName("field")
            var field: String,
            @SerializedName("logical_operator")
            var logicalOperator: String,
            @SerializedName("values")
            var values: JsonArray?
        ) {
            /**
             * An id and name pair that a criteria value element can be read into.
             */
            @Keep
            data class Value(
                @SerializedName("id")
                var id: String,
                @SerializedName("name")
                var name: String
            )
        }

        /**
         * An action sets a field either from "values", kept as any JsonElement, or from the plain
         * string "value"; each defaults to null when absent.
         */
        data class Action(
            @SerializedName("field")
            var field: String,
            @SerializedName("values")
            var listValues: JsonElement? = null,
            @SerializedName("value")
            var stringValue: String? = null
        ) {

            /**
             * An id and value pair that an element of listValues can be read into.
             */
            data class Values(
                @SerializedName("id")
                var id: String,
                @SerializedName("value")
                var value: String
            )
        }
    }
}
