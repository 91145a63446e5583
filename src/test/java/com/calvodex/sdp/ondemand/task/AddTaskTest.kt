/*
 * Covers adding a task with an owner from the task list and editing tasks from their detail
 * screen. Forms are polled until templates load and rows exist; new-form fields are found by hint
 * label, edit-form fields by the text they already show. openEditForm reaches the edit form
 * through the detail screen's bottom-bar edit action, and both tests use it. The first test hands
 * the finished form's result to the dashboard to see the list reload; the second checks that an
 * edit leaves the stored owner unchanged.
 */
package com.calvodex.sdp.ondemand.task

import android.app.Activity
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.approval.PartSetup
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.task.activity.AddTasksActivity
import com.calvodex.sdp.ondemand.task.activity.TaskDetailActivity
import com.calvodex.sdp.ondemand.task.bottomsheet.AddTaskPicklistBottomSheet
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Adding a task from the task list's add button, and editing one from its detail screen. */
@RunWith(RobolectricTestRunner::class)
class AddTaskTest {
    private val session = AppSession()
    private val part = PartSetup(session)

    @After
    fun stop() = session.stop()

    /**
     * The form is usable only when the template list reports SUCCESS and the adapter has rows, so
     * both are polled before any field is read.
     */
    private fun AddTasksActivity.awaitForm() =
        session.waitFor("task form") { viewModel.templateListState.value == NetworkState.SUCCESS && (binding.recyclerView.adapter?.itemCount ?: 0) > 0 }

    /** The form row whose field is labelled [label]. */
    private fun AddTasksActivity.field(label: String): EditText {
        val list = binding.recyclerView
        list.holderAt(0)
        // Every position must have a laid-out holder here: a row outside the laid-out area makes
        // the !! throw.
        val row = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .mapNotNull { (it as android.view.ViewGroup).getChildAt(0) as? TextInputLayout }
            .first { it.hint.toString().removeSuffix(" *") == label }
        return row.editText!!
    }

    /** The form's text fields, top to bottom. */
    private fun AddTasksActivity.editTexts(): List<EditText> {
        val list = binding.recyclerView
        list.holderAt(0)
        // Rows whose first child is no TextInputLayout, or has no EditText, are dropped, so list
        // indices here need not match adapter positions.
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .mapNotNull { ((it as android.view.ViewGroup).getChildAt(0) as? TextInputLayout)?.editText }
    }

    /** The form field that shows [text]. */
    private fun AddTasksActivity.fieldHolding(text: String): EditText = editTexts().first { it.text.toString() == text }

    /** The edit form of task [id] (titled [title]) from its detail screen's edit action, once loaded. */
    private fun openEditForm(dashboard: Activity, id: String, title: String): AddTasksActivity {
        // The detail screen is opened straight from an Intent with task_id, skipping the list, and
        // counts as ready once its view model holds a task titled [title].
        val details = session.open(android.content.Intent(dashboard, TaskDetailActivity::class.java).putExtra("task_id", id), TaskDetailActivity::class.java)
        session.waitFor("task loaded") { details.taskDetailsViewModel.taskDetails.value?.title == title }
        val bar = details.findViewById<com.google.android.material.bottomappbar.BottomAppBar>(com.calvodex.sdp.ondemand.R.id.bottomAppBar)
        // The action is tapped only after it shows as visible; performIdentifierAction then starts
        // the edit screen, whose intent is opened next.
        session.waitFor("edit shown") { bar.menu.findItem(com.calvodex.sdp.ondemand.R.id.action_edit).isVisible }
        bar.menu.performIdentifierAction(com.calvodex.sdp.ondemand.R.id.action_edit, 0)
        val edit = session.open(session.nextStarted(details, "edit task"), AddTasksActivity::class.java)
        edit.awaitForm()
        return edit
    }

