/*
 * Enumerates three form events: load, field change and submit.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import androidx.annotation.Keep

@Keep
enum class FafrRuleType {
    ON_FORM_LOAD,
    ON_FIELD_CHANGE,
    ON_FORM_SUBMIT
}
