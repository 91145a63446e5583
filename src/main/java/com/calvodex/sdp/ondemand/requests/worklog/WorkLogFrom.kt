/*
 * Lists the three kinds of record a work log can be attached to.
 */
package com.calvodex.sdp.ondemand.requests.worklog

import androidx.annotation.Keep

@Keep
enum class WorkLogFrom {

    REQUEST,
    TASK,
    CHANGE
}
