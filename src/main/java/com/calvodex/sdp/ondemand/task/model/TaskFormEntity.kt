/*
 * Holds one entry of a task form as a mutable record. The entry carries its field kind, an
 * optional label, and either a single display text or a list of UDF display values. It stores raw
 * data under a required JSON key, along with description and error state. Nested view settings
 * govern how the entry may be edited.
 */
package com.calvodex.sdp.ondemand.task.model

import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

data class TaskFormEntity(
    var fieldType: FieldType,
    var label: String? = null,
    var displayValue: String? = null,
    var displayValues: ArrayList<RequestListResponse.Request.UdfData>? = null,
    var data: Any? = null,
    var jsonKey: String,
    var href: String? = null,
    var isUdf: Boolean = false,
    var viewProperties: ViewProperties = ViewProperties(),
    var description: String? = null,
    var errorMessage: String? = null,
    var errorEnabled: Boolean = false
) {
    /**
     * Lists every kind a form entry may take, from sections and plain text to numbers, dates, pick
     * lists, attachments and rich text.
     */
    enum class FieldType {
        SECTION,
        OWNER_GROUP_SWITCH,
        ESTIMATED_EFFORT,
        SINGLE_LINE,
        EMAIL,
        PHONE,
        NUMERIC,
        DECIMAL,
        RADIO_Button,
        CHECK_BOX,
        MULTI_LINE,
        DATE_TIME,
        ATTACHMENTS,
        DECISION_BOX,
        PICK_LIST,
        MULTI_SELECT,
        PERCENT,
        CURRENCY,
        URL,
        RTE,
    }

    /**
     * Editing limits for one entry; maxLength defaults to Int.MAX_VALUE and every flag starts
     * false unless set.
     */
    data class ViewProperties(
        var maxLength: Int = Int.MAX_VALUE,
        var errorMessage: String? = null,
        var isClearOptionNeeded: Boolean = false,
        var isMandatory: Boolean = false,
        var isReadOnly: Boolean = false,
        var isSdpObjectPickList: Boolean = false
    )
}
