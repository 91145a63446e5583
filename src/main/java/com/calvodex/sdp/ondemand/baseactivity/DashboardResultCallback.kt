/*
 * Handles activity results for the dashboard, with an integer kind fixed at construction choosing
 * which launcher the callback serves. Kinds 0 and 1 take a permission result map and need both
 * calendar read and write access; they then set currentAction on the request view model before
 * opening the add or remove event dialog, so later bulk state handling sees that action. Kind 2
 * shows a new DashboardFragment, and any other kind takes an ActivityResult and, on success, shows
 * the request list and opens the returned request's details.
 */
package com.calvodex.sdp.ondemand.baseactivity

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.dashboard.DashboardFragment
import com.calvodex.sdp.ondemand.requests.details.RequestDetailActivity
import com.calvodex.sdp.ondemand.requests.listing.RequestFragment

class DashboardResultCallback(@JvmField val activity: DashboardActivity, @JvmField val kind: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(value: Any?) {
        when (kind) {
            0 -> {
                val result = value as Map<*, *>
                // A missing key or a denial does not equal true, so any refusal leads to the exit
                // dialog; for example, read granted but write denied still shows it.
                if (result["android.permission.READ_CALENDAR"] == true && result["android.permission.WRITE_CALENDAR"] == true) {
                    val currentFragment = activity.supportFragmentManager.findFragmentById(R.id.dashboardFragmentContainerView)
                                // Returns before setting currentAction when the shown fragment is
                                // not a RequestFragment.
                                as? RequestFragment ?: return
                    activity.requestActionsViewModel.currentAction = "add_event"
                    activity.showAddEventDialog(currentFragment)
                } else { activity.showExitDialog() }
            }
            1 -> {
                val result = value as Map<*, *>
                if (result["android.permission.READ_CALENDAR"] == true && result["android.permission.WRITE_CALENDAR"] == true) {
                    val currentFragment = activity.supportFragmentManager.findFragmentById(R.id.dashboardFragmentContainerView)
                                as? RequestFragment ?: return
                    activity.requestActionsViewModel.currentAction = "remove_event"
                    activity.showRemoveEventDialog(currentFragment)
                } else { activity.showExitDialog() }
            }
            2 -> {
                DashboardActivity.showFragment(activity, DashboardFragment())
            }
            else -> {
                val result = value as ActivityResult
                // Any result code other than RESULT_OK does nothing.
                if (result.resultCode == android.app.Activity.RESULT_OK) {
                    DashboardActivity.showFragment(activity, RequestFragment())
                    Intent(activity, RequestDetailActivity::class.java).apply {
                        // With null result data, a null request_id extra is passed on.
                        putExtra("request_id", result.data?.getStringExtra("request_id"))
                        putExtra("is_online_data", true)
                    }.let(activity::startActivity)
                }
            }
        }
    }

}
