/*
 * Drives the request list's sort sheet and search-by chooser through their views. Three requests
 * are listed, and a sort by name ascending is picked and checked both in the adapter order and in
 * the saved preferences. Then a query is set and the chooser's row at index 1 is tapped, which
 * must leave only the laptop request listed.
 */
package com.calvodex.sdp.ondemand.requests.listing

import android.widget.TextView
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.RequestSteps
import com.calvodex.sdp.ondemand.solution.view.FilterChooserBottomSheet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestSortSearchTest {
    private val session = AppSession()
    private val steps = RequestSteps(session)

    @After
    fun stop() = session.stop()

    /** The sort sheet orders the list by name ascending (kept as the user's order); a search by subject narrows it. */
    @Test
    fun sortsByNameThenSearchesBySubject() {
        steps.addRequest("VPN drops every hour")
        steps.addRequest("Access to the shared drive")
        steps.addRequest("New laptop for Dana")
        val (_, fragment) = steps.openRequestList()
        session.waitFor("three requests") { fragment.adapter.itemCount == 3 }

        // A click on clearSearch is what brings up the sort sheet, which is found below by its
        // tag; a non-null binding means its view exists.
        fragment.binding!!.clearSearch.performClick()
        lateinit var sort: RequestSortByBottomSheet
        session.waitFor("sort sheet") {
            (fragment.childFragmentManager.findFragmentByTag("btn_request_sort_by") as RequestSortByBottomSheet?)
                ?.also { sort = it }?.binding != null
        }
        // Scans every option row for the one labelled Name; first throws if no row carries that
        // label.
        val options = sort.binding!!.optionsList
        (0 until options.adapter!!.itemCount).map { options.holderAt(it).itemView }
            .first { it.findViewById<TextView>(R.id.selection_label_text).text == "Name" }.performClick()
        sort.binding!!.ascendingButton.performClick()
        // Alphabetical order of the three subjects: A, then N, then V.
        val sorted = listOf("Access to the shared drive", "New laptop for Dana", "VPN drops every hour")
        session.waitFor("sorted by name") { fragment.adapter.currentList.map { it.subject } == sorted }
        // The Name option is stored under the key subject.
        assertEquals("subject", AppDelegate.getInstance().preferenceManager.prefRequestSortBy)
        assertEquals(true, AppDelegate.getInstance().preferenceManager.prefRequestSortAscending)

        fragment.binding!!.filters.performClick()
        fragment.binding!!.svRequest.setQueryText("laptop")
        // The query is set before the chooser opens, so the narrowed list follows from picking the
        // search field.
        fragment.binding!!.searchList.performClick()
        lateinit var searchBy: FilterChooserBottomSheet
        session.waitFor("search-by chooser") {
            (fragment.childFragmentManager.findFragmentByTag("search_filters_dialog") as FilterChooserBottomSheet?)
                ?.also { searchBy = it }?.view != null
        }
        val choices = searchBy.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.filtersList)
        choices.holderAt(1).itemView.performClick()
        session.waitFor("search result") { fragment.adapter.currentList.map { it.subject } == listOf("New laptop for Dana") }
    }
}
