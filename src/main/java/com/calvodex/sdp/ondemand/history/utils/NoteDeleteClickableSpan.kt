/*
 * Builds a tappable span that shows a deleted note. It takes the previous value of the first
 * description diff entry, applies label through withPrefix, and passes it with title through the
 * one-value template to the change history util's data provider.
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

class NoteDeleteClickableSpan(
    val application: Application,
    val title: String,
    val history: HistoryListResponse.History,
    private val label: String,
    val historyUtil: ChangeHistoryUtil
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Reads previousValue, because after a delete the removed text exists only there. Any
        // missing step in the chain yields null rather than an exception.
        val oldNote =
            history.diff?.find { it.field == "description" }?.previousValue?.jsonToString()
        historyUtil.dataProvider.display(
            application.getString(
                R.string.template_add_one_quotes,
                title, oldNote.withPrefix(label)
            )
        )
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
