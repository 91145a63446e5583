/*
 * Holds one section of an approval: a section name, a list of titled fields, and optionally order
 * lines with a currency symbol and two visibility flags that default to false. Each field carries
 * one of five types and may hold its own order lines and a key.
 */
package com.calvodex.sdp.ondemand.utils

import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderDetailsResponse
import java.util.ArrayList

/** An order line of a purchase order shown in an approval (the order details section). */
typealias ApprovalFattItem = PurchaseOrderDetailsResponse.PurchaseOrder.Item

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
        enum class FieldType {
            TEXT,
            RICH_TEXT,
            WEB_URL,
            PHONE,
            EMAIL
        }
    }
}
