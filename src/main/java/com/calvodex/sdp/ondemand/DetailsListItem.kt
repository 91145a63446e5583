/*
 * One label/value row for a details list; flags mark title or rich-text rows.
 */
package com.calvodex.sdp.ondemand

data class DetailsListItem(
    val fieldName: String,
    val fieldValue: String?,
    val isTitleViewItem: Boolean = false,
    val isRichTextContent: Boolean = false
)
