/*
 * Opens the assign-technician chooser from the request list's selection menu and checks its
 * search. A request and an extra user are seeded, and the request is selected through the list's
 * tracker before the menu action is fired. Once the chooser lists at least two technicians, a
 * typed name must leave only the seeded user.
 */
package com.calvodex.sdp.ondemand.requests.listing

import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.RequestSteps
import com.calvodex.sdp.ondemand.requests.assigntechnician.adapter.TechnicianViewHolder
import com.calvodex.sdp.ondemand.utils.SDPSearchView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.Seed

@RunWith(RobolectricTestRunner::class)
class TechnicianChooserSearchTest {
    private val session = AppSession()
    private val steps = RequestSteps(session)

    @After
    fun stop() = session.stop()

    /** The selection menu's assign chooser: once the technicians are listed, a typed name lists the matching one. */
    @Test
    fun typedNameListsTheMatchingTechnician() {
        val id = steps.addRequest("Laptop fan noisy").get("id").asString
        val dana = Seed.addUser(steps.store, steps.portalId, "dana.hill@itdesk.example", "SDAdmin", true).get("id").asString
        val (dashboard, list) = steps.openRequestList()
        // Selecting through the tracker shows the selection menu in the dashboard toolbar; the
        // action is fired only once its item is visible.
        list.tracker.select(id)
        session.waitFor("selection menu") { dashboard.binding.toolbar.menu.findItem(R.id.action_assign_technician)?.isVisible == true }
        dashboard.binding.toolbar.menu.performIdentifierAction(R.id.action_assign_technician, 0)
        lateinit var chooser: TechnicianChooserFragment
        // The chooser is looked up among the dashboard's own fragments, not among the list's child
        // fragments.
        session.waitFor("technician chooser") {
            dashboard.supportFragmentManager.fragments.filterIsInstance<TechnicianChooserFragment>().firstOrNull()?.also { chooser = it }?.view != null
        }
        // The chooser must list at least two rows first, so that narrowing to one afterwards shows
        // the search had an effect.
        session.waitFor("technicians listed") { chooser.technicianAdapter.currentList.size >= 2 }

        chooser.requireView().findViewById<SDPSearchView>(R.id.search_view).setQueryText("dana")
        // Compared by id as a whole list, so an extra match fails too.
        session.waitFor("search result") { chooser.technicianAdapter.currentList.map { it.id } == listOf(dana) }
        val row = chooser.requireView().findViewById<RecyclerView>(R.id.recycler_view).holderAt(0) as TechnicianViewHolder
        assertEquals("Dana Hill", row.binding.nameText.text.toString())
    }
}
