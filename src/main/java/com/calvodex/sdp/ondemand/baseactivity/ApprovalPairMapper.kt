/*
 * Merges the requests in requestIds into the one picked in the spinner. The spinner text gives a
 * display id, the database maps it to a request id, and that id becomes the merge target.
 */
package com.calvodex.sdp.ondemand.baseactivity

import android.content.DialogInterface
import android.widget.Spinner
import com.calvodex.sdp.ondemand.requests.listing.RequestFragment

class ApprovalPairMapper(private val spinner: Spinner, private val fragment: RequestFragment, private val requestIds: ArrayList<String>, private val activity: DashboardActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        val selectedItem = spinner.selectedItem as String
        // The spinner entries start with the request's display id followed by " -"
        val id = selectedItem.substringBefore(" -")
        // first() throws if no stored request has this display id.
        val requestUiMinuteModel = fragment.requestViewModel.databaseManager!!.requestsDao().getRequestsByDisplayId(id).first()
        val selectedId = requestUiMinuteModel.id
        // This mutates the caller's list so the target is passed only as the target, not among the
        // merged ids.
        requestIds.remove(selectedId)
        activity.requestActionsViewModel.performRequestsBulkMerge(selectedId, requestIds)
    }

}
