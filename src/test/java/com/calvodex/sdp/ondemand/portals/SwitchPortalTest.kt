/*
 * Switches portals from the drawer. The portal name in the drawer header opens the portal list,
 * and Facilities Desk is chosen there. The test then expects Facilities Desk to be both the app's
 * current portal and the name in the new dashboard's drawer header. The first check shows the
 * start did not already land in Facilities Desk, so the switch is what changes it.
 */
package com.calvodex.sdp.ondemand.portals

import android.widget.TextView
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.CoreSteps.portalPosition
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.calvodex.sdp.ondemand.baseactivity.openDrawer
import com.calvodex.sdp.ondemand.databinding.FragementBottomnavigationBinding
import com.calvodex.sdp.ondemand.portals.activity.PortalsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SwitchPortalTest {
    private val session = AppSession()

    @After
    fun stop() = session.stop()

    @Test
    fun theDrawersPortalNameOpensThePortalListAndAnotherPortalIsEntered() {
        val dashboard = session.startToDashboard()
        val facilities = session.servers.helpDesk.store().portal("facilities").get("id").asString
        assertNotEquals(facilities, AppDelegate.getInstance().currentPortalId)

        // openDrawer returns the drawer's fragment; its view is bound to reach the navigation view
        // and the header's portal name.
        val drawer = FragementBottomnavigationBinding.bind(session.openDrawer(dashboard).requireView())
        drawer.navigationView.getHeaderView(0).findViewById<TextView>(R.id.domainName).performClick()
        val portals = session.open(session.nextStarted(dashboard, "portal list"), PortalsActivity::class.java)
        val next = session.open(session.choosePortal(portals, session.portalPosition(portals, "Facilities Desk")), DashboardActivity::class.java)

        assertEquals(facilities, AppDelegate.getInstance().currentPortalId)
        // The drawer is opened again on the new dashboard, because the header read earlier belongs
        // to the previous one.
        val header = FragementBottomnavigationBinding.bind(session.openDrawer(next).requireView()).navigationView.getHeaderView(0)
        assertEquals("Facilities Desk", header.findViewById<TextView>(R.id.domainName).text.toString())
    }
}
