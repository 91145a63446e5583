/*
 * Holds a task's optional display name and an ordered list of fields, each with a title, value,
 * key and optional extra parameters.
 */
package com.calvodex.sdp.ondemand.task.model

import androidx.annotation.Keep

@Keep
data class TaskDetailEntity(
    var displayName: String? = null,
    var fields: ArrayList<FieldData>
) {
    data class FieldData(
        var title: String,
        var value: String,
        var key: String,
        var extraParam: Map<String, Any>? = null
    )
}
