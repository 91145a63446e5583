/*
 * Names which kind of record an approval belongs to: request or change.
 */
package com.calvodex.sdp.ondemand.approval.model

import androidx.annotation.Keep

@Keep
enum class ApprovalFrom {
    REQUEST,
    CHANGE
}
