/*
 * Checks four bulk actions from the request list's selection menu, run one after another on the
 * same list and dashboard. Requests a and b are assigned to another technician, picked up again
 * and then merged, and c and d are deleted. The select helper waits for the previous selection to
 * clear, selects the ids and waits for the menu item to be offered before taking it. assertResults
 * reads the started results intent, checks its method and one outcome for each id, then launches
 * and closes that screen so the next action starts from the list.
 */
package com.calvodex.sdp.ondemand.errorhandling.views

import android.content.DialogInterface
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.CoreSteps.waitForToast
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.calvodex.sdp.ondemand.errorhandling.model.BulkActionStatus
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.RequestSteps
import com.calvodex.sdp.ondemand.requests.assigntechnician.adapter.TechnicianViewHolder
import com.calvodex.sdp.ondemand.requests.listing.RequestFragment
import com.calvodex.sdp.ondemand.requests.listing.TechnicianChooserFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The request list's selection menu: assign (technician chooser), pick up, merge (parent chooser) and delete. */
@RunWith(RobolectricTestRunner::class)
class BulkRequestActionsTest {
    private val session = AppSession()
    private val steps = RequestSteps(session)

    @After
    fun stop() = session.stop()

    @Test
    fun assignPickUpMergeAndDeleteSelectedRequests() {
        // Destructures the four new request ids in the order they were added.
        val (a, b, c, d) = listOf("Laptop fan noisy", "Dock not charging", "New starter account", "Badge reader down")
            .map { steps.addRequest(it).get("id").asString }
        val (dashboard, list) = steps.openRequestList()
        session.waitFor("four requests") { list.adapter.itemCount == 4 }
        // Adds another technician user to the portal as the assign target, so assignment moves the
        // requests away from the signed-in user.
        val other = stubs.server.Seed.addUser(steps.store, steps.portalId, "dana.hill@itdesk.example", "SDAdmin", true)

        // Assign: the technician chooser lists the portal's technicians; a tap assigns both.
        select(dashboard, list, a, b, menuId = 2131363079)
        lateinit var chooser: TechnicianChooserFragment
        session.waitFor("technician chooser") {
            // Keeps the chooser once found; a non-null view means it has been created.
            dashboard.supportFragmentManager.fragments.filterIsInstance<TechnicianChooserFragment>().firstOrNull()?.also { chooser = it }?.view != null
        }
        // A lambda, so the chooser's list is looked up at the moment of use.
        val rows = { chooser.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(com.calvodex.sdp.ondemand.R.id.recycler_view) }
        session.waitFor("technicians") { chooser.technicianAdapter.currentList.any { it.id == other.get("id").asString } }
        // The row is found by the added user's id, so it does not depend on the order of the list.
        val position = chooser.technicianAdapter.currentList.indexOfFirst { it.id == other.get("id").asString }
        (rows().holderAt(position) as TechnicianViewHolder).itemView.performClick()
        assertResults(dashboard, "assign_technician", a, b)
        listOf(a, b).forEach { assertEquals(other.get("id").asString, request(it).getAsJsonObject("technician").get("id").asString) }

        // Pick up: the other technician's requests become mine again.
        select(dashboard, list, a, b, menuId = 2131363098)
        assertResults(dashboard, "pick_up", a, b)
        // Pick-up gives both requests back to the signed-in user's id.
        listOf(a, b).forEach { assertEquals(steps.myId(), request(it).getAsJsonObject("technician").get("id").asString) }

        // Merge: the dialog's spinner names the parent; the other request is merged into it.
        select(dashboard, list, a, b, menuId = 2131363093)
        val mergeDialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The parent is whichever request's subject the spinner's selected item shows, so the test
        // does not fix which one survives.
        val parent = listOf(a, b).first { mergeDialog.findViewById<android.widget.Spinner>(2131363586)!!.selectedItem.toString().contains(request(it).get("subject").asString) }
        mergeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        session.waitForToast("Requests merged successfully")
        // The merged request is gone from the store (get returns null), and the parent stays.
        assertEquals(null, request(if (parent == a) b else a))
        assertTrue(request(parent) != null)

        // Delete: after the confirmation both go to the trash.
        select(dashboard, list, c, d, menuId = 2131363087)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertResults(dashboard, "delete", c, d)
        // Deleted requests stay in the store with is_trashed set to true.
        listOf(c, d).forEach { assertTrue(request(it)!!.get("is_trashed").asBoolean) }
    }

    private fun request(id: String) = steps.store.get(steps.portalId, "requests", id)

    /** Selects the rows, then takes the selection toolbar's menu item (which must be offered). */
    private fun select(dashboard: DashboardActivity, list: RequestFragment, vararg ids: String, menuId: Int) {
        // The last action's selection must be gone first, or the new ids would be added to it.
        session.waitFor("selection cleared") { !list.tracker.hasSelection() }
        ids.forEach { list.tracker.select(it) }
        // Until the selection toolbar shows the item, findItem can return null or a hidden item.
        session.waitFor("selection menu") { dashboard.binding.toolbar.menu.findItem(menuId)?.isVisible == true }
        dashboard.binding.toolbar.menu.performIdentifierAction(menuId, 0)
    }

    /** The results screen lists one successful outcome a request. */
    private fun assertResults(dashboard: DashboardActivity, method: String, vararg ids: String) {
        val next = session.nextStarted(dashboard, "$method results screen")
        assertEquals(method, next.getStringExtra("bulk_operation_method"))
        val outcomes = next.getParcelableArrayListExtra<BulkActionStatus>("bulk_action_error_list")!!
        // Compared as sets, so the order of outcomes is ignored and each id must appear.
        assertEquals(ids.toSet(), outcomes.map { it.moduleItemId }.toSet())
        assertTrue(outcomes.all { it.statusCode == 2000 })
        // Opens the results screen and closes it again so the list is back in front.
        session.open(next, BulkOperationStatusActivity::class.java).finish()
    }
}
