/*
 * Mutable per-field state for a bulk state change: values, flags and an error message.
 */
package com.calvodex.sdp.ondemand.asset.model

data class BulkActionModifyStateData(
    var selectedValue: String?,
    var defaultValue: Any?,
    var isReadOnly: Boolean,
    var isMandatory: Boolean,
    var isVisible: Boolean,
    var errorMessage: String?
)
