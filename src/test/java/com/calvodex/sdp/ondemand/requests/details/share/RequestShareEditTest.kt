/*
 * Edits and then removes an existing request share through the share summary and the share form.
 * sharedWithMe seeds a request, a second user and a share that names only the current technician.
 * openForm goes from the detail menu through the summary to the form, asserting the layout of both
 * on the way. openPicker opens the share-with sheet and returns it once it lists someone other
 * than me. Each test seeds first, then opens the detail screen, the form and the picker in that
 * order.
 */
package com.calvodex.sdp.ondemand.requests.details.share

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.assertApart
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.multi_select_roles.MultiSelectRolesBottomSheet
import com.calvodex.sdp.ondemand.requests.RequestSteps
import com.calvodex.sdp.ondemand.requests.details.RequestDetailActivity
import com.calvodex.sdp.ondemand.requests.details.share.view.RequestShareActivity
import com.calvodex.sdp.ondemand.requests.details.share.view.RequestShareDetailsFragment
import com.calvodex.sdp.ondemand.requests.details.share.view.RequestShareFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.Json

@RunWith(RobolectricTestRunner::class)
class RequestShareEditTest {
    private val session = AppSession()
    private val steps = RequestSteps(session)

    @After
    fun stop() = session.stop()

    /** An existing share: its summary's fab opens the form; a second technician is added, then the share is removed. */
    @Test
    fun editingThenRemovingAShare() {
        // me is the current technician's id, the only technician on the seeded share.
        val me = sharedWithMe()
        val detail = steps.openDetail()

        val form = openForm(detail)
        val sheet = openPicker(form, me)
        // This picks the first entry that is neither me nor all_technician, so after the save the
        // share should hold two technicians: me and this one.
        val other = sheet.rolesAdapter.currentList.indexOfFirst { it.entityId != me && it.entityId != "all_technician" }
        sheet.binding!!.rolesRecyclerView.holderAt(other).itemView.performClick()
        sheet.binding!!.doneButton.performClick()
        (form.requireActivity() as RequestShareActivity).binding.fab.performClick()
        // The activity finishing marks the save as done before the store is read.
        session.waitFor("share edited") { form.requireActivity().isFinishing }
        // single() throws if there is not exactly one share, so an edit that added a second share
        // instead of updating this one also fails here. The expected count of 2 is me plus the
        // technician picked above.
        assertEquals(2, steps.store.list(steps.portalId, "request_shares").single().getAsJsonArray("_technicians").size())

        // openForm runs again from the same detail screen, so its summary assertions now apply to
        // the edited share.
        val again = openForm(detail)
        (again.requireActivity() as RequestShareActivity).binding.leftButton.performClick()
        // leftButton removes the share; once the activity finishes, the store must hold no shares
        // at all.
        session.waitFor("share removed") { again.requireActivity().isFinishing }
        assertEquals(0, steps.store.list(steps.portalId, "request_shares").size)
    }

    /** The share-with picker of a share with me lists the other technicians, leaving out me, already chosen. */
    @Test
    fun pickerLeavesOutTheTechniciansAlreadyChosen() {
        val me = sharedWithMe()
        val sheet = openPicker(openForm(steps.openDetail()), me)
        // openPicker has already waited until a technician other than me is listed, so this passes
        // only because me is left out, not because the list is empty.
        assertFalse(sheet.rolesAdapter.currentList.any { it.entityId == me })
    }

    /** A request shared with me, and Sam, another technician; returns my id. */
    private fun sharedWithMe(): String {
        val id = steps.addRequest("Payroll report missing").get("id").asString
        val me = steps.myId()
        // This adds a second user, so the picker has a technician other than me to list.
        stubs.server.Seed.addUser(steps.store, steps.portalId, "sam.lee@itdesk.example", "SDAdmin", true)
        // The share lists only me among technicians and has empty groups, requesters and org
        // roles, which is why the summary's requesters section is expected to stay hidden.
        steps.store.create(steps.portalId, "request_shares", Json.obj("_request", id, "comments", "Please check",
            "_share_with_all", false, "_technicians", Json.arr(me), "_groups", Json.arr(), "_requesters", Json.arr(),
            "_org_roles", Json.arr(), "_shared_by", Json.obj("id", me)))
        return me
    }

    /** The form's share-with picker, once it lists a technician other than [me]. */
    private fun openPicker(form: RequestShareFragment, me: String): MultiSelectRolesBottomSheet {
        // Tapping the share-with row opens the sheet as a child fragment of the form, which is
        // then found by its tag.
        form.binding.clShareWith.performClick()
        var sheet: MultiSelectRolesBottomSheet? = null
        session.waitFor("technicians listed") {
            // as? leaves sheet null until a fragment with that tag exists.
            sheet = form.childFragmentManager.findFragmentByTag("multiselect_bottomsheet") as? MultiSelectRolesBottomSheet
            // The condition needs a listed entry other than me and all_technician, so a sheet that
            // lists only all_technician, or nothing, does not count as ready.
            sheet?.rolesAdapter?.currentList?.any { it.entityId != me && it.entityId != "all_technician" } == true
        }
        return sheet!!
    }

    /** The detail menu's share opens the share's summary; its fab opens the form. */
    private fun openForm(detail: RequestDetailActivity): RequestShareFragment {
        detail.binding.toolbar.menu.performIdentifierAction(R.id.actionShareRequest, 0)
        val share = session.open(session.nextStarted(detail, "share screen"), RequestShareActivity::class.java)
        session.waitFor("share summary") {
            (share.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? RequestShareDetailsFragment)?.view != null
        }
        // The technicians' section shows its count and rows; the requesters' (none) stays hidden.
        val summary = share.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.requireView()
        val technicians = summary.findViewById<android.view.ViewGroup>(R.id.lay_share_details_technicians)
        val rows = summary.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.technicians_recycler)
        // rows.parent == technicians checks that the recycler sits directly inside the technicians
        // section, and itemCount > 0 checks that it has rows.
        assertTrue(technicians.isShown && rows.parent == technicians && rows.adapter!!.itemCount > 0)
        assertFalse(summary.findViewById<android.view.View>(R.id.lay_share_details_requesters).isShown)
        // For an existing share the container shows the summary first; after the fab is tapped,
        // the same container is awaited until it holds the form.
        share.binding.fab.performClick()
        var form: RequestShareFragment? = null
        session.waitFor("share form") {
            form = share.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? RequestShareFragment
            form?.view != null
        }
        // The title heads the chips; the buttons stand at the bottom corners.
        with(share.binding) { assertApart(title, form!!.binding.fblShareUsers, leftButton, fab) }
        return form!!
    }
}
