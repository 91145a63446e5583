package com.calvodex.sdp.ondemand.utils

import java.util.ArrayList

/**
 * Holds one display section; sectionName and fields may be null, and items, currencySymbol and the
 * two visibility flags default to empty or off when not supplied.
 */
data class ApprovalProperties(
    val sectionName: String?,
    val fields: ArrayList<ApprovalPropertiesListItem>?,
    val items: ArrayList<ApprovalFattItem>? = null,
    val currencySymbol: String? = null,
    val isGLCodeVisible: Boolean = false,
    val isCostCenterVisible: Boolean = false
) {
    data class ApprovalPropertiesListItem(
        val title: String?,
        val value: String?,
        val fieldType: FieldType,
        val values: ArrayList<ApprovalFattItem>? = null,
        val fieldKey: String? = null
    ) {
        /**
         * Tells the caller how to render value, for example as a link, phone number or email.
         */
        enum class FieldType {
            TEXT,
            RICH_TEXT,
            WEB_URL,
            PHONE,
            EMAIL
        }
    }
}
