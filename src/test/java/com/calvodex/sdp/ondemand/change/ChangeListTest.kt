/*
 * Lists changes from the stub server's store and switches the list to another view through the
 * filter sheet. Two changes are seeded, and the second is moved to the Close stage with a
 * Completed status. The default view shows both, while the "Closed Changes" view should keep only
 * the second. The list is reached through a drawer entry; its filter label opens the
 * ModuleFiltersFragment sheet, and a row of that sheet is tapped by its name.
 */
package com.calvodex.sdp.ondemand.change

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.approval.PartSetup
import com.calvodex.sdp.ondemand.change.listing.view.ChangeListFragment
import com.calvodex.sdp.ondemand.filters.view.ModuleFiltersFragment
import com.calvodex.sdp.ondemand.holderAt
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ChangesHandler

@RunWith(RobolectricTestRunner::class)
class ChangeListTest {
    private val session = AppSession()
    private val part = PartSetup(session)

    @After
    fun stop() = session.stop()

    @Test
    fun listsChangesAndSwitchesToAnotherView() {
        val dashboard = session.startToDashboard()
        ChangesHandler.add(part.store, part.portal, "Mail server upgrade", "")
        val closed = ChangesHandler.add(part.store, part.portal, "Retire old printers", "")
        // Sets the stage and status objects on the stored change; stage_index 7 goes with the
        // Close stage.
        part.store.update(part.portal, "changes", closed.get("id").asString, JsonObject().apply {
            add("stage", JsonObject().apply { addProperty("id", "7"); addProperty("name", "Close"); addProperty("stage_index", 7) })
            add("status", JsonObject().apply { addProperty("id", "71"); addProperty("name", "Completed") })
        })

        // Opens the change list from the drawer item with this numeric id.
        val fragment = part.openDrawerItem(dashboard, 2131361921, ChangeListFragment::class.java)
        // Both changes must show first, so the default view includes the closed one.
        session.waitFor("both changes") { fragment.listViewModel.changeList.value?.size == 2 }

        fragment.requireView().findViewById<TextView>(R.id.tvFilter).performClick()
        lateinit var sheet: ModuleFiltersFragment
        session.waitFor("filter sheet") {
            (fragment.childFragmentManager.findFragmentByTag("module_filters_fragment") as ModuleFiltersFragment?)
                ?.also { sheet = it }?.view != null
        }
        val filters = sheet.requireView().findViewById<RecyclerView>(R.id.filter_list)
        session.waitFor("change views") { (filters.adapter?.itemCount ?: 0) > 3 }
        // mapNotNull drops rows without a tv_filter_name view, so only named rows are compared.
        // first throws when no row reads "Closed Changes".
        val row = (0 until filters.adapter!!.itemCount).map { filters.holderAt(it).itemView }
            .mapNotNull { it.findViewById<TextView>(R.id.tv_filter_name) }.first { it.text == "Closed Changes" }
        row.performClick()

        // After the view switch the list reloads and only the closed change remains.
        session.waitFor("closed changes") { fragment.listViewModel.changeList.value?.map { it.title } == listOf("Retire old printers") }
        // The filter label now names the chosen view.
        assertEquals("Closed Changes", fragment.requireView().findViewById<TextView>(R.id.tvFilter).text.toString())
    }
}
