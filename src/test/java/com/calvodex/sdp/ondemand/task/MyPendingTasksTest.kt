/*
 * Checks that the dashboard's pending tasks screen lists only the user's open tasks and can close
 * a selected one. Two tasks are stored and one is then given a Closed status, so only the other
 * should appear. The screen is reached from the dashboard fragment's pending-task tile. A task is
 * selected through the tracker, the close button brings up a confirmation dialog, and after
 * confirming the test waits for the list to drop the task and checks its stored status.
 */
package com.calvodex.sdp.ondemand.task

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.approval.PartSetup
import com.calvodex.sdp.ondemand.dashboard.DashboardFragment
import com.calvodex.sdp.ondemand.dashboard.mypendingtasks.MyPendingTasksActivity
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The dashboard's pending tasks: the signed-in technician's open tasks. Its own class (its own JVM):
 * the list asks for the user's id from the permissions the sign-in loaded.
 */
@RunWith(RobolectricTestRunner::class)
class MyPendingTasksTest {
    private val session = AppSession()
    private val part = PartSetup(session)

    @After
    fun stop() = session.stop()

    @Test
    fun myPendingTasksFromTheDashboard() {
        val dashboard = session.startToDashboard()
        part.addTask("Order the new monitors")
        val closed = part.addTask("Label the network cables")
        // The status object is written with id, name and internal_name, making this the task that
        // must not be listed.
        part.store.update(part.portal, "tasks", closed.get("id").asString, JsonObject().apply {
            add("status", JsonObject().apply { addProperty("id", "4"); addProperty("name", "Closed"); addProperty("internal_name", "Closed") })
        })
        var home: DashboardFragment? = null
        // The fragment is looked up inside the poll and kept in home, since it is there only once
        // the dashboard has attached it and given it a view.
        session.waitFor("dashboard") { home = dashboard.supportFragmentManager.fragments.filterIsInstance<DashboardFragment>().firstOrNull(); home?.view != null }
        home!!.binding.layPendingTask.performClick()
        val pending = session.open(session.nextStarted(dashboard, "pending tasks"), MyPendingTasksActivity::class.java)
        session.waitFor("pending tasks listed") { pending.myPendingTasksViewModel.tasks.value?.isNotEmpty() == true }
        // An exact one-item list: the closed task must be left out, not merely come after the open
        // one.
        assertEquals(listOf("Order the new monitors"), pending.myPendingTasksViewModel.tasks.value!!.map { it.title })
        assertEquals("Pending tasks", pending.binding.tvFilterName.text.toString())

        // The selected task closed from the selection bar: the server closes it, the list loads again without it.
        val order = pending.myPendingTasksViewModel.tasks.value!!.single().id
        // Selection goes through the screen's tracker by task id; the selection bar's button acts
        // on what the tracker holds.
        pending.tracker.select(order)
        pending.binding.button2.performClick()
        var dialog: AlertDialog? = null
        // ShadowDialog hands back the latest dialog; the safe cast gives null until an AlertDialog
        // is up and showing.
        session.waitFor("close confirmation") { dialog = ShadowDialog.getLatestDialog() as? AlertDialog; dialog?.isShowing == true }
        assertEquals("Close the selected tasks?", dialog!!.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Polls the adapter's current list, so this checks what the screen shows after reloading;
        // the store check that follows confirms the server side.
        session.waitFor("closed task gone from the list") { pending.taskListAdapter.currentList.none { it.id == order } }
        assertEquals("Closed", part.store.get(part.portal, "tasks", order).getAsJsonObject("status").get("name").asString)
    }
}
