/*
 * Checks global search, which is opened by tapping the dashboard's search field. The first test
 * checks the hint shown for a short query. It then searches "printer", opens an announcement hit
 * and then a solution hit, and checks each started intent's class and id extra. The second test
 * adds eleven matching announcements and taps the page's View more row. It checks that afterwards
 * all eleven are listed and the View more entry is gone. The hit and row lookups read only the
 * bound view holders.
 */
package com.calvodex.sdp.ondemand.dashboard.portalsearch

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.ConcatAdapter
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.announcement.AnnouncementDetailActivity
import com.calvodex.sdp.ondemand.assertApart
import com.calvodex.sdp.ondemand.dashboard.portalsearch.adapter.GlobalSearchAdapter
import com.calvodex.sdp.ondemand.dashboard.DashboardJobs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.calvodex.sdp.ondemand.solution.view.SolutionDetailsActivity
import stubs.server.AnnouncementsHandler
import stubs.server.SolutionsHandler

@RunWith(RobolectricTestRunner::class)
class GlobalSearchTest {
    private val jobs = DashboardJobs()

    @After
    fun stop() = jobs.stop()

    @Test
    fun searchFindsAnAnnouncementAndASolutionAndOpensThem() {
        val found = AnnouncementsHandler.add(jobs.store, jobs.portalId, "Printer outage", "Floor 2 printers are down")
        val solution = SolutionsHandler.add(jobs.store, jobs.portalId, "Reinstall the printer driver", "Remove it, then add it again", "Printers", "driver")
        AnnouncementsHandler.add(jobs.store, jobs.portalId, "Holiday hours", "The desk closes early")
        val activity = jobs.dashboard()
        val dashboard = jobs.dashboardFragment(activity)
        // Tapping the dashboard's search text field starts GlobalSearchActivity, which open then
        // launches.
        jobs.first(dashboard.binding.searchView, EditText::class.java).performClick()
        val search = jobs.session.open(jobs.session.nextStarted(activity, "global search"), GlobalSearchActivity::class.java)

        val query = jobs.first(search.binding.searchView, EditText::class.java)
        query.setText("pr")
        // Under three characters the app shows its hint and asks the server nothing.
        jobs.session.waitFor("search hint") { search.binding.emptyView.root.visibility == View.VISIBLE }
        assertEquals(search.getString(R.string.no_portal_search_description), search.binding.emptyView.message.text.toString())

        query.setText("printer")
        jobs.awaitItems(search.binding.rvPortal, 4, "search results")
        val rows = search.binding.rvPortal
        // Scans the bound rows for one whose texts include the given text; first throws if none
        // does.
        fun hit(text: String) = (0 until rows.adapter!!.itemCount).mapNotNull { rows.findViewHolderForAdapterPosition(it)?.itemView }
            .first { row -> jobs.texts(row).contains(text) }
        assertEquals(4, rows.adapter!!.itemCount)
        hit("Printer outage").performClick()
        val opened = jobs.session.nextStarted(search, "announcement detail")
        assertEquals(AnnouncementDetailActivity::class.java.name, opened.component?.className)
        // The intent names the announcement by the id the store gave it.
        assertEquals(found.get("id").asString, opened.getStringExtra("announcement_id"))

        // A solution hit shows its number, title and topic and opens the solution.
        val solutionRow = hit("Reinstall the printer driver")
        assertEquals(true, jobs.texts(solutionRow).containsAll(listOf("Printers", "Approved")))
        solutionRow.performClick()
        val openedSolution = jobs.session.nextStarted(search, "solution detail")
        assertEquals(SolutionDetailsActivity::class.java.name, openedSolution.component?.className)
        // The solution opens by the id the store gave it, passed as solution_id.
        assertEquals(solution.get("id").asString, openedSolution.getStringExtra("solution_id"))
    }

    /** More hits than a page: the page ends in a "View more" row whose label, tapped, lists the rest in its place. */
    @Test
    fun viewMoreListsTheNextHits() {
        (1..11).forEach { AnnouncementsHandler.add(jobs.store, jobs.portalId, "Printer notice $it", "Floor $it") }
        val activity = jobs.dashboard()
        jobs.first(jobs.dashboardFragment(activity).binding.searchView, EditText::class.java).performClick()
        val search = jobs.session.open(jobs.session.nextStarted(activity, "global search"), GlobalSearchActivity::class.java)
        jobs.first(search.binding.searchView, EditText::class.java).setText("printer")
        val rows = search.binding.rvPortal
        jobs.awaitItems(rows, 11, "first page")
        val more = (0 until rows.adapter!!.itemCount).mapNotNull { rows.findViewHolderForAdapterPosition(it) }
            .filterIsInstance<GlobalSearchAdapter.GlobalSearchLoadMoreViewHolder>().single().binding
        assertApart(more.labelText)
        assertEquals(search.getString(R.string.view_more), more.labelText.text.toString())
        more.labelText.performClick()
        // The list's adapter is a ConcatAdapter, and its one GlobalSearchAdapter holds the result
        // items.
        val listed = (rows.adapter as ConcatAdapter).adapters.filterIsInstance<GlobalSearchAdapter>().single()
        // The tap is done when all eleven announcement items are listed and no View more item
        // remains.
        jobs.session.waitFor("the rest listed") {
            listed.currentList.count { it is GlobalSearchUiModel.GlobalSearchAnnouncementItem } == 11 &&
                listed.currentList.none { it is GlobalSearchUiModel.GlobalSearchViewMore }
        }
    }
}
