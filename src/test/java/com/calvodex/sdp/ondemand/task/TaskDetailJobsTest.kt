/*
 * Exercises the task detail screen's bottom-bar actions: delete, worklogs and comments. openTask
 * stores a task, opens the drawer's task list, taps that task's row and returns the stored JSON
 * with the loaded detail screen. tapMenu waits for a menu item to show and asserts the tap was
 * handled. The comment tests add and edit through TaskCommentBottomSheet and check the stub store;
 * the last one recreates the comments screen to see the sheet keep unsaved text.
 */
package com.calvodex.sdp.ondemand.task

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.approval.PartSetup
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.worklog.addWorklogThroughForm
import com.calvodex.sdp.ondemand.requests.worklog.view.WorkLogActivity
import com.calvodex.sdp.ondemand.task.activity.TaskCommentsActivity
import com.calvodex.sdp.ondemand.task.activity.TaskDetailActivity
import com.calvodex.sdp.ondemand.task.bottomsheet.TaskCommentBottomSheet
import android.view.View
import com.google.gson.JsonObject
import com.google.android.material.bottomappbar.BottomAppBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The task detail screen's bottom-bar actions, from the drawer's task list. */
@RunWith(RobolectricTestRunner::class)
class TaskDetailJobsTest {
    private val session = AppSession()
    private val part = PartSetup(session)

    @After
    fun stop() = session.stop()

