/*
 * Marks the Closed Requests view as a favourite in the request list's filter sheet, then switches
 * the list to it. One open and one closed request make the switch visible: the list starts with
 * only the open subject and ends with only the closed one. viewRow looks up a view's row in the
 * sheet each time it is called.
 */
package com.calvodex.sdp.ondemand.requests.listing

import android.view.View
import android.widget.TextView
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.filters.view.ModuleFiltersFragment
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.RequestSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestFilterViewTest {
    private val session = AppSession()
    private val steps = RequestSteps(session)

    @After
    fun stop() = session.stop()

    /** The list's filter sheet: a view is marked favourite (saved as the user's personalization), then chosen. */
    @Test
    fun marksAViewFavouriteAndSwitchesToIt() {
        steps.addRequest("Printer jams on floor 2")
        steps.addRequest("Old VPN ticket", status = "Closed")
        val (_, fragment) = steps.openRequestList()
        // The starting view shows the open request and not the closed one.
        session.waitFor("open requests only") { fragment.adapter.currentList.map { it.subject } == listOf("Printer jams on floor 2") }

        fragment.binding!!.filterMessage.performClick()
        lateinit var sheet: ModuleFiltersFragment
        session.waitFor("filter sheet") {
            (fragment.childFragmentManager.findFragmentByTag("module_filters_fragment") as ModuleFiltersFragment?)
                ?.also { sheet = it }?.binding?.recyclerView?.adapter?.itemCount ?: 0 > 2
        }
        // As a lambda, the row is looked up again at each use rather than held across the
        // favourite tap.
        val closedRow = { viewRow(sheet, "Closed Requests") }
        closedRow().findViewById<View>(R.id.iv_favorite_action).performClick()
        // The view's id is read from list_view_filters so the saved personalization can be matched
        // against it.
        val closedId = steps.store.list(steps.portalId, "list_view_filters").first { it.get("name").asString == "Closed Requests" }.get("id").asString
        session.waitFor("favourite saved") {
            steps.store.list(steps.portalId, "personalizations").any {
                // Matching the id with its quotes means an id that only contains closedId as part
                // of a longer value does not pass.
                it.get("param").asString == "request_list_view_favorite" && it.get("value").asString.contains("\"$closedId\"")
            }
        }

        closedRow().findViewById<TextView>(R.id.tv_filter_name).performClick()
        session.waitFor("closed requests") { fragment.adapter.currentList.map { it.subject } == listOf("Old VPN ticket") }
        // Besides the rows, the filter message must name the chosen view.
        assertEquals("Closed Requests", fragment.binding!!.filterMessage.text.toString())
    }

    private fun viewRow(sheet: ModuleFiltersFragment, name: String): View {
        val list = sheet.binding!!.recyclerView
        // last returns the final matching row and throws NoSuchElementException if no row carries
        // that name.
        return (0 until list.adapter!!.itemCount).map { list.holderAt(it).itemView }
            .last { it.findViewById<TextView>(R.id.tv_filter_name)?.text?.toString() == name }
    }
}
