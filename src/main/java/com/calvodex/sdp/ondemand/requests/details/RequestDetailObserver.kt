/*
 * Serves as an observer callback for the detail activity, with the mode deciding how each emitted
 * value is read. Mode 0 re-emits the pending request's id on openRequestEvent. Mode 1 shows a
 * MessageReporter. Mode 2 refreshes the status text, worklog badge and menu items for the newly
 * loaded request. Any other mode updates the worklog count badge. The casts throw if a value does
 * not match the type its mode expects.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.view.View
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.MessageReporter
import com.calvodex.sdp.ondemand.utils.PermissionHandler

/**
 * Implementing the function type lets one class back several observers. The expected type of
 * `value` depends on the mode.
 */
class RequestDetailObserver(
    private val activity: RequestDetailActivity,
    private val mode: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                // The value's content is unused, but a null or non-Boolean value throws before the
                // event is set. The pending id must also be non-null.
                value as Boolean
                activity.pagerViewModel.openRequestEvent.setValue(
                    activity.pagerViewModel.pendingState.value?.id!!
                )
            }
            1 -> {
                val reporter = value as MessageReporter
                reporter.report(activity)
            }
            2 -> {
                // if different request is open simply ignore it
                val request = value as RequestListResponse.Request?
                if (request != null) {
                    // An id that is not in requestIds gives -1, which never equals a pager
                    // position, so the update is dropped. For example, with ids [a, b, c] on page
                    // 1 and request c, the index is 2 and the update returns early.
                    val index = activity.pagerViewModel.requestIds.indexOfFirst {
                        it == request.id
                    }
                    if (index != activity.binding.viewPager.currentItem) {
                        return
                    }
                    activity.setStatusText(request.displayKey?.displayValue, request.isServiceRequest)

                    // The badge appears only for technician users whose viewWorklog permission is
                    // true. Otherwise its visibility is left untouched.
                    if (PermissionHandler.isTechnicianUser() && (PermissionHandler.getPermissions()?.userPermissions?.viewWorklog == true)) {
                        activity.binding.worklogCountLayout.root.visibility = View.VISIBLE
                        // The count is read from pageIndex, and a null there shows "0".
                        activity.binding.worklogCountLayout.tvWorklogCount.text =
                            ((activity.pagerViewModel.pageIndex.value as Int?) ?: 0).toString()
                    }
                    activity.updateMenuItems(true)
                } else {
                    // A null request hides the badge, clears the status text and disables the menu
                    // items.
                    activity.binding.worklogCountLayout.root.visibility = View.GONE
                    activity.setStatusText(null, false)
                    activity.updateMenuItems(false)
                }
            }
            else -> {
                // A null count is shown as "0".
                val count = value as Int?
                if( PermissionHandler.isTechnicianUser() && PermissionHandler.getPermissions()?.userPermissions?.viewWorklog == true ) {
                    // The count is applied only while a request is pending. Otherwise it is
                    // dropped.
                    if(activity.pagerViewModel.pendingState.value != null) {
                        activity.binding.worklogCountLayout.root.visibility = View.VISIBLE
                        activity.binding.worklogCountLayout.tvWorklogCount.text =
                            count?.toString() ?: "0"
                    }
                }
            }
        }
    }

}
