/*
 * Handles the system back press for DashboardActivity by checking which fragment sits in the
 * fragment container and undoing the innermost state first. A selection is cleared first, then an
 * open search, and only after that does back change screens. The makeRequestAsLandingPage
 * preference decides which screen is home. When it is set, the request list is home, so back there
 * asks for confirmation and back from the dashboard returns to requests. When it is not set, the
 * roles are reversed. The callback is created enabled, so it takes every back press while
 * registered.
 */
package com.calvodex.sdp.ondemand.baseactivity

import androidx.activity.OnBackPressedCallback
import android.widget.ViewFlipper
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.change.listing.view.ChangeListFragment
import com.calvodex.sdp.ondemand.dashboard.DashboardFragment
import com.calvodex.sdp.ondemand.requests.listing.RequestFragment
import com.calvodex.sdp.ondemand.task.TasksListFragment

class DashboardBackPressedCallback(private val activity: DashboardActivity) : OnBackPressedCallback(
    true
) {
    override fun handleOnBackPressed() {
        activity.run {
            val currentFragment = supportFragmentManager.findFragmentById(binding.fragmentContainer.id)
            // True when the request list, not the dashboard, is the landing screen.
            val canExtendDashboard = AppDelegate.getInstance().getRequestPreferences().makeRequestAsLandingPage
            if (currentFragment is RequestFragment) {
                if (currentFragment.tracker.hasSelection()) {
                    currentFragment.tracker.clearSelection()
                } else if (currentFragment.view?.findViewById<ViewFlipper>(R.id.requestViewFlipper)?.displayedChild == 1) {
                    // Child 1 of the flipper is the search view; leave search and show the list again
                    currentFragment.binding!!.searchLayout.clearSearch()
                    currentFragment.binding!!.requestViewFlipper.displayedChild = 0
                    // The fragment's own displayedChild field is reset as well, so it agrees with
                    // the flipper.
                    currentFragment.displayedChild = 0
                } else if (canExtendDashboard) {
                    showConfirmDialog()
                } else {
                    DashboardActivity.showFragment(this, DashboardFragment())
                }
            } else if (currentFragment is DashboardFragment) {
                // The dashboard is home only when requests are not the landing page; otherwise
                // back goes to the request list.
                if (canExtendDashboard) {
                    DashboardActivity.showFragment(this, RequestFragment.newInstance())
                } else {
                    showConfirmDialog()
                }
            } else if (currentFragment is TasksListFragment) {
                // On the task list, an active selection is cleared before leaving the screen.
                if (currentFragment.selectionTracker.hasSelection()) {
                    currentFragment.selectionTracker.clearSelection()
                } else {
                    DashboardActivity.openRequestsOrDashboard(this, canExtendDashboard)
                }
            } else if (currentFragment is ChangeListFragment) {
                // The change list has no selection handling; only an open search is closed before
                // leaving.
                if (currentFragment.view?.findViewById<ViewFlipper>(R.id.changeViewFlipper)?.displayedChild == 1) {
                    // Child 1 of the flipper is the search view; leave search and show the list again
                    currentFragment.binding!!.searchLayout.clearSearch()
                    currentFragment.binding!!.changeViewFlipper.displayedChild = 0
                } else {
                    DashboardActivity.openRequestsOrDashboard(this, canExtendDashboard)
                }
            } else {
                // Any other fragment, or an empty container, hands the choice of screen to
                // openRequestsOrDashboard with the landing flag.
                DashboardActivity.openRequestsOrDashboard(this, canExtendDashboard)
            }
        }
    }
}
