package com.calvodex.sdp.ondemand.portals

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.CoreSteps.portalPosition
import com.calvodex.sdp.ondemand.CoreSteps.toPortals
import com.calvodex.sdp.ondemand.announcement.AnnouncementDetailActivity
import com.calvodex.sdp.ondemand.dashboard.DashboardJobs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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

        val dashboard = jobs.openHitAcrossPortals(portals, "printer", "Printer outage")
        assertEquals(jobs.portalId, AppDelegate.getInstance().currentPortalId)
        val opened = session.nextStarted(dashboard, "announcement detail")
        assertEquals(AnnouncementDetailActivity::class.java.name, opened.component?.className)
        assertEquals(found.get("id").asString, opened.getStringExtra("announcement_id"))
    }
}
