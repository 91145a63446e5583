/*
 * Builds a tappable span that shows an edit to the description note through the change history
 * util's data provider. With showDetails set, the two-value template gets the literal field name
 * "description" beside both the current and previous values, each with label applied through
 * withPrefix. Otherwise only the current value is shown.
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

class NoteEditClickableSpan(
    private val history: HistoryListResponse.History,
    val showDetails: Boolean,
    val application: Application,
    val title: String,
    val label: String,
    val historyUtil: ChangeHistoryUtil,
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Unlike the add and delete spans, a missing description entry returns early, so the tap
        // displays nothing.
        val diff = history.diff?.find { it.field == "description" } ?: return
        historyUtil.dataProvider.display(
            if (showDetails) application.getString(
                R.string.template_add_two_quotes,
                title, "description", diff.currentValue.jsonToString().withPrefix(label),
                "description", diff.previousValue.jsonToString().withPrefix(label)
            ) else application.getString(
                R.string.template_add_one_quotes,
                title, diff.currentValue.jsonToString().withPrefix(label)
            )
        )
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
