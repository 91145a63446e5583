/*
 * Checks, under Robolectric, that a request's tasks screen lists only the tasks linked to that
 * request, and that its add button opens a task form whose saved task then shows in that list.
 * PartSetup is built on detail.session, so the tasks it stores are read by the same signed-in app
 * that the detail uses. The tasks are linked by updating their stored fields. The list is then
 * opened from the detail's module item. The form's result is handed back to the list by hand
 * through the shadow's receiveResult.
 */
package com.calvodex.sdp.ondemand.requests.task

import android.view.ViewGroup
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.approval.PartSetup
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.DetailSteps
import com.calvodex.sdp.ondemand.task.TaskFrom
import com.calvodex.sdp.ondemand.task.activity.AddTasksActivity
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.Json

@RunWith(RobolectricTestRunner::class)
class RequestTasksTest {
    /**
     * One DetailSteps for each test instance; stop() below runs after each test.
     */
    private val detail = DetailSteps()
    private val session get() = detail.session
    private val part = PartSetup(detail.session)

    @After
    fun stop() = detail.stop()

    /** The request's tasks listed from its modules sheet; the add button opens the task form for that request. */
    @Test
    fun listAndAdd() {
        val d = detail.openDetail("Office move")
        // Tasks made once signed in (their creator is the signed-in user): two of the request, one standalone.
        part.addTask("Unrelated task")
        for (title in listOf("Pack the desks", "Move the printers")) {
            val t = part.addTask(title)
            // Links the task to the request by setting its _module, _item and module fields. The
            // first task stays unlinked, so the list must show 2 tasks, not 3.
            part.store.update(part.portal, "tasks", t.get("id").asString, Json.obj("_module", "requests", "_item", detail.requestId, "module", "Request"))
        }
        val list = session.open(detail.openModule(d) { it.layRequestTask }, RequestTaskListActivity::class.java)
        session.waitFor("tasks listed") { list.taskListAdapter.itemCount == 2 }
        assertEquals(setOf("Pack the desks", "Move the printers"),
            (0 until 2).map { (list.taskListAdapter.currentList[it] as TaskDetailsResponse.Task).title }.toSet())

        val fab = list.findViewById<com.google.android.material.floatingactionbutton.FloatingActionButton>(R.id.fab_add)
        // Waits until the button is shown with its icon, so the click below lands on a visible
        // button.
        session.waitFor("add shown") { fab.isShown && fab.drawable != null }
        fab.performClick()
        val intent = session.nextStarted(list, "task form")
        assertEquals(detail.requestId, intent.getStringExtra("request_id"))
        // The form is told which request opened it and that it was opened from a request.
        assertEquals(TaskFrom.REQUEST, intent.getSerializableExtra("task_from"))
        val form = session.open(intent, AddTasksActivity::class.java)
        // Both the request id and a successful template load are awaited, so the form's fields
        // exist before the title field is filled.
        session.waitFor("form for the request") { form.viewModel.requestId == detail.requestId && form.viewModel.templateListState.value == NetworkState.SUCCESS }
        // Saved, the form closes with its result, and the list shows the new task.
        val title = form.viewModel.formEntities.value!!.indexOfFirst { it.jsonKey == "title" }
        ((form.binding.recyclerView.holderAt(title).itemView as ViewGroup).getChildAt(0) as TextInputLayout).editText!!.setText("Label the boxes")
        form.binding.addTaskButton.performClick()
        session.waitFor("form closed") { form.isFinishing }
        // Gives the list the form's result code and data, as a return from the form would; the new
        // task only appears after this.
        shadowOf(list).receiveResult(intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        session.waitFor("new task listed") { list.taskListAdapter.currentList.any { (it as TaskDetailsResponse.Task).title == "Label the boxes" } }
    }
}
