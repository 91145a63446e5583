package com.calvodex.sdp.ondemand.requests.assigntechnician

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.RequestSteps
import com.calvodex.sdp.ondemand.requests.assigntechnician.view.AssignTechnicianDialogFragment
import org.junit.After
import stubs.server.Seed
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AssignTechnicianTest {
    private val session = AppSession()
    private val steps = RequestSteps(session)

    @After
    fun stop() = session.stop()

    @Test
    fun assigningFromTheDetailMenuSetsTheChosenTechnician() {
        val request = steps.addRequest("Laptop battery swells")
        val dana = Seed.addUser(steps.store, steps.portalId, "dana.hill@itdesk.example", "SDAdmin", true).get("id").asString
        val detail = steps.openDetail()
        detail.binding.toolbar.menu.performIdentifierAction(R.id.actionAssignRequest, 0)
        var dialog: AssignTechnicianDialogFragment? = null
        session.waitFor("technicians listed") {
            dialog = detail.supportFragmentManager.fragments.filterIsInstance<AssignTechnicianDialogFragment>().firstOrNull()
            (dialog?.technicianListAdapter?.itemCount ?: 0) > 0
        }
        val binding = dialog!!.binding!!
        val position = dialog!!.technicianListAdapter.currentList.indexOfFirst { it.id == dana }
        binding.recyclerView.holderAt(position).itemView.performClick()
        assertEquals(dana, dialog!!.viewModel.selectedTechnician?.id)
        binding.btnAssign.performClick()
        session.waitFor("assigned") {
            steps.store.get(steps.portalId, "requests", request.get("id").asString)
                .getAsJsonObject("technician")?.get("id")?.asString == dana
        }
        session.waitFor("dialog closed") { detail.supportFragmentManager.fragments.none { it is AssignTechnicianDialogFragment } }
    }
}
