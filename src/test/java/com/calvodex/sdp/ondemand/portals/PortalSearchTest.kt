/*
 * Tests the search across portals in the portal list, and its portal filter. One test adds an
 * announcement to the IT Help Desk and finds it with the query "printer". It expects the app to
 * enter that portal and the dashboard to start the announcement's detail. The other test marks the
 * first portal in the filter sheet, applies it and reopens the sheet, then checks that "All
 * portals" clears the mark. Both tests share DashboardJobs' session and its stop.
 */
package com.calvodex.sdp.ondemand.portals

import android.view.View
import android.widget.EditText
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.CoreSteps.portalPosition
import com.calvodex.sdp.ondemand.CoreSteps.toPortals
import com.calvodex.sdp.ondemand.announcement.AnnouncementDetailActivity
import com.calvodex.sdp.ondemand.dashboard.DashboardJobs
import com.calvodex.sdp.ondemand.dashboard.portalsearch.GlobalSearchActivity
import com.calvodex.sdp.ondemand.dashboard.portalsearch.PortalsFilterBottomSheet
import com.calvodex.sdp.ondemand.dashboard.portalsearch.adapter.PortalsListAdapter
import com.calvodex.sdp.ondemand.holderAt
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.AnnouncementsHandler

@RunWith(RobolectricTestRunner::class)
class PortalSearchTest {
    private val jobs = DashboardJobs()
    /**
     * The session comes from jobs, so the steps and the test drive the same app and stores, and
     * stopping jobs ends this session.
     */
    private val session = jobs.session

    @After
    fun stop() = jobs.stop()

    /** The portal list's search looks across portals; a hit enters its portal and opens there. */
    @Test
    fun aHitFromTheSearchAcrossPortalsEntersItsPortalAndOpens() {
        val found = AnnouncementsHandler.add(jobs.store, jobs.portalId, "Printer outage", "Floor 2 printers are down")
        val portals = session.toPortals()
        session.portalPosition(portals, "IT Help Desk")

        // openHitAcrossPortals hands the search's result back to the portal list and returns the
        // dashboard that result starts.
        val dashboard = jobs.openHitAcrossPortals(portals, "printer", "Printer outage")
        assertEquals(jobs.portalId, AppDelegate.getInstance().currentPortalId)
        // The dashboard then opens the hit itself. The next intent must be the detail of the
        // announcement added above, matched by its announcement_id extra.
        val opened = session.nextStarted(dashboard, "announcement detail")
        assertEquals(AnnouncementDetailActivity::class.java.name, opened.component?.className)
        assertEquals(found.get("id").asString, opened.getStringExtra("announcement_id"))
    }

    /** The search's filter sheet marks the portal chosen before; "All portals" takes that mark off. */
    @Test
    fun allPortalsInTheFilterSheetUnmarksTheChosenPortal() {
        val portals = session.toPortals()
        session.portalPosition(portals, "IT Help Desk")
        jobs.first(portals.binding.searchView, EditText::class.java).performClick()
        val search = session.open(session.nextStarted(portals, "search across portals"), GlobalSearchActivity::class.java)

        search.binding.searchFilterView.performClick()
        val sheet = jobs.shown<PortalsFilterBottomSheet>(search, "PortalsFilterBottomSheet")
        // Row 0 is tapped and applied, so that portal becomes the chosen filter before the sheet
        // is shown again.
        sheet.binding.rvPortalFilterList.holderAt(0).itemView.performClick()
        sheet.binding.applyButton.performClick()

        search.binding.searchFilterView.performClick()
        var reopened: PortalsFilterBottomSheet? = null
        // The sheet comes back under the same tag. The wait asks for a different instance than the
        // first one, with its view created, so the earlier sheet is never read.
        session.waitFor("filter sheet again") {
            reopened = search.supportFragmentManager.findFragmentByTag("PortalsFilterBottomSheet") as PortalsFilterBottomSheet?
            reopened !== sheet && reopened?.view != null
        }
        // This is a lambda, so the mark is looked up again after the click rather than kept from
        // before it.
        val mark = { (reopened!!.binding.rvPortalFilterList.holderAt(0) as PortalsListAdapter.PortalItemViewHolder).binding.iconImage }
        assertEquals(View.VISIBLE, mark().visibility)
        reopened!!.binding.allPortalFilterItem.performClick()
        // VISIBLE before the "All portals" click and GONE after it show that this choice clears
        // the earlier mark.
        assertEquals(View.GONE, mark().visibility)
    }
}
