/*
 * Lists the change field keys, in display order, that are read as input data.
 */
package com.calvodex.sdp.ondemand.change

fun getInputDataKeys(): Array<String> = arrayOf("display_id",
    "title", "change_owner", "priority", "change_type", "stage", "status", "emergency",
    "description", "urgency", "approval_status", "workflow", "is_freezed",
    "is_freeze_conflicted"
)
