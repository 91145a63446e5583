/*
 * Covers the default portal. The first test taps the default mark on Facilities Desk in the portal
 * list and waits for its id in the server store and then in the app's preferences. It then
 * relaunches and expects the dashboard, with request fields saved under that portal. The second
 * test removes the portal's logo, makes it the account's default in the store, and checks that it
 * is still listed and still opens the dashboard.
 */
package com.calvodex.sdp.ondemand.portals

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.CoreSteps.ACCOUNT
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.CoreSteps.portalPosition
import com.calvodex.sdp.ondemand.CoreSteps.relaunch
import com.calvodex.sdp.ondemand.CoreSteps.toPortals
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.calvodex.sdp.ondemand.database.DatabaseManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultPortalTest {
    private val session = AppSession()

    @After
    fun stop() = session.stop()

    @Test
    fun defaultPortalIsStoredAndTheNextStartOpensTheDashboard() {
        val portals = session.toPortals()
        val position = session.portalPosition(portals, "Facilities Desk")
        // The row is cast to PortalViewHolder to reach its default-mark icon; the cast fails for
        // any other kind of row.
        val holder = portals.binding.rvPortalList.holderAt(position) as PortalListAdapter.PortalViewHolder
        holder.binding.ivPortalDefault.performClick()

        val facilities = session.servers.helpDesk.store().portal("facilities").get("id").asString
        // The server store is awaited first, then the preference, which must end up holding the
        // same Facilities Desk id.
        session.waitFor("default portal on the server") { session.servers.helpDesk.store().defaultPortalId(ACCOUNT) == facilities }
        session.waitFor("default portal stored") { AppDelegate.getInstance().preferenceManager.prefDefaultPortalId == facilities }

        // Now that a default is stored, the intent relaunch returns is expected to target the
        // dashboard directly, with no portal list in between.
        val next = session.relaunch()
        assertEquals(DashboardActivity::class.java.name, next.component?.className)
        // The start's permission fetch was for the default portal (its request fields are kept under its id).
        assertNotNull(DatabaseManager.getDatabase(session.app)!!.requestDynamicFieldDao.getByPortalId(facilities))
    }

    /** The account's default portal has no logo: the portal list still shows it, and choosing it opens the dashboard. */
    @Test
    fun aDefaultPortalWithoutALogoIsListedAndOpens() {
        val store = session.servers.helpDesk.store()
        // The portal's JSON loses logo_url and is handed back through addPortal, so the list is
        // given Facilities Desk without a logo.
        val facilities = store.portal("facilities").apply { remove("logo_url") }
        store.addPortal(facilities)
        store.setDefaultPortal(ACCOUNT, facilities.get("id").asString)

        val portals = session.toPortals()
        val position = session.portalPosition(portals, "Facilities Desk")
        val next = session.choosePortal(portals, position)
        assertEquals(DashboardActivity::class.java.name, next.component?.className)
    }
}
