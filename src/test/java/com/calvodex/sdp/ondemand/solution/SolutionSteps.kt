/*
 * Shared steps for the solution tests: seeding a solution in the server store, reading the titles
 * held by the list's view model, and opening a solution's details from the drawer. openSolution
 * chains the other steps. It starts the dashboard and opens the list, then waits until the title
 * is loaded. It clicks the row at the title's index in the view model's list. Finally, it waits
 * until the details hold that solution and its users are loaded.
 */
package com.calvodex.sdp.ondemand.solution

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.approval.PartSetup
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.solution.model.SolutionListResponse
import com.calvodex.sdp.ondemand.solution.view.SolutionDetailsActivity
import com.calvodex.sdp.ondemand.solution.view.SolutionFragment
import stubs.server.SolutionsHandler

/** Test helper of the solutions jobs: solutions in the stand-in's store, the list from the drawer, a solution's details. */
class SolutionSteps(private val session: AppSession, private val part: PartSetup) {
    /**
     * Each solution gets an HTML body built from its title, and the same last two arguments.
     */
    fun add(title: String) = SolutionsHandler.add(part.store, part.portal, title, "<p>$title, step by step</p>", "Network", "vpn, wifi")

    /**
     * A null list reads as empty; each item is cast to Solution, so an item of another type would
     * throw.
     */
    fun listed(fragment: SolutionFragment) = fragment.viewModel.solutionList.value.orEmpty().map { (it as SolutionListResponse.Solution).title }

    fun openList(dashboard: DashboardActivity) = part.openDrawerItem(dashboard, 2131361925, SolutionFragment::class.java)

    /** From the drawer's list, the details of [title]. */
    fun openSolution(title: String): SolutionDetailsActivity {
        val dashboard = session.startToDashboard()
        val fragment = openList(dashboard)
        session.waitFor("solution listed") { title in listed(fragment) }
        // The row index comes from the view model's list, which the click relies on matching the
        // adapter's order.
        fragment.binding!!.rvSolutionsList.holderAt(listed(fragment).indexOf(title)).itemView.performClick()
        val details = session.open(session.nextStarted(dashboard, "solution details"), SolutionDetailsActivity::class.java)
        session.waitFor("solution loaded") { details.viewModel.solutionDetails.value?.title == title && details.viewModel.usersLoaded.value == true }
        return details
    }

}
