/*
 * Builds a tappable span that formats one field change from a history diff and sends the text to
 * the change history util's data provider. With showDetails set, the two-value template gets
 * title, then label with the current value, then label with the previous value, each passed
 * through withPrefix. Otherwise only title and the prefixed current value fill the one-value
 * template.
 */
package com.calvodex.sdp.ondemand.history.utils

import android.app.Application
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.history.model.HistoryListResponse
import com.calvodex.sdp.ondemand.utils.jsonToString
import com.calvodex.sdp.ondemand.utils.withPrefix

class ChangeUpdatedClickableSpan(
    val showDetails: Boolean,
    val application: Application,
    val title: String,
    val label: String,
    val diff: HistoryListResponse.History.Diff,
    val prefix: String,
    val historyUtil: ChangeHistoryUtil
) : ClickableSpan() {
    override fun onClick(widget: View) {
        historyUtil.dataProvider.display(
            if (showDetails) application.getString(
                R.string.template_add_two_quotes,
                title, label,
                diff.currentValue.jsonToString().withPrefix(prefix),
                label, diff.previousValue.jsonToString().withPrefix(prefix)
            ) else application.getString(
                R.string.template_add_one_quotes,
                title, diff.currentValue.jsonToString().withPrefix(prefix)
            )
        )
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // The base class applies the link colour and an underline, so clearing the underline after
        // super keeps the colour and drops the underline.
        ds.isUnderlineText = false
    }
}
