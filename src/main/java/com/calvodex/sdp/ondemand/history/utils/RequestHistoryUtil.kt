package com.calvodex.sdp.ondemand.history.utils

import android.app.Application
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.history.model.HistoryListResponse
import com.calvodex.sdp.ondemand.history.model.SDPHistoryItem
import com.calvodex.sdp.ondemand.utils.getStringOrNull
import com.calvodex.sdp.ondemand.utils.jsonToString

/**
 * Builds the rows of a request's history: the operation is the title, and each changed field
 * becomes a line "field: old -> new", the field named as the request meta info names it. Long
 * text fields (description, resolution) get a "view" link instead, whose tap shows the values
 * through dataProvider.
 */
class RequestHistoryUtil(
    historyDataProvider: HistoryItemDataProvider,
    val requestMetaInfo: Map<String, Any>
) {
    val dataProvider: HistoryItemDataProvider = historyDataProvider

    /** One row per history entry, in the input order; a null list gives no rows. */
    fun buildHistoryItems(
        context: Application,
        histories: List<HistoryListResponse.History>?
    ): List<SDPHistoryItem> = histories.orEmpty().map { history ->
        SDPHistoryItem(
            history.id,
            operationTitle(history.operation),
            history.historyBy.name,
            buildDiff(context, history),
            history.description,
            history.time
        )
    }

    private fun buildDiff(context: Application, history: HistoryListResponse.History): CharSequence? {
        val diffs = history.diff.orEmpty()
        if (diffs.isEmpty()) return null
        val text = SpannableStringBuilder()
        diffs.forEach { diff ->
            if (text.isNotEmpty()) text.append("\n")
            val label = fieldLabel(diff.field)
            val previous = diff.previousValue.jsonToString()
            val current = diff.currentValue.jsonToString()
            if (diff.field.contains("description", ignoreCase = true) || diff.field == "resolution") {
                val view = context.getString(R.string.sdp_view)
                val link = SpannableString(view)
                link.setSpan(
                    ClickViewAndCompareClickableSpan(
                        history, this, context.getString(R.string.sdp_description_diff_title), diff.field, "",
                        !previous.isNullOrEmpty(), diff.field == "resolution", context, label, label
                    ),
                    0, view.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                text.append(label).append(": ").append(link)
            } else if (previous.isNullOrEmpty()) {
                text.append(label).append(": ").append(current.orEmpty())
            } else {
                text.append(label).append(": ").append(previous).append(" \u2192 ").append(current.orEmpty())
            }
        }
        return text
    }

    /** The meta info's display name of the field, or the field key when it has none. */
    private fun fieldLabel(field: String): String = when (val info = requestMetaInfo[field]) {
        is JsonElement -> info.getStringOrNull("display_name")
        is Map<*, *> -> info["display_name"] as? String
        is String -> info
        else -> null
    } ?: field

    /** "UPDATE_FIELD" reads as "Update field". */
    private fun operationTitle(operation: String): String =
        operation.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }
}
