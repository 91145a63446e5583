/*
 * Turns each value emitted by one of the fragment's observed streams into a UI action or a
 * view-model request, with the branch fixed by the integer type given at construction. Because the
 * class is a function type (Any?) -> Unit, one instance acts as the callback for one stream.
 * invoke runs with the fragment as receiver, so it reads and changes the fragment's viewModel,
 * pagerViewModel, requestId, binding and timer directly. Depending on the type, it opens the work
 * log screen, reports a message, restarts or hides the timer display, updates the pager state, or
 * asks the view model to fetch again.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.conversation.model.NoteDetailsResponse
import com.calvodex.sdp.ondemand.requests.worklog.WorkLogFrom
import com.calvodex.sdp.ondemand.requests.worklog.view.WorkLogActivity
import com.calvodex.sdp.ondemand.utils.MessageReporter
import com.calvodex.sdp.ondemand.utils.SnackBarMessage

// [type] selects which of the fragment's observed events this handler reacts to.
class RequestDetailsEventHandler(val fragment: RequestDetailsFragment, val type: Int) : (Any?) -> Unit {

    override fun invoke(it: Any?): Unit = with(fragment) {
        // Types 0 to 10 each have their own branch. Any other type falls to the last branch, which
        // passes the value on as note details.
        when (type) {
            // The value is cast to Boolean, so this stream must emit a non-null Boolean. True
            // opens the work log screen and false does nothing. Fields of a request that has not
            // loaded yet go into the intent as null extras.
            0 -> if (it as Boolean) {
                val request = viewModel.requestLiveData.value
                val intent = Intent(requireContext(), WorkLogActivity::class.java)
                intent.putExtra("request_id", requestId)
                intent.putExtra("request_display_id", request?.displayKey?.displayValue)
                intent.putExtra("request_type", request?.isServiceRequest)
                intent.putExtra("msp_customer_id", request?.customer?.id)
                intent.putExtra("is_parent_entity_billable", request?.isBillable)
                // The enum is sent as its ordinal, an Int, not as the enum itself.
                intent.putExtra("worklog_from", WorkLogFrom.REQUEST.ordinal)
                startActivity(intent)
            }
            1 -> viewModel.getRequestLatestConversation(requestId)
            2 -> (it as MessageReporter?)?.report(requireContext())
            3 -> {
                val reporter = it as MessageReporter?
                if (reporter is SnackBarMessage)
                    // The snack bar is anchored to a view of the host activity, and the cast
                    // requires that activity to be a RequestDetailActivity.
                    reporter.anchorView = (activity as RequestDetailActivity).findViewById<View>(R.id.anchor_view)
                reporter?.report(requireContext())
            }
            4 -> {
                val worklogTimer = it as RequestTimersResponse.WorklogTimer?
                if (worklogTimer != null) {
                    // The animation is stopped and the old timer cancelled before a new one
                    // starts, so one countdown does not run on top of another.
                    stopTimerIconAnimation()
                    timer?.cancel()
                    startTimer(worklogTimer.startTime.value.toLong())
                } else {
                    stopTimerIconAnimation()
                    timer?.cancel()
                    // A null timer means no running timer, so the timer layout is hidden.
                    binding!!.details.layTimer.isVisible = false
                }
            }
            5 -> {
                val summary = it as RequestSummaryResponse.RequestSummary?
                if (isVisible && isResumed) {
                    val workLogLink = viewModel.links?.links?.firstOrNull { link ->
                        link.name.equals("worklogs", ignoreCase = true) &&
                            link.method.equals("post", ignoreCase = true)
                    }
                    val hasWorkLogAction = workLogLink != null
                    pagerViewModel.pageIndex.value = summary?.worklogTimerCount ?: 0
                    // This is true only when a summary exists, the user's own timer is off, a link
                    // named "worklogs" with method "post" exists (case ignored), and the request
                    // is in progress. For example, myTimerEnabled=false, a link
                    // {"WorkLogs","POST"} and inProgress=true give true.
                    pagerViewModel.workLogToggleEvent.value =
                        summary != null && !summary.myTimerEnabled && hasWorkLogAction &&
                            viewModel.requestLiveData.value?.status?.inProgress == true
                }
            }
            6 -> showToast(it as String, Toast.LENGTH_SHORT)
            // The String value is handed to the view model unchanged.
            7 -> viewModel.getRequestTimers(it as String)
            8 -> viewModel.getRequestDetailsAndSummary(requestId, isSearchEnabled = true)
            9 -> viewModel.getRequestLatestConversation(requestId)
            10 -> viewModel.getRequestSummary(requestId)
            else -> viewModel.updateLatestNoteConversation(it as NoteDetailsResponse?, requestId)
        }
    }
}
