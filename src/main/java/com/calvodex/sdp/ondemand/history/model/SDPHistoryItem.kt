/*
 * Display-ready history entry with the performer's name, optional diff and description text, and
 * the creation time.
 */
package com.calvodex.sdp.ondemand.history.model

import com.calvodex.sdp.ondemand.SDPDateObject

data class SDPHistoryItem(
    val id: String,
    val operationName: String,
    val performedBy: String,
    val diff: CharSequence?,
    val description: CharSequence?,
    val createdTime: SDPDateObject,
)