    /** Opens the dashboard, adds the task [title], opens the task list from the drawer and taps its row. */
    private fun openTask(title: String): Pair<JsonObject, TaskDetailActivity> {
        val dashboard = session.startToDashboard()
        val task = part.addTask(title)
        val fragment = part.openDrawerItem(dashboard, 2131361926, TasksListFragment::class.java)
        session.waitFor("tasks listed") { fragment.getTaskViewModel().tasks.value?.any { it.title == title } == true }
        // The row index comes from the view model's list, so this assumes the adapter lists tasks
        // in that order.
        val position = fragment.getTaskViewModel().tasks.value!!.indexOfFirst { it.title == title }
        fragment.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).holderAt(position).itemView.performClick()
        val details = session.open(session.nextStarted(dashboard, "task details"), TaskDetailActivity::class.java)
        session.waitFor("task loaded") { details.taskDetailsViewModel.taskDetails.value?.title == title }
        return task to details
    }

    private fun TaskDetailActivity.tapMenu(id: Int) {
        val bar = findViewById<BottomAppBar>(R.id.bottomAppBar)
        session.waitFor("menu item shown") { bar.menu.findItem(id).isVisible }
        // performIdentifierAction returns true only when the item was handled, so an ignored tap
        // fails here instead of timing out later.
        assertTrue(bar.menu.performIdentifierAction(id, 0))
    }

    @Test
    fun deleteATaskAfterConfirming() {
        val (task, details) = openTask("Retire the old printer")
        details.tapMenu(R.id.action_delete)
        // The dialog is read with no wait, so the confirmation must be up as soon as the delete
        // tap returns.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        session.waitFor("screen finished") { details.isFinishing }
        // The store gives null for an id it no longer holds, which is how the deletion is seen.
        assertNull(part.store.get(part.portal, "tasks", task.get("id").asString))
    }

    @Test
    fun worklogsOfATask() {
        val (task, details) = openTask("Patch the file server")
        details.tapMenu(R.id.action_worklogs)
        val intent = session.nextStarted(details, "worklogs")
        assertEquals(task.get("id").asString, intent.getStringExtra("task_id"))
        val worklogs = session.open(intent, WorkLogActivity::class.java)
        // A worklog added through the form is the task's own and is listed.
        addWorklogThroughForm(session, worklogs)
        session.waitFor("worklog listed") { worklogs.viewModel.worklogs.size == 1 }
        val stored = part.store.list(part.portal, "worklogs").single()
        // Module and item are compared as one pair, so a failure shows both; the worklog must
        // belong to the tasks module and this task's id.
        assertEquals("tasks" to task.get("id").asString, stored.get("_module").asString to stored.get("_item").asString)
    }

    /** The comment sheet [comments] shows, once it is up. */
    private fun sheetOf(comments: TaskCommentsActivity): TaskCommentBottomSheet {
        session.waitFor("comment sheet") { comments.supportFragmentManager.fragments.any { it is TaskCommentBottomSheet && it.isResumed } }
        // last() picks the newest sheet when more than one is attached, as can happen around
        // recreation.
        return comments.supportFragmentManager.fragments.filterIsInstance<TaskCommentBottomSheet>().last()
    }

    /** The comment sheet [comments] shows, filled with [text] and saved. */
    private fun saveInSheet(comments: TaskCommentsActivity, text: String) {
        val sheet = sheetOf(comments)
        // The hint is checked each time, for new and edited comments alike.
        assertEquals("Comment", sheet.binding.tilComment.hint.toString())
        sheet.binding.etComments.setText(text)
        sheet.binding.btnDone.performClick()
    }

    @Test
    fun commentsAddedEditedAndDeleted() {
        val (task, details) = openTask("Renew the SSL certificate")
        details.tapMenu(R.id.action_comments)
        val comments = session.open(session.nextStarted(details, "comments"), TaskCommentsActivity::class.java)
        // A lambda, so each call queries the store again and every wait sees fresh data.
        val stored = { part.store.find(part.portal, "task_comments") { it.get("_task").asString == task.get("id").asString } }

        comments.binding.layAddComment.performClick()
        saveInSheet(comments, "Ordered from the usual vendor")
        session.waitFor("comment stored") { stored().singleOrNull()?.get("comment")?.asString == "Ordered from the usual vendor" }
        session.waitFor("comment listed") { comments.commentAdapter.itemCount == 1 }

        val row = comments.binding.rvTaskComments.holderAt(0).itemView
        // Tapping the row loads the comment; once the paperclip icon shows, tapping it opens the
        // sheet with that comment for editing.
        row.performClick()
        session.waitFor("comment loaded") { row.findViewById<View>(R.id.imageViewPaperClip).isShown }
        row.findViewById<View>(R.id.imageViewPaperClip).performClick()
        saveInSheet(comments, "Installed on both web servers")
        session.waitFor("comment edited") { stored().single().get("comment").asString == "Installed on both web servers" }

        // The three-dots tap is followed by no confirmation step here; the wait is on the store
        // alone.
        comments.binding.rvTaskComments.holderAt(0).itemView.findViewById<View>(R.id.image_view_three_dots).performClick()
        session.waitFor("comment deleted") { stored().isEmpty() }
    }

    /** Text typed over a comment being edited is still in its sheet once the screen is recreated (a rotation). */
    @Test
    fun editedCommentKeepsTypedTextOnRotation() {
        val (_, details) = openTask("Move the backup window")
        details.tapMenu(R.id.action_comments)
        // Built with Robolectric.buildActivity so the controller can recreate it; screen.get() is
        // read afresh each time because recreate swaps the instance.
        val screen = Robolectric.buildActivity(TaskCommentsActivity::class.java, session.nextStarted(details, "comments")).setup()
        screen.get().binding.layAddComment.performClick()
        saveInSheet(screen.get(), "Starts at midnight")
        session.waitFor("comment listed") { screen.get().commentAdapter.itemCount == 1 }
        val row = screen.get().binding.rvTaskComments.holderAt(0).itemView
        row.performClick()
        session.waitFor("comment loaded") { row.findViewById<View>(R.id.imageViewPaperClip).isShown }
        row.findViewById<View>(R.id.imageViewPaperClip).performClick()
        // The text is typed but not saved, so only the restored sheet can bring it back after
        // recreation.
        sheetOf(screen.get()).binding.etComments.setText("Starts at two")
        screen.recreate()
        assertEquals("Starts at two", sheetOf(screen.get()).binding.etComments.text.toString())
    }
}
