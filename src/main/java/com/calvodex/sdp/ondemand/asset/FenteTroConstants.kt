/*
 * Holds a fixed, mutable list of asset field keys, exposed through @JvmField as a static field for
 * Java callers.
 */
package com.calvodex.sdp.ondemand.asset

object FenteTroConstants {
    @JvmField
    val auditFields = arrayListOf(
        "name", "asset_identifier_field",
        "asset_identifier_value", "product_type", "product", "asset_state", "user", "used_by_asset",
        "department", "site", "comments", "retain_user_site"
    )
}
