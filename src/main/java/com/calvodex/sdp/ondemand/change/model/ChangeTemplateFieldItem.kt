/*
 * One field entry of a change template: a key, a name, an optional value and a FieldType that
 * picks one of five kinds.
 */
package com.calvodex.sdp.ondemand.change.model

class ChangeTemplateFieldItem(
    val fieldKey: String,
    val fieldName: String,
    val fieldValue: String?,
    val fieldType: FieldType
) {
    enum class FieldType {
        SECTION_HEADER,
        LIST_ITEM_PROPERTY,
        LIST_ITEM_LINKIFY_PROPERTY,
        LIST_ITEM_RICH_TEXT,
        ATTACHMENT_SECTION
    }
}
