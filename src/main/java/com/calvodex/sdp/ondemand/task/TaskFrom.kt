/*
 * The two sources a task can come from: request or change.
 */
package com.calvodex.sdp.ondemand.task

enum class TaskFrom {
    REQUEST,
    CHANGE
}
