/*
 * Handles taps on the request detail screen, with the mode fixed at construction choosing one of
 * three actions. Mode 0 opens the worklog timer for the request held in the view model's
 * pendingState. Mode 1 ends the view model's subscriptions and goes back. Every other mode opens
 * the modules bottom sheet. Modes 0 and the sheet branch both stop with a snackbar on the fab when
 * pendingState holds no request.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.database.DatabaseHelpers
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.worklog.view.WorklogTimerActivity

/**
 * The activity supplies the view model, binding and fragment manager, so a listener is only valid
 * while that activity is alive.
 */
class RequestDetailActivityClickListener(private val activity: RequestDetailActivity, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val request = activity.pagerViewModel.pendingState.value
                // A missing pending request is reported as lacking edit permission, and nothing is
                // launched.
                if (request == null) {
                    activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_permission_to_edit_request))
                    return
                }
                // Only an explicit false blocks the timer. A null status or a null inProgress lets
                // it open.
                if (request.status?.inProgress == false) {
                    activity.showSnackBar(activity.binding.fab, activity.getString(R.string.request_closed_cannot_edit))
                    return
                }
                val intent = Intent(activity, WorklogTimerActivity::class.java)
                // The timer screen receives the request's id under the "request_id" extra.
                intent.putExtra("request_id", request.id)
                activity.startActivity(intent)
            }
            1 -> {
                // The subscriptions are cleared and disposed before leaving, so none is left
                // running through this exit path.
                activity.pagerViewModel.disposables.clear()
                activity.pagerViewModel.disposables.dispose()
                activity.onBackPressed()
            }
            else -> {
                // Looking up the "ModulesBottomSheet" tag keeps a second tap from stacking another
                // sheet while one is attached.
                if (activity.supportFragmentManager.findFragmentByTag("ModulesBottomSheet") !is ModulesBottomSheetFragment) {
                    val request = activity.pagerViewModel.pendingState.value
                    if (request == null) {
                        activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_permission_to_edit_request))
                        return
                    }
                    val moduleBottomSheetFragment = ModulesBottomSheetFragment()
                    val arguments = Bundle()
                    // The id comes from requestIds at the pager's current page, while the display
                    // id and service flag come from the pending request.
                    val id: String? = activity.pagerViewModel.requestIds[activity.binding.viewPager.currentItem]
                    arguments.putString("request_id", id)
                    arguments.putString("request_display_id", request.displayKey?.displayValue)
                    arguments.putBoolean("is_service_request", request.isServiceRequest)
                    arguments.putParcelable("links", activity.pagerViewModel.links)
                    moduleBottomSheetFragment.arguments = arguments
                    moduleBottomSheetFragment.show(activity.supportFragmentManager, "ModulesBottomSheet")
                }

            }
        }
    }
}
