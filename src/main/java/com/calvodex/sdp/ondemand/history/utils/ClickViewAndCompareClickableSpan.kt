/*
 * Builds a tappable span that looks up the diff entry for fieldName in the history record and
 * shows a message through the request util's data provider, with title applied through withPrefix.
 * An unresolved record in detailed mode shows the new value beside the old one. Every other case
 * shows a single state string.
 */
package com.calvodex.sdp.ondemand.history.utils

import android.app.Application
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.database.DatabaseHelpers
import com.calvodex.sdp.ondemand.history.model.HistoryListResponse
import com.calvodex.sdp.ondemand.utils.jsonToString
import com.calvodex.sdp.ondemand.utils.withPrefix

class ClickViewAndCompareClickableSpan(
    val history: HistoryListResponse.History, private val requestUtil: RequestHistoryUtil,
    private val title: String,
    private val fieldName: String,
    private val prefix: String,
    private val showDetails: Boolean,
    private val isResolved: Boolean,
    private val application: Application,
    private val label: String,
    private val fieldValue: String
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Only the first entry whose field matches is used. If there is no diff list or no match,
        // newText stays null, and that null is still passed to withPrefix below.
        val diff = history.diff?.find { it.field == fieldName }
        val newText = if (diff == null) null else {

            val newValue = diff.currentValue.jsonToString().withPrefix(prefix)
            val oldValue = diff.previousValue.jsonToString().withPrefix(prefix)

            // A resolved record skips the comparison even when showDetails is true.
            if (showDetails && !isResolved) {
                application.getString(
                    R.string.template_add_two_quotes,
                    label,
                    fieldValue,
                    newValue,
                    fieldValue,
                    oldValue
                )
            } else {

                // A resolved record takes its state from previousValue, and an unresolved one from
                // currentValue. Both values go through the completed_state transform with no
                // prefix.
                val state = if (isResolved) {
                    DatabaseHelpers.getTransformedString(
                        application,
                        R.string.completed_state,
                        "getString(...)",
                        diff.previousValue.jsonToString()
                    )
                } else {
                    DatabaseHelpers.getTransformedString(
                        application,
                        R.string.completed_state,
                        "getString(...)",
                        diff.currentValue.jsonToString()
                    )
                }
                application.getString(R.string.template_add_one_quotes, label, state)
            }
        }

        requestUtil.dataProvider.display(newText.withPrefix(title))
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
