/*
 * Checks that the add-task form's group field lists the portal's groups and that the picked one is
 * saved on the task. Two groups are put in the stub store first, the form is opened through
 * openAddTaskForm, and fields are found by their hint label. The group sheet's rows are matched by
 * the text they show, and the picked name is checked in the form field. After saving, the stored
 * task's group id must be the picked group's id.
 */
package com.calvodex.sdp.ondemand.task

import android.widget.EditText
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.approval.PartSetup
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.task.activity.AddTasksActivity
import com.calvodex.sdp.ondemand.task.bottomsheet.AddTaskPicklistBottomSheet
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ShareHandler

/** The add-task form's group pick list: the portal's groups, the one picked saved with the task. */
@RunWith(RobolectricTestRunner::class)
class AddTaskGroupTest {
    private val session = AppSession()
    private val part = PartSetup(session)

    @After
    fun stop() = session.stop()

    /** The form row whose field is labelled [label]. */
    private fun AddTasksActivity.field(label: String): EditText {
        val list = binding.recyclerView
        list.holderAt(0)
        // Positions with no laid-out holder give null from findViewHolderForAdapterPosition and
        // are skipped, as are rows whose first child is no TextInputLayout; cutting the trailing "
        // *" lets a hint like "Title *" match "Title".
        return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
            .mapNotNull { (it as android.view.ViewGroup).getChildAt(0) as? TextInputLayout }
            .first { it.hint.toString().removeSuffix(" *") == label }.editText!!
    }

    @Test
    fun pickAGroup() {
        // Only the second group's record is kept, so the assertion can tell the picked group from
        // the other one.
        ShareHandler.addGroup(part.store, part.portal, "Network team", "Switches and links")
        val servers = ShareHandler.addGroup(part.store, part.portal, "Server team", "Hosts and storage")
        val add = openAddTaskForm(session, part)
        add.field("Title").setText("Move the backup server")

        add.field("Group").performClick()
        session.waitFor("group list") { add.supportFragmentManager.fragments.any { it is AddTaskPicklistBottomSheet && it.isResumed } }
        val sheet = add.supportFragmentManager.fragments.filterIsInstance<AddTaskPicklistBottomSheet>().single()
        val groups = sheet.binding!!.pickListRecyclerView
        // At least two rows, so both added groups are listed before one is chosen by name.
        session.waitFor("groups listed") { (groups.adapter?.itemCount ?: 0) >= 2 }
        groups.holderAt(0)
        (0 until groups.adapter!!.itemCount).mapNotNull { groups.findViewHolderForAdapterPosition(it)?.itemView }
            .first { it.findViewsWithText("Server team") }.performClick()
        // A group of a site is shown with its site's name.
        session.waitFor("group shown") { add.field("Group").text.toString().startsWith("Server team (") }

        add.binding.addTaskButton.performClick()
        session.waitFor("task saved") { part.store.list(part.portal, "tasks").any { it.get("title").asString == "Move the backup server" } }
        val saved = part.store.list(part.portal, "tasks").single { it.get("title").asString == "Move the backup server" }
        // The saved task's group must carry the id of the group picked by name, not the other one.
        assertEquals(servers.get("id").asString, saved.getAsJsonObject("group").get("id").asString)
    }

    /**
     * Overload that reports only whether any view in this view's subtree matches [text] under
     * FIND_VIEWS_WITH_TEXT; the row whose subtree shows the name is the one clicked.
     */
    private fun android.view.View.findViewsWithText(text: String): Boolean {
        val found = ArrayList<android.view.View>()
        findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT)
        return found.isNotEmpty()
    }
}
