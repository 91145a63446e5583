/*
 * Opens the task list from the dashboard with two seeded tasks and checks how a row renders a task
 * with no owner, priority or schedule. It then taps the other task to open its details screen.
 * There it waits for the loaded task, checks the header, info section and close button, and closes
 * the task. Finally it polls the server store and then the view model for the Closed status. Each
 * step runs only after the preceding session.waitFor has succeeded, since it uses the fragment or
 * activity state that the wait guards.
 */
package com.calvodex.sdp.ondemand.task

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.approval.PartSetup
import com.calvodex.sdp.ondemand.databinding.FragmentTasksListBinding
import com.calvodex.sdp.ondemand.task.activity.TaskDetailActivity
import org.junit.After
import com.calvodex.sdp.ondemand.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TasksTest {
    private val session = AppSession()
    private val part = PartSetup(session)

    @After
    fun stop() = session.stop()

    @Test
    fun listOpenAndCloseATask() {
        val dashboard = session.startToDashboard()
        val monitors = part.addTask("Order the new monitors")
        val cables = part.addTask("Label the network cables")
        // The monitors' task has no owner, priority or schedule.
        part.store.update(part.portal, "tasks", monitors.get("id").asString, com.google.gson.JsonObject().apply { add("owner", com.google.gson.JsonNull.INSTANCE) })
        val fragment = part.openDrawerItem(dashboard, 2131361926, TasksListFragment::class.java)
        session.waitFor("2 tasks") { fragment.getTaskViewModel().tasks.value?.size == 2 }

        val list = FragmentTasksListBinding.bind(fragment.requireView()).recyclerView
        // Measures and lays out the list at a fixed 1080 by 1920 size so that view holders exist;
        // findViewHolderForAdapterPosition finds none in a list that was never laid out.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // The position is looked up by title in the view model's list, because the order tasks
        // arrive in is not fixed by this test.
        val monitorsRow = list.findViewHolderForAdapterPosition(fragment.getTaskViewModel().tasks.value!!.indexOfFirst { it.title == "Order the new monitors" })!!.itemView
        fun shown(id: Int) = monitorsRow.findViewById<android.widget.TextView>(id).text.toString()
        // The placeholders expected for the missing values: "-" for the creator, "None" for the
        // priority and "N/A - N/A" for a schedule with neither start nor end.
        assertEquals(listOf("-", "None", "N/A - N/A"), listOf(shown(R.id.tvTaskCreator), shown(R.id.tvTaskPriority), shown(R.id.tvTaskSchedule)))
        val position = fragment.getTaskViewModel().tasks.value!!.indexOfFirst { it.id == cables.get("id").asString }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // The click starts the details screen by intent; nextStarted takes that intent and open
        // builds the activity from it.
        val details = session.open(session.nextStarted(dashboard, "task details"), TaskDetailActivity::class.java)
        session.waitFor("task loaded") { details.taskDetailsViewModel.taskDetails.value?.title == "Label the network cables" }

        // The loaded task shows its header and info (its field sections); the close button its image.
        val info = details.findViewById<android.view.View>(R.id.layTaskInfo)
        session.waitFor("header and info shown") { details.findViewById<android.view.View>(R.id.layTaskHeader).isShown && info.isShown }
        // The details list must sit directly inside the info layout, not elsewhere in the screen.
        assertEquals(info, details.findViewById<android.view.View>(R.id.rvTaskDetails).parent)
        val close = details.findViewById<com.google.android.material.floatingactionbutton.FloatingActionButton>(R.id.fab)
        assertTrue(close.drawable != null)
        close.performClick()
        // The store is checked first, then the screen, which must reload the task to show its new
        // status.
        session.waitFor("task closed") {
            part.store.get(part.portal, "tasks", cables.get("id").asString).getAsJsonObject("status").get("name").asString == "Closed"
        }
        session.waitFor("closed task shown") { details.taskDetailsViewModel.taskDetails.value?.status?.name == "Closed" }
    }
}