    @Test
    fun addATaskWithAnOwnerThenEditIt() {
        val dashboard = session.startToDashboard()
        // The fragment is kept so its view model can be polled for the new task once the result
        // arrives.
        val tasks = part.openDrawerItem(dashboard, 2131361926, TasksListFragment::class.java)
        dashboard.binding.fab.performClick()
        // addIntent is kept because the form's result is delivered to the dashboard for this same
        // intent below.
        val addIntent = session.nextStarted(dashboard, "add task")
        val add = session.open(addIntent, AddTasksActivity::class.java)
        add.awaitForm()
        assertEquals("New task", add.binding.screenTitle.text.toString())
        add.field("Title").setText("Replace the UPS batteries")
        add.field("Owner").performClick()
        session.waitFor("owner list") { add.supportFragmentManager.fragments.any { it is AddTaskPicklistBottomSheet && it.isResumed } }
        val sheet = add.supportFragmentManager.fragments.filterIsInstance<AddTaskPicklistBottomSheet>().single()
        val owners = sheet.binding!!.pickListRecyclerView
        session.waitFor("owners listed") { (owners.adapter?.itemCount ?: 0) > 0 }
        // The first owner row is picked, whichever user it is, so the check below only requires
        // the owner to be some technician.
        owners.holderAt(0).itemView.performClick()
        add.binding.addTaskButton.performClick()
        // The form closes with its result; the list reloads on it and shows the new task.
        session.waitFor("form closed") { add.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        // Hands the form's result code and data to the dashboard as the result of addIntent, the
        // path by which the list reloads.
        shadowOf(dashboard).receiveResult(addIntent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        session.waitFor("task listed") { tasks.getTaskViewModel().tasks.value?.any { it.title == "Replace the UPS batteries" } == true }
        val saved = part.store.list(part.portal, "tasks").single { it.get("title").asString == "Replace the UPS batteries" }
        // Ids of every stored user flagged as technician; the saved owner must be one of them.
        val technicians = part.store.find(part.portal, "users") { it.get("is_technician")?.asBoolean == true }.map { it.get("id").asString }
        assertTrue(saved.getAsJsonObject("owner").get("id").asString in technicians)

        val edit = openEditForm(dashboard, saved.get("id").asString, "Replace the UPS batteries")
        assertEquals("Edit task", edit.binding.screenTitle.text.toString())
        // In the edit form the title field is found by its prefilled text, which also checks that
        // the stored title was loaded.
        val title = edit.fieldHolding("Replace the UPS batteries")
        title.setText("Replace the UPS batteries in rack 4")
        edit.binding.addTaskButton.performClick()
        // Polls the store by task id, so the edit must update the existing task rather than add
        // another.
        session.waitFor("task edited") { part.store.get(part.portal, "tasks", saved.get("id").asString).get("title").asString == "Replace the UPS batteries in rack 4" }
    }

    @Test
    fun editingATaskKeepsItsOwner() {
        val dashboard = session.startToDashboard()
        // The task goes into the store directly, not through the form; the final assertion relies
        // on its owner being part.me.
        val task = part.addTask("Rotate the backup tapes")
        val myName = part.me.get("name").asString
        val edit = openEditForm(dashboard, task.get("id").asString, "Rotate the backup tapes")
        // The form shows the task's own owner, and saving another change leaves the owner as it was.
        val shown = edit.editTexts().map { it.text.toString() }
        // The failure message lists every shown field text, so a wrong owner is visible in the
        // output.
        assertTrue("owner $myName shown in $shown", myName in shown)
        edit.fieldHolding("Rotate the backup tapes").setText("Rotate the backup tapes weekly")
        edit.binding.addTaskButton.performClick()
        session.waitFor("task edited") { part.store.get(part.portal, "tasks", task.get("id").asString).get("title").asString == "Rotate the backup tapes weekly" }
        val owner = part.store.get(part.portal, "tasks", task.get("id").asString).get("owner")
        // takeIf yields null when owner is not a JSON object, so a cleared owner fails the
        // equality instead of throwing from asJsonObject.
        assertEquals(part.me.get("id").asString, owner?.takeIf { it.isJsonObject }?.asJsonObject?.get("id")?.asString)
    }
}
