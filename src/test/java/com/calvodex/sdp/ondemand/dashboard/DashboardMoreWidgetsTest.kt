/*
 * Checks that the dashboard's SLA-violated, task summary and three my-pending widgets show the
 * server's data, update on refresh and open their lists when tapped. DashboardJobs starts the
 * dashboard and finds each widget, and PartSetup adds requests, tasks and approvals to the same
 * session's store. The test waits for each widget's first load and checks the empty counts. It
 * then adds an overdue request assigned to the signed-in technician, a second request, two tasks
 * and an approval. After a refresh it checks the new counts and lists, then taps through in an
 * order that keeps the approvals heading reachable.
 */
package com.calvodex.sdp.ondemand.dashboard

import android.widget.TextView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.approval.PartSetup
import com.calvodex.sdp.ondemand.approval.view.PendingApprovalsFragment
import com.calvodex.sdp.ondemand.assertApart
import com.calvodex.sdp.ondemand.dashboard.mypending.MyPendingDashboardFragment
import com.calvodex.sdp.ondemand.dashboard.mypendingtasks.MyPendingTasksActivity
import com.calvodex.sdp.ondemand.dashboard.slaviolated.SlaViolatedRequestFragment
import com.calvodex.sdp.ondemand.dashboard.task.TaskSummaryFragment
import com.calvodex.sdp.ondemand.requests.listing.RequestFragment
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The SLA-violated requests, task summary and my pending widgets: loaded from the stand-in's requests, tasks and
 * approvals, each drilling down to its list.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardMoreWidgetsTest {
    /**
     * Owns the app session that every wait, open and store call below goes through; stopped after
     * each test.
     */
    private val jobs = DashboardJobs()
    /**
     * Built on jobs.session, so the data it adds lands in the store the dashboard reads.
     */
    private val part = PartSetup(jobs.session)

    @After
    fun stop() = jobs.stop()

    @Test
    fun widgetsShowCountsAndDrillDown() {
        val activity = jobs.dashboard()
        val dashboard = jobs.dashboardFragment(activity)
        val sla = jobs.widget<SlaViolatedRequestFragment>(dashboard, "SLAViolatedRequests")
        // The container must hold both SLA rows before its texts are read at the first assertion.
        jobs.session.waitFor("SLA rows") { sla.binding!!.container.childCount == 2 }
        val tasks = jobs.widget<TaskSummaryFragment>(dashboard, "task_summary")
        jobs.session.waitFor("task count") { jobs.texts(tasks.binding!!.rootLayout).contains("My Pending Tasks") }
        val requests = jobs.widget<MyPendingDashboardFragment>(dashboard, "my_pending_request")
        val approvals = jobs.widget<MyPendingDashboardFragment>(dashboard, "my_pending_approval")
        val pendingTasks = jobs.widget<MyPendingDashboardFragment>(dashboard, "my_pending_task")
        // All three my-pending fragments must report SUCCESS before seeding, so their first load
        // cannot overwrite the refreshed data.
        jobs.session.waitFor("my pending lists loaded") {
            listOf(requests, approvals, pendingTasks).all { it.viewModel.liveData.value == com.calvodex.sdp.ondemand.apiservice.Status.SUCCESS }
        }
        // Texts come back in layout order as title, count, title, count, and both counts start at
        // zero.
        assertEquals(listOf("Response Time Violated", "0", "Resolution Time Violated", "0"), jobs.texts(sla.binding!!.container))
        // At phone size the SLA rows stand one under the other, each title with room.
        assertApart(*(0..1).map { sla.binding!!.container.getChildAt(it).findViewById<TextView>(R.id.dashboard_title_text) }.toTypedArray())

        // Items the signed-in technician has pending, then a pull to refresh.
        val overdue = part.addRequest("Mail server down")
        // Copies the signed-in user's id and name into a technician object, which makes the
        // request one of "my" pending requests.
        val me = JsonObject().apply { addProperty("id", part.me.get("id").asString); addProperty("name", part.me.get("name").asString) }
        // A due time of 3,600,000 ms, one hour, before now makes the request overdue, which moves
        // the resolution count from 0 to 1.
        val past = JsonObject().apply { addProperty("value", (System.currentTimeMillis() - 3_600_000).toString()) }
        // Writes straight to the store, so the widgets only see the change after the refresh
        // below.
        part.store.update(part.portal, "requests", overdue.get("id").asString, JsonObject().apply { add("technician", me); add("due_by_time", past) })
        part.addRequest("New laptop")
        part.addTask("Order the new monitors")
        part.addTask("Label the network cables")
        // Asks the signed-in user to approve the overdue request, which becomes the single row of
        // the approvals widget.
        part.askMyApproval("requests", overdue.get("id").asString)
        // Reloads the widgets, and the waits below poll until each one shows the new data.
        dashboard.onRefresh()

        jobs.session.waitFor("SLA rows") { jobs.texts(sla.binding!!.container) == listOf("Response Time Violated", "0", "Resolution Time Violated", "1") }

        // The two added tasks make the task summary count read "2".
        jobs.session.waitFor("task count") { tasks.binding!!.rootLayout.findViewById<TextView>(R.id.value_text).text.toString() == "2" }

        jobs.awaitItems(requests.binding!!.rvMyPending, 1, "my pending requests")
        // The one row shows the overdue request's subject and its status text.
        assertEquals(listOf("Mail server down", "Open"), jobs.texts(requests.binding!!.rvMyPending))
        jobs.awaitItems(approvals.binding!!.rvMyPending, 1, "my pending approvals")
        assertEquals("Mail server down", jobs.texts(approvals.binding!!.rvMyPending)[0])
        jobs.awaitItems(pendingTasks.binding!!.rvMyPending, 2, "my pending tasks")
        assertEquals(2, pendingTasks.binding!!.rvMyPending.adapter!!.itemCount)

        // Drill-downs: the task count opens the pending tasks; an SLA row the request list; the approvals heading
        // (kept from before the list replaced the dashboard) the pending approvals.
        (tasks.binding!!.rootLayout.findViewById<TextView>(R.id.value_text).parent as android.view.View).performClick()
        // Tapping the count's parent starts an activity; nextStarted takes that intent and open
        // launches it as MyPendingTasksActivity.
        jobs.session.open(jobs.session.nextStarted(activity, "pending tasks"), MyPendingTasksActivity::class.java)
        val approvalsHeading = approvals.binding!!.tvHeading
        // Child 1 is the second SLA row, Resolution Time Violated.
        sla.binding!!.container.getChildAt(1).performClick()
        jobs.session.waitFor("request list") { activity.supportFragmentManager.fragments.any { it is RequestFragment } }
        approvalsHeading.performClick()
        jobs.session.waitFor("pending approvals list") { activity.supportFragmentManager.fragments.any { it is PendingApprovalsFragment } }
    }
}
