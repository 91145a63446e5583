package com.calvodex.sdp.ondemand.asset.fentetro.view

import com.google.android.material.textfield.TextInputLayout
import com.calvodex.sdp.ondemand.R

private const val REQUIRED_MARK = " *"

/**
 * Marks the audit form field as required (a trailing asterisk on its hint) or as optional again; an
 * optional field also drops any error shown for it.
 */
fun TextInputLayout.setRequired(required: Boolean) {
    val plainHint = hint?.toString()?.removeSuffix(REQUIRED_MARK).orEmpty()
    hint = if (required) plainHint + REQUIRED_MARK else plainHint
    if (!required) {
        error = null
    }
}

/**
 * Shows the "field required" error on the audit form field.
 */
fun TextInputLayout.showRequiredError() {
    error = context.getString(R.string.field_required_error)
}
