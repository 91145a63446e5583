package com.calvodex.sdp.ondemand.portals

import android.app.Activity
import android.widget.EditText
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.CoreSteps.portalPosition
import com.calvodex.sdp.ondemand.CoreSteps.toPortals
import com.calvodex.sdp.ondemand.announcement.AnnouncementDetailActivity
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.calvodex.sdp.ondemand.dashboard.DashboardJobs
import com.calvodex.sdp.ondemand.dashboard.portalsearch.GlobalSearchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.AnnouncementsHandler

@RunWith(RobolectricTestRunner::class)
class PortalSearchTest {
    private val jobs = DashboardJobs()
    private val session = jobs.session

    @After
    fun stop() = jobs.stop()

    /** The portal list's search looks across portals; a hit enters its portal and opens there. */
    @Test
    fun aHitFromTheSearchAcrossPortalsEntersItsPortalAndOpens() {
        val found = AnnouncementsHandler.add(jobs.store, jobs.portalId, "Printer outage", "Floor 2 printers are down")
        val portals = session.toPortals()
        session.portalPosition(portals, "IT Help Desk")

        jobs.first(portals.binding.searchView, EditText::class.java).performClick()
        val launched = session.nextStarted(portals, "search across portals")
        val search = session.open(launched, GlobalSearchActivity::class.java)
        jobs.first(search.binding.searchView, EditText::class.java).setText("printer")
        jobs.awaitItems(search.binding.rvPortal, 2, "search results")
        val rows = search.binding.rvPortal
        (0 until rows.adapter!!.itemCount).mapNotNull { rows.findViewHolderForAdapterPosition(it)?.itemView }
            .first { jobs.texts(it).contains("Printer outage") }.performClick()

        // The search hands its hit back to the portal list (its result launcher).
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        shadowOf(portals).receiveResult(launched, Activity.RESULT_OK, shadowOf(search).resultIntent)
        val dashboard = session.open(session.nextStarted(portals, "dashboard"), DashboardActivity::class.java)
        assertEquals(jobs.portalId, AppDelegate.getInstance().currentPortalId)
        val opened = session.nextStarted(dashboard, "announcement detail")
        assertEquals(AnnouncementDetailActivity::class.java.name, opened.component?.className)
        assertEquals(found.get("id").asString, opened.getStringExtra("announcement_id"))
    }
}
