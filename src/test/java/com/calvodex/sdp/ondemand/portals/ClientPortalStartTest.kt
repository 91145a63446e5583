package com.calvodex.sdp.ondemand.portals

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.CoreSteps.portalPosition
import com.calvodex.sdp.ondemand.CoreSteps.relaunch
import com.calvodex.sdp.ondemand.CoreSteps.toPortals
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.calvodex.sdp.ondemand.portals.activity.PortalsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClientPortalStartTest {
    private val session = AppSession()

    @After
    fun stop() = session.stop()

    /** A signed-in user of an MSP client portal is taken into its portal without choosing one. */
    @Test
    fun aClientPortalStartEntersThePortalWithoutAChoice() {
        val portals = session.toPortals()
        session.portalPosition(portals, "IT Help Desk")
        // What the sign-in screen's server check stores for a client portal (is_client_portal).
        AppDelegate.getInstance().isMspClientPortal = true

        val list = session.open(session.relaunch(), PortalsActivity::class.java)
        val next = session.nextStarted(list, "screen after the portal list")
        assertEquals(DashboardActivity::class.java.name, next.component?.className)
        assertEquals(list.portalsViewModel.portals.value!!.first().id, AppDelegate.getInstance().currentPortalId)
    }
}
