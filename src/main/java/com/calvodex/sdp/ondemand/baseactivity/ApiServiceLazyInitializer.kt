/*
 * Handles a confirmation dialog click by acting on the requests currently selected in the listing
 * fragment. The action depends on actionType: 0 bulk-deletes, 1 adds to the calendar, and any
 * other value removes from the calendar. Each branch dismisses the dialog, copies the tracker's
 * selected ids into an ArrayList and hands them to the activity's requestActionsViewModel.
 */
package com.calvodex.sdp.ondemand.baseactivity

import android.content.DialogInterface
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncUtil
import com.calvodex.sdp.ondemand.requests.listing.RequestFragment

class ApiServiceLazyInitializer(
    private val activity: DashboardActivity,
    private val fragment: RequestFragment,
    private val actionType: Int
) : DialogInterface.OnClickListener {

    // Defaults to the delete action
    constructor(fragment: RequestFragment, activity: DashboardActivity) : this(
        activity,
        fragment,
        0
    )

    /**
     * The clicked button index is ignored. Each branch closes the dialog first, so it closes even
     * when the permission check fails.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (actionType) {
            0 -> {
                dialog.dismiss()
                val requestIdToBeDeletedArray = ArrayList<String>()
                fragment.tracker.selection.toCollection(requestIdToBeDeletedArray)
                // The flag is true only when the app-wide filter name is exactly "trash". It is
                // passed to the bulk delete alongside the ids.
                val isTrashListing = AppDelegate.getInstance().requestFilterName == "trash"

                activity.requestActionsViewModel.performRequestsBulkDelete(requestIdToBeDeletedArray, isTrashListing)
            }

            1 -> {
                dialog.dismiss()

                // Without calendar permission the selection is not read and the view model is not
                // called; only the message is shown.
                if (CalendarSyncUtil.hasCalendarPermission(activity)) {
                    val selectedRequestIdArray = ArrayList<String>()
                    fragment.tracker.selection.toCollection(selectedRequestIdArray)
                    // The ids are resolved to request objects through the fragment, because the
                    // calendar calls take requests rather than ids.
                    val selectedRequests = fragment.getRequestsByIds(selectedRequestIdArray)
                    activity.requestActionsViewModel.addRequestsToCalendar(selectedRequests)
                } else {
                    activity.showMessage(activity.getString(R.string.calendar_permission_not_allowed), 0)
                }

            }


            else -> {
                dialog.dismiss()

                if (CalendarSyncUtil.hasCalendarPermission(activity)) {
                    val selectedRequestIdArray = ArrayList<String>()
                    fragment.tracker.selection.toCollection(selectedRequestIdArray)
                    val selectedRequests = fragment.getRequestsByIds(selectedRequestIdArray)
                    activity.requestActionsViewModel.removeRequestsFromCalendar(selectedRequests)
                } else {
                    activity.showMessage(activity.getString(R.string.calendar_permission_not_allowed), 0)
                }

            }
        }

    }
}
