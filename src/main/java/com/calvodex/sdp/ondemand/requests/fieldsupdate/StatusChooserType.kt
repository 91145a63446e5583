/*
 * Names the modes a status chooser can run in; @Keep keeps the names through code shrinking.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import androidx.annotation.Keep

@Keep
enum class StatusChooserType {
    CLOSE_REQUEST,
    REPLY_REQUEST,
    DEFAULT
}
