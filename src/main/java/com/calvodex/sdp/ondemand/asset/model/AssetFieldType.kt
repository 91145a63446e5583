/*
 * Field kinds an asset form can hold, from section headers and text inputs to reference and
 * mapping fields.
 */
package com.calvodex.sdp.ondemand.asset.model

enum class AssetFieldType {
    SECTION_HEADER,
    TEXT_SINGLE_LINE,
    TEXT_MULTI_LINE,
    PICK_LIST,
    MULTI_SELECT,
    DATE_TIME,
    NUMBER_INT,
    NUMBER_DECIMAL,
    EMAIL,
    URL,
    CHECK_BOX,
    DECISION_BOX,
    AUTO_NUMBER,
    REFERENCE_ENTITY,
    RADIO_BUTTON,
    CURRENCY,
    PERCENTAGE,
    MAPPING_FIELD
}
