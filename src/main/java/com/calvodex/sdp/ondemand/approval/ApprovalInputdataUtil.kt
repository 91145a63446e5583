/*
 * Builds Gson JSON request bodies for listing approval levels, each asking for up to 100 rows
 * starting at index 1.
 */
package com.calvodex.sdp.ondemand.approval

import com.google.gson.Gson

/**
 * Also sorts the rows by level in ascending order and lists the fields the response should carry.
 */
fun getApprovalLevelsListInputWithSort(): String {
    return Gson().toJson(
        mapOf(
            "list_info" to mapOf(
                "start_index" to 1,
                "row_count" to 100,
                "sort_fields" to arrayOf(mapOf("field" to "level", "order" to "asc")),
                "fields_required" to arrayOf("level", "status", "created_time", "created_by", "completed_time", "workflow_instance", "pending_for_workflow_execution", "name", "rule", "rule_value")
            )
        )
    )
}
fun getApprovalLevelsBasicListInput(): String {
    return Gson().toJson(
        mapOf(
            "list_info" to mapOf(
                "start_index" to 1,
                "row_count" to 100
            )
        )
    )
}
