package com.calvodex.sdp.ondemand.baseactivity

import android.net.Uri
import android.widget.TextView
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.FragementBottomnavigationBinding
import com.zoho.zia.Zia
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The assistant from the drawer: with chat turned on for the portal, the dashboard's start registers
 * the portal (RequestActionsViewModel.initZia), whose update event starts Zia with the sign-in's token,
 * the portal's Zia org id and bot name. With no assistant server answering (https://zia.<accounts domain>),
 * Zia's start ends with a failure code and the drawer's chat item shows the app's own dialog offering
 * the portals screen.
 */
@RunWith(RobolectricTestRunner::class)
class DrawerAssistantTest {
    private val session = AppSession()

    @After
    fun stop() = session.stop()

    @Test
    fun drawerChatRunsOnTheStartedAssistant() {
        session.enableAssistant()
        val dashboard = session.startToDashboard()
        session.waitFor("assistant start") { Zia.initCode != null }

        val handler = Zia.initCallback as DashboardZiaHandler
        assertTrue(handler.accountId!!.isNotEmpty())
        assertEquals("helpdeskbot", Zia.skillName)
        assertEquals("zia-org-7", Zia.portalName)
        assertEquals("zia", System.getProperty("ziasdk_domainprefix"))
        val accounts = Uri.parse(session.servers.accountsUrl())
        assertEquals("${accounts.host}:${accounts.port}", System.getProperty("ziasdk_basedomain"))
        assertNotEquals("OK", Zia.initCode!!.name)

        val sheet = session.openDrawer(dashboard)
        val menu = FragementBottomnavigationBinding.bind(sheet.requireView()).navigationView.menu
        assertTrue(menu.findItem(R.id.nav_chatbot).isVisible)
        menu.performIdentifierAction(R.id.nav_chatbot, 0)
        session.waitFor("assistant dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(dashboard.getString(2131952385), message.text.toString())
    }
}
