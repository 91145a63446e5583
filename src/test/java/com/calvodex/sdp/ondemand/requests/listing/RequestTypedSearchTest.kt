/*
 * Checks that typing in the request list's search box filters by the field chosen in the search-by
 * chooser. Unlike the sort-and-search test, the query is typed after the chooser row at index 1 is
 * picked, so the narrowing comes from the typing alone.
 */
package com.calvodex.sdp.ondemand.requests.listing

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.RequestSteps
import com.calvodex.sdp.ondemand.solution.view.FilterChooserBottomSheet
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestTypedSearchTest {
    private val session = AppSession()
    private val steps = RequestSteps(session)

    @After
    fun stop() = session.stop()

    /** With search by subject chosen, typing in the search box lists the matching request. */
    @Test
    fun typingASubjectListsTheMatchingRequest() {
        steps.addRequest("VPN drops every hour")
        steps.addRequest("New laptop for Dana")
        val (_, fragment) = steps.openRequestList()
        session.waitFor("two requests") { fragment.adapter.itemCount == 2 }
        fragment.binding!!.filters.performClick()
        fragment.binding!!.searchList.performClick()
        lateinit var searchBy: FilterChooserBottomSheet
        session.waitFor("search-by chooser") {
            (fragment.childFragmentManager.findFragmentByTag("search_filters_dialog") as FilterChooserBottomSheet?)
                ?.also { searchBy = it }?.view != null
        }
        searchBy.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.filtersList).holderAt(1).itemView.performClick()
        // Waiting for both rows here separates the reload after the pick from the filtering that
        // the typed query causes.
        session.waitFor("all listed") { fragment.adapter.itemCount == 2 }
        // Only the query is set; no search button is clicked after it.
        fragment.binding!!.svRequest.setQueryText("laptop")
        session.waitFor("search result") { fragment.adapter.currentList.map { it.subject } == listOf("New laptop for Dana") }
    }
}
