/*
 * Checks the dashboard widgets against data placed in the server store before the activity starts.
 * The first test adds an announcement and one open request. It then checks the announcement row,
 * the Open Requests count and the approval summary's link to the pending approvals list. The
 * second test taps the pending requests tile and checks that the request list opens and that the
 * filter id is saved in preferences. Each test gets its own DashboardJobs, which is stopped
 * afterwards.
 */
package com.calvodex.sdp.ondemand.dashboard

import android.widget.TextView
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.dashboard.announcement.AnnouncementsWidgetFragment
import com.calvodex.sdp.ondemand.dashboard.requestsummary.RequestSummaryFragment
import com.calvodex.sdp.ondemand.approval.view.PendingApprovalsFragment
import com.calvodex.sdp.ondemand.dashboard.approvalsummary.ApprovalSummaryFragment
import com.calvodex.sdp.ondemand.requests.listing.RequestFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.AnnouncementsHandler
import stubs.server.Json

@RunWith(RobolectricTestRunner::class)
class DashboardWidgetsTest {
    private val jobs = DashboardJobs()

    @After
    fun stop() = jobs.stop()

    @Test
    fun widgetsShowTheServersItemsAndDrillDown() {
        // Added before dashboard() so that the widget's first load already includes it.
        AnnouncementsHandler.add(jobs.store, jobs.portalId, "Printer outage", "Floor 2 printers are down")
        // An open request that is not trashed, which the Open Requests count below shows as "1".
        jobs.create("requests", Json.obj("subject", "VPN broken", "status", Json.obj("name", "Open"), "is_trashed", false))
        val activity = jobs.dashboard()
        val dashboard = jobs.dashboardFragment(activity)

        val announcements = jobs.widget<AnnouncementsWidgetFragment>(dashboard, "announcements")
        // The binding is rebuilt from the widget's root view to reach its list.
        val list = announcements.requireView().let { com.calvodex.sdp.ondemand.databinding.FragmentAnnouncementsBinding.bind(it).rvAnnouncements }
        jobs.awaitItems(list, 1, "announcements widget")
        assertEquals("Printer outage", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.titleText).text.toString())
        // The announcement was added without those details, so its row shows the placeholder texts
        // "No priority" and "Not available".
        assertTrue(jobs.texts(list.findViewHolderForAdapterPosition(0)!!.itemView).containsAll(listOf("No priority", "Not available")))

        val summary = jobs.widget<RequestSummaryFragment>(dashboard, "request_summary")
        val counts = summary.binding!!.recyclerView
        // Waits for all four count rows, then finds the Open Requests row by its label, which does
        // not depend on row order.
        jobs.awaitItems(counts, 4, "request summary counts")
        val open = (0 until counts.adapter!!.itemCount).map { counts.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.labelText).text == "Open Requests" }
        assertEquals("1", open.findViewById<TextView>(R.id.countText).text.toString())

        jobs.widget<ApprovalSummaryFragment>(dashboard, "approval_summary")
        // The approval counts layout lives on the dashboard and is shown once the approval summary
        // has loaded.
        jobs.session.waitFor("approval counts") { dashboard.binding.layApprovalCounts.visibility == android.view.View.VISIBLE }
        dashboard.binding.layRequestApproval.performClick()
        jobs.session.waitFor("pending approvals list") { activity.supportFragmentManager.fragments.any { it is PendingApprovalsFragment } }
    }

    /** The pending requests tile opens the request list on the "my open requests" filter it counts. */
    @Test
    fun pendingRequestsTileOpensTheRequestList() {
        val activity = jobs.dashboard()
        val dashboard = jobs.dashboardFragment(activity)
        // The tile is tapped only once it is clickable and the filter counts have arrived.
        jobs.session.waitFor("pending counts") { dashboard.binding.layPendingReq.isClickable && dashboard.viewModel.requestFilterCounts.value != null }
        dashboard.binding.layPendingReq.performClick()
        jobs.session.waitFor("request list") { activity.supportFragmentManager.fragments.any { it is RequestFragment } }
        // Opening the list stores the chosen filter id in preferences, and this checks that id.
        assertEquals("sdp.requests.viewrequest.myopenrequests", AppDelegate.getInstance().preferenceManager.getPrefRequestFilterId())
    }
}
