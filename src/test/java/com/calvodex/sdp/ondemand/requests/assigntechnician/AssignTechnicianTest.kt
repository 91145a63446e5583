/*
 * Runs the assign-technician dialog under Robolectric, from the request detail's menu through to
 * the saved request. The test seeds a user and a group, and puts the user into that group's
 * technicians. It opens the dialog, picks the group in a nested bottom sheet, then picks the
 * technician that the group now lists. Finally it checks that the stored request holds both
 * choices and that the dialog is gone. The session is stopped after each test.
 */
package com.calvodex.sdp.ondemand.requests.assigntechnician

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.RequestSteps
import com.calvodex.sdp.ondemand.requests.assigntechnician.view.AssignTechnicianDialogFragment
import com.calvodex.sdp.ondemand.requests.assigntechnician.view.GroupsBottomSheetFragment
import org.junit.After
import stubs.server.Json
import stubs.server.Seed
import stubs.server.ShareHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AssignTechnicianTest {
    /**
     * RequestSteps works through this session. Its store and portalId are the stub server data
     * that the app reads and writes.
     */
    private val session = AppSession()
    private val steps = RequestSteps(session)

    /**
     * Runs after every test, so a failed test still stops the session.
     */
    @After
    fun stop() = session.stop()

    @Test
    fun assigningFromTheDetailMenuSetsTheChosenGroupAndTechnician() {
        // Returns the created request as JSON. Its id is read later to look up the stored request.
        val request = steps.addRequest("Laptop battery swells")
        // Seeds a user with the SDAdmin role and keeps only its id string.
        val dana = Seed.addUser(steps.store, steps.portalId, "dana.hill@itdesk.example", "SDAdmin", true).get("id").asString
        val network = ShareHandler.addGroup(steps.store, steps.portalId, "Network Team", "Switches and Wi-Fi").get("id").asString
        // Makes the seeded user the group's only technician. The technician list is later expected
        // to show exactly that id.
        steps.store.update(steps.portalId, "groups", network, Json.obj("technicians", Json.arr(dana)))
        val detail = steps.openDetail()
        // Fires the menu action as if it were tapped. The dialog is then found in the fragment
        // manager rather than returned.
        detail.binding.toolbar.menu.performIdentifierAction(R.id.actionAssignRequest, 0)
        var dialog: AssignTechnicianDialogFragment? = null
        // Waits until the dialog exists and lists at least one technician, before any group is
        // chosen.
        session.waitFor("technicians listed") {
            dialog = detail.supportFragmentManager.fragments.filterIsInstance<AssignTechnicianDialogFragment>().firstOrNull()
            (dialog?.technicianListAdapter?.itemCount ?: 0) > 0
        }
        val binding = dialog!!.binding!!
        // The dialog clears its window's background: its layout draws the surface its texts stand on.
        assertNotNull(binding.root.background)
        // The group field lists the portal's groups; the group chosen lists its technicians.
        binding.tilGroup.editText!!.performClick()
        var groups: GroupsBottomSheetFragment? = null
        session.waitFor("groups listed") {
            groups = dialog!!.childFragmentManager.fragments.filterIsInstance<GroupsBottomSheetFragment>().firstOrNull()
            // The wait passes only once the sheet has a view and the new group is in its adapter's
            // list.
            groups?.view != null && groups!!.groupListAdapter.currentList.any { it.id == network }
        }
        val list = groups!!.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.pick_list_recycler_view)
        // The group's index in the adapter's current list is used as the row position to click.
        list.holderAt(groups!!.groupListAdapter.currentList.indexOfFirst { it.id == network }).itemView.performClick()
        session.waitFor("group's technicians") {
            // Both conditions are needed: the field shows the group name, and the technician list
            // is refilled with only that group's members.
            binding.tilGroup.editText!!.text.toString() == "Network Team" &&
                dialog!!.technicianListAdapter.currentList.map { it.id } == listOf(dana)
        }
        val position = dialog!!.technicianListAdapter.currentList.indexOfFirst { it.id == dana }
        // The technician row is clicked at its index in the current list. Selecting it sets
        // viewModel.selectedTechnician.
        binding.recyclerView.holderAt(position).itemView.performClick()
        assertEquals(dana, dialog!!.viewModel.selectedTechnician?.id)
        binding.btnAssign.performClick()
        // Assigning is asynchronous, so the test waits until the stored request's technician id
        // equals the seeded user. The ?. calls let the check pass through a request that has no
        // technician yet.
        session.waitFor("assigned") {
            steps.store.get(steps.portalId, "requests", request.get("id").asString)
                .getAsJsonObject("technician")?.get("id")?.asString == dana
        }
        // The same stored request must also carry the chosen group.
        assertEquals(network, steps.store.get(steps.portalId, "requests", request.get("id").asString).getAsJsonObject("group").get("id").asString)
        // The dialog closes itself after assigning. The wait ends once no
        // AssignTechnicianDialogFragment is left.
        session.waitFor("dialog closed") { detail.supportFragmentManager.fragments.none { it is AssignTechnicianDialogFragment } }
    }
}
