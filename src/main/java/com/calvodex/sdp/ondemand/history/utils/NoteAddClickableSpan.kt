/*
 * Builds a tappable span that shows a newly added note. It takes the current value of the first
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

class NoteAddClickableSpan(
    val application: Application,
    val title: String,
    val history: HistoryListResponse.History,
    val label: String,
    val historyUtil: ChangeHistoryUtil
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // A missing diff list, no description entry or a null current value each leave newNote
        // null rather than throwing.
        val newNote = history.diff?.find { it.field == "description" }?.currentValue?.jsonToString()
        historyUtil.dataProvider.display(
            application.getString(
                R.string.template_add_one_quotes,
                title, newNote.withPrefix(label)
            )
        )
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
