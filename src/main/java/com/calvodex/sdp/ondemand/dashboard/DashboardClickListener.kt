/*
 * Turns a tap on a dashboard tile into navigation or a dialog, chosen by an integer action code
 * fixed when the listener is built. Each branch reads the owning fragment's view model, its
 * navigation interface or shared singletons at tap time, so the listener holds no state of its
 * own. The request, approval and fallback branches refuse to navigate while the network state is
 * RUNNING and show a toast instead. Codes 0 and 1 open the customer chooser sheet or the portals
 * screen without that check.
 */
package com.calvodex.sdp.ondemand.dashboard

import android.content.Intent
import android.view.View
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.approval.model.ApprovalType
import com.calvodex.sdp.ondemand.msp.CustomerChooserBottomSheetFragment
import com.calvodex.sdp.ondemand.portals.activity.PortalsActivity
import com.calvodex.sdp.ondemand.utils.PermissionHandler

class DashboardClickListener(private val fragment: DashboardFragment, private val actionType: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (actionType) {

            // Permission is checked before network state, so a user without the request tab sees
            // the permission message even during a running load; if the filter counts are null or
            // hold no "My Pending Requests" entry, the tap does nothing and shows nothing.
            2 -> {
                if (!PermissionHandler.hasRequestTab) {
                    fragment.showToast(fragment.getString(R.string.permission_denied_message), 0)
                } else if (fragment.viewModel.networkState.value == NetworkState.RUNNING) {
                    fragment.showToast(fragment.getString(R.string.action_blocked_error), 0)
                } else {
                    fragment
                        .viewModel
                        .totalCountForFilters
                        .value
                        ?.firstOrNull { it.name == "My Pending Requests" }
                        ?.let {
                            // The filter is stored on the app-wide delegate before navigation is
                            // requested; a null internal name is passed as an empty string.
                            AppDelegate.getInstance().setRequestFilter(it.id, it.name, it.internalName ?: "")
                            fragment.iDashBoardInterface.navigateToAssets()
                        }
                }
            }

            3 -> {
                if (fragment.viewModel.networkState.value == NetworkState.RUNNING) {
                    fragment.showToast(fragment.getString(R.string.action_blocked_error), 0)
                } else fragment.iDashBoardInterface.navigateToApprovals(
                    ApprovalType.ALL_APPROVAL
                )
            }

            0 -> {
                fragment.apply {
                    val chooserTag = "customer_bottom_sheet_tag"
                    val activeFragment =
                        childFragmentManager.findFragmentByTag(chooserTag)
                    // The tag lookup keeps repeated taps from stacking a second sheet; a fragment
                    // found under the tag but no longer added is ignored and a new sheet is shown.
                    if (activeFragment == null || !activeFragment.isAdded) {
                        val customerChooserBottomSheetFragment =
                            CustomerChooserBottomSheetFragment.newInstance(null, true)
                        customerChooserBottomSheetFragment.show(childFragmentManager, chooserTag)
                    }
                }
            }

            1 -> {
                fragment.startActivity(Intent(fragment.requireActivity(), PortalsActivity::class.java))
            }

            else -> {
                // Any code other than 0 to 3 ends here and opens tasks.
                if (fragment.viewModel.networkState.value == NetworkState.RUNNING) {
                    fragment.showToast(fragment.getString(R.string.action_blocked_error), 0)
                } else {
                    fragment.iDashBoardInterface.navigateToTasks()
                }
            }
        }
    }
}
