/*
 * Routes a one-argument callback to one of several screens, picking the behavior by the integer
 * caseId and casting both target and the argument to the types that case expects. Each numbered
 * case does its UI work and returns Unit, except case 8, which returns a Throwable copy or null.
 * Any unlisted caseId ignores the argument and returns target cast to a serializer. A caseId
 * paired with the wrong target or argument type fails with a ClassCastException only when the
 * callback runs.
 */
package com.calvodex.sdp.ondemand.requests.resolution

import androidx.core.view.isVisible

import app.ui.longclick.CopyOnLongClickListener

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.requests.templates.view.PostedUiTask
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse
import com.calvodex.sdp.ondemand.requests.worklog.view.WorkLogActivity
import com.calvodex.sdp.ondemand.requests.worklog.view.WorklogTimerActivity
import com.calvodex.sdp.ondemand.requests.task.RequestTaskListActivity
import com.calvodex.sdp.ondemand.solution.view.FilterChooserBottomSheet
import com.calvodex.sdp.ondemand.solution.view.SolutionCommentActivity
import com.calvodex.sdp.ondemand.task.activity.TaskDetailActivity
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.SDPWebViewClient


import kotlinx.serialization.KSerializer

class ResolutionCallbackDispatcher(
    val target: Any,
    val caseId: Int,
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? { return when (caseId) {
        0 -> {
            val resolutionDetail = p1 as String?
            val fragment = target as ResolutionFragment
            // Null, empty and whitespace-only text all count as no resolution and show the
            // empty-state layout.
            if (resolutionDetail.isNullOrBlank()) {
                // binding is force-unwrapped, so this case throws if it runs while the fragment's
                // binding is null.
                fragment.binding!!.cardView.isVisible = false
                fragment.binding!!.emptyMessage.root.isVisible = true
                val noResolutionAttachedLayout = fragment.binding!!.emptyMessage
                noResolutionAttachedLayout.icon.setImageResource(R.drawable.ic_no_resolutions)
                // The empty-state wording depends on whether the view model marks the resolution
                // as saved.
                if (fragment.viewModel.value.isResolutionSaved){
                    noResolutionAttachedLayout.message.text = fragment.getString(R.string.no_resolution_error_message)
                }else {
                    noResolutionAttachedLayout.message.text = fragment.getString(R.string.no_resolution_error_message_default)
                }

            } else {
                fragment.binding!!.cardView.isVisible = true
                fragment.binding!!.emptyMessage.root.isVisible = false
                // The domain URL and the resolution HTML are positional format arguments, so their
                // order must match the template's placeholders.
                val freshDescription: String = String.format(
                    fragment.getString(R.string.style_base_html_message_for_webview),
                    (fragment.requireActivity().application as AppDelegate).getDomainUrl(),
                    resolutionDetail
                )

                // The base URL passed here is null, and the domain reaches the page only through
                // the formatted template.
                fragment.binding!!.webView.loadDataWithBaseURL(
                    null,
                    freshDescription,
                    "text/html",
                    "UTF-8",
                    null
                )

            }
            Unit
        }
        1 -> {
            val taskList = p1 as List<Nothing>
            (target as RequestTaskListActivity).taskListAdapter.submitList(taskList)
            Unit
        }
        2 -> {
            val worklog = p1 as WorklogResponse.Worklog
            (target as WorkLogActivity).openEditWorklog(worklog)
            Unit
        }
        3 -> {
            val worklogTimerList = p1 as List<com.calvodex.sdp.ondemand.requests.details.RequestTimersResponse.WorklogTimer>
            val activity = target as WorklogTimerActivity
            // The second argument is handed to the adapter with the new list, tying a follow-up
            // task on this activity to the submission.
            activity.timerAdapter.submitList(worklogTimerList, PostedUiTask(activity, 2))
            Unit
        }
        4 -> {
            // A null or non-Int argument throws here, before any filter callback runs.
            val filterId = p1 as Int
            val sheet = target as FilterChooserBottomSheet
            // Asset filters report "null" as the value, as the sheet's own click does; the callback
            // may be null, and the sheet is dismissed in every case.
            if (sheet.filterType == "asset_acknowledgment_filter" || sheet.filterType == "asset_acknowledgment_search_filter" || sheet.filterType == "audited_assets_search_filter") {
                sheet.onFilterSelected?.invoke(filterId, "null")
            } else {
                sheet.onFilterSelected?.invoke(filterId, sheet.filterType)
            }
            sheet.dismiss()
            Unit
        }
        5 -> {
            val commentList = p1 as List<Nothing>
            val activity = target as SolutionCommentActivity
            // Same pattern as the timer list, with a different task number for the comment screen.
            activity.solutionCommentsListAdapter.submitList(commentList, PostedUiTask(activity, 3))
            Unit
        }
        8 -> {
            val copyFunction = target as (Throwable) -> Any?
            val exception = p1 as Throwable
            // The copy is accepted only when it keeps the original message
            runCatching {
                // Any exception from the copy function, or a result that is not a Throwable, is
                // caught by runCatching and yields null.
                val copy = copyFunction(exception) as Throwable
                // A copy whose message equals the source's toString() is also accepted, for
                // example "java.io.IOException: timeout" for an IOException with message
                // "timeout".
                if (exception.message != copy.message && copy.message != exception.toString()) null else copy
            }.getOrNull()
        }
        else -> (target as KSerializer<*>)
    } }
}
